package com.zalmevik.pos.spiprinter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.RemoteException;
import android.util.Log;

import com.zalmevik.pos.spcomm.SPComm;
import com.zalmevik.pos.spcomm.SPManager;

import java.io.UnsupportedEncodingException;

/**
 * Drives the printer over SPComm. Text is queued in 1K blocks in sendBuffer and sent by
 * Printer_Start; images, feed, cut, status, init and density are sent at once.
 */
public class SpiPrinter {
	public final static int PRINTER_OK = 0;
	public final static int PRINTER_ERROR = -1;
	public final static int PRINTER_ERROR_BMP_NULL = -2;
	public final static int PRINTER_ERROR_FEEDPAPER_PARA = -3;
	public final static int PRINTER_ERROR_NOPAPER = -4;
	public final static int PRINTER_ERROR_HOT = -5;
	public final static int PRINTER_ERROR_BUSY = -6;
	public final static int PRINTER_ERROR_MEMORYOUT = -7;
	public final static int PRINTER_ERROR_GRAYPARA = -8;
	public final static int PRINTER_ERROR_FONTSIZE = -9;
	public final static int PRINTER_ERROR_BOLDFONT = -10;
	public final static int PRINTER_ERROR_PATTERN = -11;
	public final static int PRINTER_ERROR_IMG_MODE = -12;
	public final static int PRINTER_ERROR_LOWPOWER = -13;

	public final static int PRN_LEFT = 0x00;// Left-aligned
	public final static int PRN_CENTER = 0x01;// Center
	public final static int PRN_RIGHT = 0x02;// Right-justified

	public final static int FONT_SIZE_SMALL = 0x00;
	public final static int FONT_SIZE_MEDIUM = 1;
	public final static int FONT_SIZE_LARGE = 2;
	public final static int FONT_ATTR_NORMAL = 0x00;
	public final static int FONT_ATTR_BOLD = 1;

	private BmpToByte bmpToByte = null;// Image converter
	private SPComm spComm = null;
	private byte[] sendBuffer;// Up to 20K of the Send buffer
	private int offset = 2;// Send buffer offset; each 1K block starts with a
							// two-byte length, so the initial value is 2
	// Non-zero while a command is in progress, shared by all instances
	private static int busyState = 0;
	private static SPManager posManager = null;

	public SpiPrinter() {
		bmpToByte = new BmpToByte();
		spComm = SPComm.getInstance();
		sendBuffer = new byte[20480];
		// posManager is static, so every new instance replaces the shared reference.
		posManager = SPManager.getInstance();
		offset = 2;
	}

