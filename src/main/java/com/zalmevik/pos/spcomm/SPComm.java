/*
 * Builds and checks framed serial packets laid out as STX 0x02, a two-byte big-endian length,
 * command, subcommand, indicator, sequence number, data, ETX 0x03 and a big-endian CRC32 over
 * everything between STX and the CRC. makePacket writes such a frame, openPacket unpacks a request
 * frame, and verifyPakcet checks a response frame against the header values that were sent.
 * packetComm hands a whole exchange to the pos service held by SPManager. One shared instance and
 * one static sequence counter serve all callers.
 */
package com.zalmevik.pos.spcomm;

import android.os.RemoteException;

import java.util.Arrays;
import java.util.zip.CRC32;

public class SPComm {
	/**
	 * Values for byte 5 of a frame: openPacket accepts only requests, verifyPakcet only responses.
	 */
	public static final byte INDCATOR_REQUEST = (byte) 0x2F;
	public static final byte INDCATOR_REPONSE = (byte) 0x8F;
	public static final byte INDCATOR_BROADCAST = (byte) 0xFF;

	public static final int ERROR_SUCCESS               = 0;
	public static final int ERROR_SPCOMM                = -100;
	public static final int ERROR_SPCOMM_STX            = -108;
	public static final int ERROR_SPCOMM_LEN            = -110;
	public static final int ERROR_SPCOMM_LEN2           = -117;
	public static final int ERROR_SPCOMM_LEN3           = -118;
	public static final int ERROR_SPCOMM_CMD            = -111;
	public static final int ERROR_SPCOMM_IND            = -112;
	public static final int ERROR_SPCOMM_SEQ            = -116;
	public static final int ERROR_SPCOMM_CRC            = -113;
	public static final int ERROR_SPCOMM_ETX            = -109;
	public static final int ERROR_SPCOMM_SUBCMD         = -115;
	public static final int ERROR_SPCOMM_RESPCODE_LEN   = -114;

	private static SPComm instance = null;
	private static SPManager manager = null;
	/**
	 * Shared by every caller; getSeqNo advances it before returning, so the first value handed out
	 * is 1.
	 */
	private static int seqNo = 0;

	private SPComm() {
		manager = SPManager.getInstance();
	}

	public static SPComm getInstance() {
		if (null == instance) {
			instance = new SPComm();
		}

		return instance;
	}

	public byte getSeqNo() {
		// Compares the value after the increment, so 255 is followed by 0. The cast wraps, so results
		// above 127 come out negative.
		if(++seqNo > 255) seqNo = 0;
		return (byte) seqNo;
	}

	public int makePacket(byte cmd, byte subCmd, byte indicator, byte seq, byte[] data, int len, byte[] buff) {
		// The length field counts cmd, subCmd, indicator and seq plus the data, and buff must hold
		// len + 12 bytes. For len = 3 the field is 7, ETX lands at index 10, the CRC fills 11 to
		// 14 and 15 is returned.
		int packetLen = len + 4;
		buff[0] = 0x02;
		buff[1] = (byte) (packetLen >> 8);
		buff[2] = (byte) (packetLen);
		buff[3] = cmd;
		buff[4] = subCmd;
		buff[5] = indicator;
		buff[6] = seq;

		if(len > 0){
			System.arraycopy(data, 0, buff, 7, len);
		}

		int crcpos = len + 7+1;
		buff[crcpos - 1] = 0x03;
		CRC32 crc = new CRC32();
		// Covers indexes 1 through len + 7, from the length field up to and including ETX.
		crc.update(buff, 1, crcpos - 1);
		long v = crc.getValue();
		buff[crcpos++] = (byte) ((v >> 24) & 0xFF);
		buff[crcpos++] = (byte) ((v >> 16) & 0xFF);
		buff[crcpos++] = (byte) ((v >> 8) & 0xFF);
		buff[crcpos++] = (byte) (v & 0xFF);
		return crcpos;
	}

