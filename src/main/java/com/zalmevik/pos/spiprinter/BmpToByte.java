/*
 * Turns Android bitmaps into one-bit-per-pixel printer rows: compMat caps the width at 384 pixels,
 * convertToBlackWhite thresholds colours to black or white, and bmpWriteBuf maps each pixel to 0
 * or 1 and packs every row into bytes through packBits, leftmost pixel in the highest bit. The
 * methods share no state.
 */
package com.zalmevik.pos.spiprinter;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BmpToByte {

	
	/**
	 * Pixels whose RGB average exceeds 127 become white (0xFFFFFFFF) and all others 0 (black). Alpha
	 * is ignored.
	 */
	public static Bitmap convertToBlackWhite(Bitmap bmp) {
	       int width = bmp.getWidth();    // 获取位图的宽   
	       int height = bmp.getHeight();  // 获取位图的高   
	       int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组   
	      
	       bmp.getPixels(pixels, 0, width, 0, 0, width, height);   
	       for (int i = 0; i < height; i++) {   
	           
	           for (int j = 0; j < width; j++) {   
	               int grey = pixels[width * i + j];   
	             
	               int red = ((grey & 0x00FF0000 ) >> 16);   
	               int green = ((grey & 0x0000FF00) >> 8);   
	               int blue = (grey & 0x000000FF);   
	              
	               grey = (red + green + blue) / 3;   
	               if (grey > 127) grey = 0xFFFFFFFF; //二值化   
	               else grey = 0;   
	              
	               pixels[width * i + j] = grey;   
	           }   
	       }   
	      
	       Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);   
	       newBmp.setPixels(pixels, 0, width, 0, 0, width, height);   
	       return newBmp;
	}
	
	/**
	 * Reads exactly srcBuf[0..7]; any non-zero entry sets a bit, the first entry giving 0x80 and
	 * the last 0x01, so {1,0,0,0,0,0,0,1} packs to 0x81.
	 */
	private static byte packBits(byte[] srcBuf)
	{
		byte i;
		byte tempData = 0;
		final byte INDEX[] = {(byte)1, (byte)2, (byte)4, (byte)8, (byte)16, 
							(byte)0x20, (byte)0x40, (byte)0x80};

		for(i = 0; i < 8; i++) {
			if (srcBuf[i] != 0) tempData |= INDEX[7 - i];
		}
		
		return tempData;
	}
	
	//fill picture
	public void bmpWriteBuf(Bitmap bmp, byte[] prbuf, boolean bAutoTran)
	{
		     byte[] image;
		     int width, height, i, j, k, l, m;
		     int LineByte,desWidth;
		    
		    int[] pixels;
		
			width = bmp.getWidth();
			  height = bmp.getHeight();
		
			pixels = new int[width * height]; // 通过位图的大小创建像素点数组   
			bmp.getPixels(pixels, 0, width, 0, 0, width, height);  
			
			image =new byte[width * height]; 
			for (i = 0; i < height; i++) {   
				for (j = 0; j < width; j++) {   
					int grey = pixels[width * i + j];   
				
					int red = ((grey & 0x00FF0000 ) >> 16);   
					int green = ((grey & 0x0000FF00) >> 8);   
					int blue = (grey & 0x000000FF);   
					
					// Without bAutoTran any non-zero ARGB value prints, so opaque black 0xFF000000
					// gives 1 and only fully transparent black gives 0; with it, alpha is ignored
					// and only pure black RGB gives 1.
					if(bAutoTran == false){
						if(grey != 0) image[width * i + j] = (byte)1;   
						else image[width * i + j] = (byte)0;
					}
					else{
						grey = red + green + blue;   
						if (grey > 0) grey = 0; //二值化   
						else grey = 1;   
						
						image[width * i + j] = (byte)grey;   
					}
				}   
			}

			byte[] tempByte = new byte[width];
			byte[] srcBuf8 = new byte[8];
			byte[] prbfCP;
			LineByte = width;
			// Each row takes width / 8 bytes rounded up, so 10 pixels give 2 bytes, and prbuf must
			// hold at least that many bytes times height.
			desWidth = ((LineByte % 8) == 0) ? (LineByte / 8 ) : (LineByte / 8 + 1);
			prbfCP = new byte[desWidth * height];

			for(i = 0, k = 0, l = 0; l < height; l++) {
				System.arraycopy(image, l * LineByte, tempByte, 0, LineByte);
				for(j = 0; j < (LineByte / 8 ); j++) {
					System.arraycopy(tempByte, j << 3, srcBuf8, 0, 8);
					prbfCP[k++] = packBits(srcBuf8);
				}
				
				if (LineByte % 8 != 0) {
					i = LineByte % 8;
					j = LineByte / 8;
					// srcBuf8 still holds the previous group, so the trailing slots are cleared
					// first; for width 10 the last byte carries 2 pixels and 6 zero bits.
					for(m = i; m < 8; m++) {
						srcBuf8[m] = 0;
					}
					System.arraycopy(tempByte, j << 3, srcBuf8, 0, (LineByte % 8));
					prbfCP[k++] = packBits(srcBuf8);
				}
			}

			System.arraycopy(prbfCP, 0, prbuf, 0, k);       
	}
	
	public Bitmap compMat(Bitmap bitmap)
	{
		// Height is scaled by the same factor to keep the aspect ratio, so 768 x 200 becomes 384 x
		// 100; bitmaps 384 pixels wide or narrower are returned as given.
		if(bitmap.getWidth() > 384){
	        float scaleWidth = ((float) 384) / bitmap.getWidth();
	        float scaleHeight = scaleWidth;
	        Matrix matrix = new Matrix();
	        matrix.setScale(scaleWidth, scaleHeight);
	        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
        
		return bitmap;
	}
}
