package com.zalmevik.pos.util;

public class BytesUtil {

	/**
	 * int to 4 bytes, high byte first.
	 */
	public static byte[] int2Bytes(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	/**
	 * count bytes of src from begin.
	 */
	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		System.arraycopy(src, begin, bs, 0, count);
		return bs;
	}

	/**
	 * bytes to hex text, e.g. {0x1A, 0x02} gives "1A02".
	 */
	public static String bytes2HexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}