	public synchronized byte[] openPacket(byte[] pkt, int pktLen) {
		if ((pkt[0] != 0x02) || (pkt[pktLen - 5] != 0x03)) return new byte[0];
		int packetLen = pkt[1] & 0xFF;
		packetLen = packetLen << 8 | pkt[2] & 0xFF;
		// A whole frame is the length field plus STX, two length bytes, ETX and four CRC bytes,
		// hence the + 8; every failed check yields an empty array.
		if (pktLen != packetLen + 8) {
			return new byte[0];
		}
		
		if (pkt[5] != INDCATOR_REQUEST) return new byte[0];
		
		CRC32 crc = new CRC32();
		crc.update(pkt, 1, pktLen - 5);
		long v = crc.getValue();
		byte[] crcB = new byte[4];
		crcB[0] = (byte) ((v >> 24) & 0xFF);
		crcB[1] = (byte) ((v >> 16) & 0xFF);
		crcB[2] = (byte) ((v >> 8) & 0xFF);
		crcB[3] = (byte) (v & 0xFF);

		byte[] crcC = Arrays.copyOfRange(pkt, pktLen - 4, pktLen);
		if (!Arrays.equals(crcB, crcC)) {
			return new byte[0];
		}

		// The result is cmd, subCmd, then the data length in one byte (its low 8 bits), then the
		// data; for pktLen = 15 that is 6 bytes with length 3.
		byte[] buff = new byte[pktLen - 10 + 1];
		System.arraycopy(pkt, 3, buff, 0, 2);

		buff[2] = (byte) (pktLen - 12);
		System.arraycopy(pkt, 7, buff, 3, pktLen - 12);
		return buff;
	}

	public int verifyPakcet(byte cmd, byte subCmd, byte indicator, byte seq, byte[] pkt, int pktLen, byte[] buff) {
		// Checks run in this order and the first mismatch picks the negative error code; on
		// success the data length pktLen - 12 is returned.
		if (pkt[3] != cmd)
			return ERROR_SPCOMM_CMD;
		
		if (pkt[4] != subCmd)
			return ERROR_SPCOMM_SUBCMD;

		if (pkt[5] != INDCATOR_REPONSE) {
			return ERROR_SPCOMM_IND;
		}
		
		if (pkt[6] != seq)
			return ERROR_SPCOMM_SEQ;

		CRC32 crc = new CRC32();
		crc.update(pkt, 1, pktLen - 5);
		long v = crc.getValue();
		
		byte[] crcB = new byte[4];
		crcB[0] = (byte) ((v >> 24) & 0xFF);
		crcB[1] = (byte) ((v >> 16) & 0xFF);
		crcB[2] = (byte) ((v >> 8) & 0xFF);
		crcB[3] = (byte) (v & 0xFF);

		if (pkt[pktLen - 5] != 0x03)
			return ERROR_SPCOMM_ETX;
		
		byte[] crcC = Arrays.copyOfRange(pkt, pktLen - 4, pktLen);
		if (!Arrays.equals(crcB, crcC))
			return ERROR_SPCOMM_CRC;
		
		// Data is copied only when present and buff is not null, so passing null validates the
		// frame without extracting anything.
		if (pktLen > 12 && buff != null) {
			System.arraycopy(pkt, 7, buff, 0, pktLen - 12);
		}
		
		return pktLen - 12;
	}

	/**
	 * Synchronized so only one exchange at a time runs through this instance. A RemoteException is
	 * reported as ERROR_SPCOMM, a missing pos service as SPManager.ERROR_SPCOMM_SERV.
	 */
	public synchronized int packetComm(byte uartCmd, byte uartSubCmd, byte msgItem, byte[] cmdData, int cmdDataLen, byte[] rspBuff, int timeOut)
		{
		try {
			if (manager.getIPosManager() == null) return SPManager.ERROR_SPCOMM_SERV;
			return manager.getIPosManager().packetComm(uartCmd, uartSubCmd, msgItem, cmdData, cmdDataLen, rspBuff, timeOut);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ERROR_SPCOMM;
	}
}
