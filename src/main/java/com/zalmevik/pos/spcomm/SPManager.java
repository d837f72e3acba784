package com.zalmevik.pos.spcomm;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import cn.com.android.pos.IPosManager;

import com.zalmevik.pos.util.BytesUtil;

public class SPManager {
	public static final String TAG = "SPManager";

	public static final int ERROR_SUCCESS           =  0;
	public static final int ERROR_SPCOMM            = -100;
	public static final int ERROR_SPCOMM_SERV       = -101;
	public static final int ERROR_SPCOMM_OPEN       = -102;
	public static final int ERROR_SPCOMM_SETPARA    = -103;
	public static final int ERROR_SPCOMM_WRITE      = -104;
	public static final int ERROR_SPCOMM_READ       = -105;
	public static final int ERROR_SPCOMM_WRTIMEO    = -106;
	public static final int ERROR_SPCOMM_RDTIMEO    = -107;
	public static final int ERROR_SPCOMM_OTHER      = -108;

	private static SPManager instance = null;
	private IPosManager posManager = null;

	/**
	 * The "pos" service may be absent, which leaves posManager null. The port methods check for
	 * that and return an error code instead of throwing.
	 */
	private SPManager() {
		posManager =  IPosManager.Stub.asInterface(ServiceManager.getService("pos"));
	}

	public static SPManager getInstance() {
		if (null == instance) {
			instance = new SPManager();
		}

		return instance;
	}