	/**
	 * Send print commands to the printer
	 * 
	 * @param printcmd
	 *            Print command
	 * @param datary
	 *            Print parameters
	 * @param length
	 *            Print parameter length
	 * @param respMsg
	 *            Printer response status
	 * @return < 0 : Fail = 0 : Success
	 */
	private int sendCommand(byte printcmd, byte[] datary, int length,
			byte[] respMsg) {
		int packetCommRet;
		// For commands 0x04 to 0x07 the print voltage is switched on around the exchange; a failed
		// switch is only logged and the command is still sent. Without the pos service packetComm
		// answers the error.
		if (printcmd >= 0x04 && printcmd <= 0x07 && posManager.getIPosManager() != null) {
			try {
				Log.i("carman", "SetPrintVoltage open = "
						+ posManager.getIPosManager().SetPrintVoltage("open"));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// While this is set, Printer_getStatus returns it instead of sending; being static, it
		// covers every instance.
		busyState = PRINTER_ERROR_BUSY;
		packetCommRet = spComm.packetComm((byte) 0x04, printcmd, SPComm.INDCATOR_REQUEST,
				datary, length, respMsg, 8000);
		busyState = 0;
		if (printcmd >= 0x04 && printcmd <= 0x07 && posManager.getIPosManager() != null) {
			try {
				Log.i("carman", "SetPrintVoltage close = "
						+ posManager.getIPosManager().SetPrintVoltage("close"));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// A negative result means the exchange failed, so callers return -1 without parsing
		// respMsg.
		Log.e("carman", "packetCommRet = " + packetCommRet);
		return packetCommRet;
	}

	/**
	 * Printing a picture packets
	 * 
	 * @param packages
	 *            Total number of packets
	 * @param packno
	 *            Package number
	 * @param image
	 *            Picture data
	 * @param printMode
	 *            Print Mode
	 * @param rowNum
	 *            Number of lines per package data
	 * @param wByte
	 *            Bytes each line
	 * @return 0 on success, negative error code otherwise
	 */
	private int sendImagePacket(int packages, int packno, byte[] image,
			byte printMode, int rowNum, int wByte) {
		int packetCommRet = PRINTER_ERROR;
		int ret;
		// Packet layout: total packets and packet number (one byte each), bytes per row and row
		// count (two bytes each, big-endian), print mode, then the row data.
		byte[] imagePara = new byte[7 + image.length];
		byte[] packetNumbers = new byte[2];
		packetNumbers[0] = (byte) packages;
		packetNumbers[1] = (byte) packno;
		System.arraycopy(packetNumbers, 0, imagePara, 0, packetNumbers.length);
		System.arraycopy(encodeLength(wByte), 0, imagePara, packetNumbers.length, 2);
		System.arraycopy(encodeLength(rowNum), 0, imagePara, packetNumbers.length + 2, 2);
		imagePara[packetNumbers.length + 4] = printMode;
		// Only the seven header bytes are logged.
		logPacket("sendPrintBmpCmd para", imagePara, packetNumbers.length + 5);
		System.arraycopy(image, 0, imagePara, packetNumbers.length + 5, image.length);
		byte[] respMsg = new byte[4];
		packetCommRet = sendCommand((byte) 0x05, imagePara, imagePara.length,
				respMsg);
		if (packetCommRet < 0) {
			ret = PRINTER_ERROR;
		} else {
			Log.i("carman", "Printer_Image");
			logBytes(respMsg);
			ret = parseResponse((byte) 0x05, respMsg);
		}
		return ret;
	}

	private static void logPacket(String msg, byte[] pack, int len) {
		String string = "";
		byte[] tmp = new byte[len];
		Log.i("carman", msg);
		System.arraycopy(pack, 0, tmp, 0, len);
		for (int i = 0; i < tmp.length; i++) {
			// %2X pads with a space, which is replaced with 0 so each byte shows as two hex
			// digits.
			string += String.format("%2X", tmp[i]).replace(" ", "0") + " ";
		}
		Log.e("carman", string);
	}

	/**
	 * Splits the low 16 bits of a non-negative value into two big-endian bytes, one nibble at a
	 * time; 1000 (0x03E8) becomes {0x03, 0xE8}.
	 */
	private static byte[] encodeLength(int data) {
		byte[] encode = new byte[2];
		encode[0] = (byte) (((data / 16 / 16 / 16 & 0x0F) << 4) + (data
				/ 16 / 16 & 0x0F));
		encode[1] = (byte) (((data / 16 & 0x0F) << 4) + (data % 16 & 0x0F));
		return encode;
	}

	/**
	 * Parsing the printer response status
	 * 
	 * @param printCmd
	 *            Printer command
	 * @param respMsg
	 *            Printer response status
	 * @return 0 on success, negative error code otherwise
	 */
	private int parseResponse(int printCmd, byte[] respMsg) {
		int ret = PRINTER_ERROR;
		int error_RespMsg = (respMsg[0] << 24) + ((respMsg[1] & 0xFF) << 16)
				+ ((respMsg[2] & 0xFF) << 8) + (respMsg[3] & 0xFF);
		Log.i("carman", "error_RespMsg respCode = " + error_RespMsg);
		switch (printCmd) {
		case 0x02:// Print parameters Gray set
		case 0x01:// Print initialization
			// For init and gray set, any non-zero code is a failure.
			ret = (error_RespMsg == 0) ? PRINTER_OK : PRINTER_ERROR;
			break;
		case 0x03:// Receiving printer status
		case 0x04:// Receive print queue
		case 0x05:// Receiving image data
		case 0x06:// Feed paper
		case 0x07:// Cut
			// Codes 1, 2 and 3 also discard the queued text by resetting offset; code 3 and any
			// unlisted code return PRINTER_ERROR.
			switch (error_RespMsg) {
			case 0:
				ret = PRINTER_OK;
				break;
			case 1:// No paper
				this.offset = 2;
				ret = PRINTER_ERROR_NOPAPER;
				break;
			case 2:// High temperature
				this.offset = 2;
				ret = PRINTER_ERROR_HOT;
				break;
			case 3:
				this.offset = 2;
				break;
			default:
				break;
			}
			break;
		}
		return ret;
	}

	private static void logBytes(byte[] respMsg) {
		String string = "";
		for (int i = 0; i < respMsg.length; i++) {
			string += String.format("%2X", respMsg[i]).replace(" ", "0") + " ";
		}
		Log.e("carman", string);
	}

	/**
	 * Clean up the print queue
	 */
	public void Printer_CleanBuff() {
		// Discards queued text; the buffer bytes are not cleared, only the write position is
		// reset.
		offset = 2;
	}

	/**
	 * Print color images
	 * 
	 * @param bmp
	 *            Image to print
	 * @param printMode
	 *            Print mode: 0 to 2
	 * @return 0 on success, negative error code otherwise
	 */
	public int Printer_ColorImage(Bitmap bmp, int printMode) {
		return Printer_Image(BmpToByte.convertToBlackWhite(bmp), printMode);
	}

	/**
	 * Print images
	 * 
	 * @param bmp
	 *            Image to print
	 * @param printMode
	 *            Print mode: 0 to 2
	 * @return 0 on success, negative error code otherwise
	 */
	public int Printer_Image(Bitmap bmp, int printMode) {
		int ret = PRINTER_ERROR;
		if (bmp == null) {
			System.out.println("Printer_appendImage PRINTER_ERROR_BMP_NULL");
			return PRINTER_ERROR_BMP_NULL;
		}
		if (printMode < 0 || printMode > 2) {
			return PRINTER_ERROR_IMG_MODE;
		}
		bmp = bmpToByte.compMat(bmp);
		int w = bmp.getWidth();
		int h = bmp.getHeight();

		Log.i("carman", "w = " + w + " h = " + h);
		int wByte = (w % 8 == 0) ? (w / 8) : (w / 8 + 1);
		byte[] buf = new byte[h * wByte];// Save all the picture data

		bmpToByte.bmpWriteBuf(bmp, buf, true);

		// Rows are split so each packet carries at most 1900 bytes. Example: w = 384 gives wByte
		// 48 and 39 rows (1872 bytes) per packet; h = 100 gives 4800 bytes in 3 packets, two of 39
		// rows and a last one of 22 rows (1056 bytes).
		int packHeight = 1900 / wByte;// Number of lines of data per package
		if (buf.length < 1900) {
			// With a single packet h % packHeight is 0, so the remainder step below is skipped.
			packHeight = h;// Under 1900 bytes, send everything in one packet
		}
		int packages = (h % packHeight == 0) ? (h / packHeight)
				: (h / packHeight + 1);
		byte[] lineBuf = new byte[packHeight * wByte];
		Log.i("carman", "Printer_Image packHeight = " + packHeight + "sendLen = "
				+ packHeight * wByte + "wByte = " + wByte);
		int i = 0;
		for (i = 0; i < h / packHeight; i++) {
			// Copy the rows of this packet
			System.arraycopy(buf, i * packHeight * wByte, lineBuf, 0,
					packHeight * wByte);
			ret = sendImagePacket(packages, i + 1, lineBuf, (byte) printMode,
					packHeight, wByte);
			if (ret != PRINTER_OK) {
				return ret;
			}
		}
		if (h % packHeight != 0) {
			if (h / packHeight != 0) {
				byte[] lineBuf_left = new byte[buf.length
						% (packHeight * wByte)];

				Log.i("carman", "Printer_Image left packHeight = " + h
						% packHeight + "sendLen = " + buf.length
						% (packHeight * wByte));

				// Copy the remaining rows
				System.arraycopy(buf, i * packHeight * wByte, lineBuf_left, 0,
						buf.length % (packHeight * wByte));
				// The last packet is numbered packages; the result of the final packet sent is
				// returned.
				ret = sendImagePacket(packages, packages, lineBuf_left,
						(byte) printMode, h % packHeight, wByte);
			}
		}
		return ret;
	}

	/**
	 * Print signature images
	 * 
	 * @param bmp
	 *            Image to print
	 * @param printMode
	 *            Print mode: 0 to 2
	 * @param w
	 *            Target width, greater than 0 and at most 384; images wider
	 *            than 384 pixels are scaled to it
	 * @return 0 on success, negative error code otherwise
	 */
	public int Printer_SignatureImage(Bitmap bmp, int printMode, float w) {
		int ret = PRINTER_ERROR;
		if (bmp == null) {
			System.out.println("Printer_appendImage PRINTER_ERROR_BMP_NULL");
			return PRINTER_ERROR_BMP_NULL;
		}
		if (printMode < 0 || printMode > 2) {
			return PRINTER_ERROR_IMG_MODE;
		}
		if (w > 384 || w <= 0) {
			return PRINTER_ERROR;
		}
		// Only images wider than 384 pixels are scaled, to width w with the same factor on both
		// axes; narrower images keep their size whatever w is. Example: 768 wide with w = 384
		// gives a factor of 0.5.
		if (bmp.getWidth() > 384) {
			float scaleFactor = w / bmp.getWidth();
			Matrix matrix = new Matrix();
			matrix.setScale(scaleFactor, scaleFactor);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
		}

		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();

		Log.i("carman", "w = " + bmpWidth + " h = " + bmpHeight);
		int wByte = (bmpWidth % 8 == 0) ? (bmpWidth / 8) : (bmpWidth / 8 + 1);
		byte[] buf = new byte[bmpHeight * wByte];// Save all the picture data

		bmpToByte.bmpWriteBuf(bmp, buf, false);

		int packHeight = 1900 / wByte;// Number of lines of data per package
		if (buf.length < 1900) {
			packHeight = bmpHeight;// Under 1900 bytes, send everything in one
									// packet
		}
		int packages = (bmpHeight % packHeight == 0) ? (bmpHeight / packHeight)
				: (bmpHeight / packHeight + 1);
		byte[] lineBuf = new byte[packHeight * wByte];
		Log.i("carman", "Printer_Image packHeight = " + packHeight + "sendLen = "
				+ packHeight * wByte + "wByte = " + wByte);
		int i = 0;
		for (i = 0; i < bmpHeight / packHeight; i++) {
			// Copy the rows of this packet
			System.arraycopy(buf, i * packHeight * wByte, lineBuf, 0,
					packHeight * wByte);
			ret = sendImagePacket(packages, i + 1, lineBuf, (byte) printMode,
					packHeight, wByte);
			if (ret != PRINTER_OK) {
				return ret;
			}
		}
		if (bmpHeight % packHeight != 0) {
			if ((bmpHeight / packHeight) != 0) {
				byte[] lineBuf_left = new byte[buf.length
						% (packHeight * wByte)];

				Log.i("carman", "Printer_Image left packHeight = " + bmpHeight
						% packHeight + "sendLen = " + buf.length
						% (packHeight * wByte));

				// Copy the remaining rows
				System.arraycopy(buf, i * packHeight * wByte, lineBuf_left, 0,
						buf.length % (packHeight * wByte));
				ret = sendImagePacket(packages, packages, lineBuf_left,
						(byte) printMode, bmpHeight % packHeight, wByte);
			}
		}
		return ret;
	}

	/**
	 * Send the buffered text to the printer, one 1K block at a time
	 * 
	 * @return 0 on success, negative error code otherwise
	 */
	public int Printer_Start() {
		int ret;
		// Number of 1K blocks in use; offset 2 means none and offset 1066 means 2 blocks, sent in
		// order as separate 0x04 commands.
		int blocks = ((offset - 2) % 1024 == 0) ? ((offset - 2) / 1024)
				: ((offset - 2) / 1024 + 1);
		byte[] respMsg = new byte[4];
		for (int i = 0; i < blocks; i++) {
			// Each block starts with the two-byte length of its data
			byte high = sendBuffer[i << 10];
			byte low = sendBuffer[(i << 10) + 1];
			// Rebuild the length written by encodeLength, reading the low byte as unsigned; {0x03,
			// 0xE8} gives 768 + 224 + 8 = 1000.
			int length = (high << 8) + ((low & 0xF0) >> 4 << 4) + (low & 0x0F);
			byte[] block = new byte[length];
			System.arraycopy(sendBuffer, (i << 10) + 2, block, 0, length);
			if (sendCommand((byte) 0x04, block, length, respMsg) < 0) {
				return PRINTER_ERROR;
			}
			logBytes(respMsg);
			ret = parseResponse(0x04, respMsg);
			if (ret != PRINTER_OK) {
				return ret;
			}
		}
		Log.i("carman", "Printer_Start");
		// The queue is cleared only after every block was accepted; on failure it is kept unless
		// parseResponse already reset it.
		offset = 2;
		return PRINTER_OK;
	}

	/**
	 * Load text
	 * 
	 * @param string
	 *            String
	 * @param fontSize
	 *            Font size: 0 to 4
	 * @param fontAttr
	 *            Font bold: = 0 normal, = 1 bold
	 * @param align
	 *            Alignment: PRN_LEFT, PRN_CENTER or PRN_RIGHT
	 * @return 0 on success, negative error code otherwise
	 * @throws UnsupportedEncodingException
	 *             If GB2312 is not supported
	 */
	public int Printer_TextStr(String string, int fontSize, int fontAttr,
			int align) throws UnsupportedEncodingException {
		if (fontSize < 0x00 || fontSize > 4) {
			return PRINTER_ERROR_FONTSIZE;
		}
		if (!(fontAttr == FONT_ATTR_NORMAL || fontAttr == FONT_ATTR_BOLD)) {
			return PRINTER_ERROR_BOLDFONT;
		}
		if (!(align >= 0x00 && align <= 0x02)) {
			return PRINTER_ERROR_PATTERN;
		}
		if (string == null) {
			return PRINTER_ERROR;
		} else {
			int length = string.getBytes("GB2312").length;
			// Record layout: font size, bold flag, alignment, two-byte big-endian text length,
			// then the GB2312 text bytes.
			byte[] firString = new byte[length + 5];
			firString[0] = (byte) fontSize;
			firString[1] = (byte) fontAttr;
			firString[2] = (byte) align;
			firString[3] = (byte) (length >> 8 & 0xFF);
			firString[4] = (byte) length;
			System.arraycopy(string.getBytes("GB2312"), 0, firString, 5,
					string.getBytes("GB2312").length);
			// 20480 bytes hold 20 blocks of 1024; text that does not fit is rejected whole, not
			// truncated.
			if (offset + length + 5 > 20480) {
				return PRINTER_ERROR_MEMORYOUT;
			} else {
				// A record never straddles a 1K block. If its end would fall in the next block,
				// the current block is closed and writing resumes after the next block's two
				// length bytes. Example: offset 1000 and a 40-byte record give 1040 / 1024 = 1, so
				// offset jumps to 1026.
				int tmp = (offset + length + 5) / 1024;
				if (tmp != offset / 1024) {
					offset = (tmp * 1024) + 2;
				}
				System.arraycopy(firString, 0, sendBuffer, offset,
						firString.length);
				offset += length + 5;
				// Rewrite the length header of the block that offset now sits in. offset % 1024 -
				// 2 is that block's data length, e.g. offset 1066 gives 40.
				System.arraycopy(encodeLength(offset % 1024 - 2), 0,
						sendBuffer, (offset / 1024) << 10, 2);
				logPacket("Printer_TextStr para", firString, 5);
				return PRINTER_OK;
			}
		}
	}

	/**
	 * Cut the paper
	 * 
	 * @return 0 on success, negative error code otherwise
	 */
	public int Printer_cutPaper() {
		int ret = PRINTER_ERROR;
		byte[] respMsg = new byte[4];
		int status = sendCommand((byte) 0x07, null, 0, respMsg);
		if (status < 0) {
			ret = PRINTER_ERROR;
		} else {
			Log.i("carman", "Printer_cutPaper");
			logBytes(respMsg);
			ret = parseResponse(0x07, respMsg);
		}
		return ret;
	}

	/**
	 * Feed paper
	 * 
	 * @param offset
	 *            Offset value, 0 to 255
	 * @param isMarkPrint
	 *            Mark mode: 0 or 1
	 * @return 0 on success, negative error code otherwise
	 */
	public int Printer_feedPaper(int offset, int isMarkPrint) {
		int ret = PRINTER_ERROR_FEEDPAPER_PARA;
		// offset here is the feed amount; it shadows the text buffer field, which stays untouched.
		if (!(offset <= 255 && offset >= 0)) {
			return ret;
		} else if (!(isMarkPrint == 0 || isMarkPrint == 1)) {
			return ret;
		}
		byte[] feedPara = new byte[2];
		feedPara[0] = (byte) offset;
		feedPara[1] = (byte) isMarkPrint;
		logPacket("Printer_feedPaper para", feedPara, 2);
		byte[] respMsg = new byte[4];
		int status = sendCommand((byte) 0x06, feedPara, feedPara.length,
				respMsg);
		if (status < 0) {
			ret = PRINTER_ERROR;
		} else {
			Log.i("carman", "Printer_feedPaper");
			logBytes(respMsg);
			ret = parseResponse(0x06, respMsg);
		}
		return ret;
	}

	/**
	 * Printer Status
	 * 
	 * @return 0:OK -4:No paper -5:Too hot -6:Busy -13:Low power
	 */
	public int Printer_getStatus() {
		int ret = PRINTER_ERROR;
		// Answered without contacting the printer while another command is running.
		if (busyState != 0) {
			return busyState;
		}
		byte[] respMsg = new byte[4];
		int status = sendCommand((byte) 0x03, null, 0, respMsg);
		if (status < 0) {
			ret = PRINTER_ERROR;
		} else {
			Log.i("carman", "Printer_getStatus");
			logBytes(respMsg);
			ret = parseResponse(0x03, respMsg);
			if (ret == PRINTER_OK) {
				int batteryV = 0;
				try {
					batteryV = posManager.getIPosManager().GetBatteryVoltage();
					Log.i("carman", "batteryV = " + batteryV);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Low power is reported even when the printer itself is ready; if the voltage
				// cannot be read, batteryV stays 0 and low power is reported.
				if (batteryV < 210000) {
					ret = PRINTER_ERROR_LOWPOWER;
				} else {
					ret = PRINTER_OK;
				}
			}
		}
		return ret;
	}

	/**
	 * Printer initialization
	 * 
	 * @return 0:OK -1:Failed
	 */
	public int Printer_init() {
		int ret = PRINTER_ERROR;
		byte[] respMsg = new byte[4];
		int status = sendCommand((byte) 0x01, null, 0, respMsg);
		if (status < 0) {
			ret = PRINTER_ERROR;
		} else {
			Log.i("carman", "Printer_init");
			logBytes(respMsg);
			ret = parseResponse(0x01, respMsg);
		}
		return ret;
	}

	/**
	 * Set the printer density
	 * 
	 * @param gray
	 *            0 to 6, or 99 to choose 4 or 3 by battery voltage
	 * @return 0 on success, negative error code otherwise
	 */
	public int Printer_setGray(int gray) {
		int ret = PRINTER_ERROR;
		if (!(gray >= 0 && gray <= 6)) {
			if (!(gray == 99)) {
				return PRINTER_ERROR_GRAYPARA;
			}
		}
		byte[] grayPara = new byte[2];
		grayPara[0] = (byte) gray;
		// 99 picks density 4, or 3 when battery voltage is at least 1890000; if the voltage cannot
		// be read, 4 is kept.
		if (gray == 99) {
			grayPara[0] = 4;
			try {
				int batteryV = posManager.getIPosManager() == null ? 0
						: posManager.getIPosManager().GetBatteryVoltage();
				Log.i("carman", "batteryV = " + batteryV);
				if (batteryV >= 1890000) {
					grayPara[0] = 3;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		byte[] respMsg = new byte[4];
		// Only the first byte of grayPara is sent.
		int status = sendCommand((byte) 0x02, grayPara, 1, respMsg);
		if (status < 0) {
			ret = PRINTER_ERROR;
		} else {
			Log.i("carman", "Printer_setGray");
			logBytes(respMsg);
			ret = parseResponse(0x02, respMsg);
		}
		return ret;
	}
}