	/**
	 * Open the special serial port.
	 * @param port The serial port to use.
	 * @return 0 - success, else return error
	 */
	public int openUsbTtyPort(int port) {
		try {
			if(posManager != null){
			    // Any non-negative service result counts as success.
			    if(posManager.OpenUsbTtyPort(port) >= 0) return ERROR_SUCCESS;
			    else return ERROR_SPCOMM_OPEN;
			}

			else return ERROR_SPCOMM_SERV;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ERROR_SPCOMM_OPEN;
	}

	/**
	 * Close the special serial port.
	 * @param port The serial port to use.
	 */
	public void closeUsbTtyPort(int port){
		try {
			if(posManager != null) posManager.CloseUsbTtyPort(port);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set the special serial port feature.
	 * @param port The serial port to use.
	 * @param baudRate The baud rate to use.
	 * @param dataBits The number of data bits.
	 * @param parity The kind of parity to use.
	 * @param stopBits The number of stop bits.
	 * @return 0 - success, else return error
	 */	
	public int setUsbTtyPortParams(int port, int baudRate, int dataBits, int parity, int stopBits) {
		try {
			if (posManager != null) {
				// Layout: bytes 0-3 hold a fixed value, 4-7 the baud rate, 8-11 the data bits,
				// 12-15 parity and stop bits, and 16-19 stay zero. Byte order is whatever
				// BytesUtil.int2Bytes produces.
				byte[] tty_params = new byte[20];
				byte[] tmp;
				int tmp_int;
				
				tmp_int = 0x12340001;
				tmp = BytesUtil.int2Bytes(tmp_int);
				System.arraycopy(tmp, 0, tty_params, 0, 4);

				tmp = BytesUtil.int2Bytes(baudRate);
				System.arraycopy(tmp, 0, tty_params, 4, 4);

				tmp = BytesUtil.int2Bytes(dataBits);
				System.arraycopy(tmp, 0, tty_params, 8, 4);

				// Parity sits above bit 8 and stop bits in the low byte, so parity 2 with one stop
				// bit gives 0x0201. stopBits must stay below 256 or it spills into the parity
				// field.
				tmp_int = parity << 8 | stopBits;
				tmp = BytesUtil.int2Bytes(tmp_int);
				System.arraycopy(tmp, 0, tty_params, 12, 4);

				if (posManager.SetUsbTtyPortParams(port, tty_params, tty_params.length) >= 0) return ERROR_SUCCESS;
				else return ERROR_SPCOMM_SETPARA;
			} else {
				return ERROR_SPCOMM_SERV;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ERROR_SPCOMM_SETPARA;
	}

	/**
	 * Write data to the special serial port.
	 * @param port The serial port to use.
	 * @param data The data to write.
	 * @param dataLen The length of data to write.
	 * @param timeOut The timeout to write data,unit ms
	 * @return if > 0 - it means the writen length, else return error
	 */
	public int writeUsbTtyPort(int port, byte[] data, int dataLen, long timeOut) {
		int ret = ERROR_SPCOMM_WRITE;
		long startTime = System.currentTimeMillis();
		int offset = 0;
		byte[] write_data;

		// Keeps writing until offset reaches dataLen. The timeout is checked only after a partial
		// write, so a service that keeps returning 0 holds the loop until it expires. A negative
		// count or a RemoteException ends it with ERROR_SPCOMM_WRITE.
		while (true) {
			try {
				write_data = BytesUtil.subBytes(data, offset, dataLen - offset);
				if (posManager != null) {
					int written = posManager.WriteUsbTtyPort(port, write_data, write_data.length);
					if (written < 0) break;

					logHex("ttyWrite:", write_data, written);
					offset += written;

					if (offset != dataLen) {
						if (System.currentTimeMillis() - startTime > timeOut) {
							ret = ERROR_SPCOMM_WRTIMEO;
							break;
						}
					} else {
						ret = offset;
						break;
					}
				} else {
					ret = ERROR_SPCOMM_SERV;
					break;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				break;
			}
		}
		
		return ret;
	}

	/**
	 * Read data from the special serial port.
	 * @param port The serial port to use.
	 * @param buffer Buffer to store data read.
	 * @param dataReadLen The length of data need to read.
	 * @param timeOut The timeout to read data,unit ms
	 * @return if >= 0 - it means the read length, else return error
	 */
	public int readUsbTtyPort(int port, byte[] buffer, int dataReadLen, long timeOut) {
		int ret = 0;
		long startTime = System.currentTimeMillis();
		int read = 0, offset = 0;
		// tmp is 30 bytes larger than the request, and the copy below clamps to the space left, so
		// a read returning more than asked never overruns buffer.
		byte[] tmp = new byte[dataReadLen + 30];

		do {
			try {
				if (posManager != null) {
					read = posManager.ReadUsbTtyPort(port, tmp, dataReadLen - offset);
					if (read > 0) {
						logHex("ttyRead:", tmp, read);
                        // Only dataReadLen bytes are ever stored in buffer. The surplus of an
                        // overshooting read is dropped, but offset and the returned count still
                        // include it.
                        if ((offset + read) > dataReadLen) {
                            System.arraycopy(tmp, 0, buffer, offset, dataReadLen - offset);
                        } else {
						    System.arraycopy(tmp, 0, buffer, offset, read);
                        }
						offset += read;

						if (offset >= dataReadLen) {
							ret = offset;
							break;
						}
					}

					// This is checked on every pass, including reads that return nothing, so the
					// loop polls until data arrives or timeOut ms pass. Bytes already copied stay
					// in buffer even when ERROR_SPCOMM_RDTIMEO is returned.
					if (System.currentTimeMillis() - startTime > timeOut) {
						ret = ERROR_SPCOMM_RDTIMEO;
						break;
					}
				} else {
					ret = ERROR_SPCOMM_SERV;
					break;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				ret = ERROR_SPCOMM_READ;
				break;
			}
		} while (offset < dataReadLen);

		return ret;
	}

	/**
	 * flush data from the special serial port.
	 * @param port The serial port to use.
	 * @return 0 - success, else return error
	 */
	public int flushUsbTtyPort(int port){
		try {
			if(posManager != null){
			    // Only exactly 0 counts as success. A missing service also yields
			    // ERROR_SPCOMM_OTHER here, not ERROR_SPCOMM_SERV.
			    if(posManager.FlushUsbTtyPort(port) == 0) return ERROR_SUCCESS;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ERROR_SPCOMM_OTHER;
	}

	/**
	 * drain data from the special serial port.
	 * @param port The serial port to use.
	 * @return 0 - success, else return error
	 */
	public int tcdrainUsbTtyPort(int port) {
		try {
			if (posManager != null) {
				if (posManager.TcdrainUsbTtyPort(port) == 0) return ERROR_SUCCESS;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ERROR_SPCOMM_OTHER;
	}

	/**
	 * Get pos manager object.
	 * @return pos manager object
	 */
	public IPosManager getIPosManager() {
		return posManager;
	}

	/**
	 * hex data print to debug context
	 */
	public void logHex(String msg, byte[] data, int dataLen) {
		String dataHex;

		// Clamped to data.length so a count larger than the array never reads past its end.
		dataHex = BytesUtil.bytes2HexString(BytesUtil.subBytes(data, 0, Math.min(data.length, dataLen)));
		Log.d(TAG, msg + dataHex);
	}
}
