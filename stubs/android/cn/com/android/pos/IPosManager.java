// Stand-in for the POS device service: in memory, a ready printer with a charged battery that keeps each printed page and writes it as a PBM image into the folder named by -Dpos.print.dir.
package cn.com.android.pos;

import android.os.IBinder;
import android.os.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IPosManager {
    int packetComm(byte cmd, byte subCmd, byte msgItem, byte[] cmdData, int cmdDataLen, byte[] rsp, int timeOut) throws RemoteException;

    int SetPrintVoltage(String state) throws RemoteException;

    int GetBatteryVoltage() throws RemoteException;

    int OpenUsbTtyPort(int port) throws RemoteException;

    int CloseUsbTtyPort(int port) throws RemoteException;

    int SetUsbTtyPortParams(int port, byte[] params, int len) throws RemoteException;

    int WriteUsbTtyPort(int port, byte[] data, int len) throws RemoteException;

    int ReadUsbTtyPort(int port, byte[] buf, int len) throws RemoteException;

    int FlushUsbTtyPort(int port) throws RemoteException;

    int TcdrainUsbTtyPort(int port) throws RemoteException;

    abstract class Stub {
        public static IPosManager asInterface(IBinder binder) {
            // Ignores the binder and returns the one shared in-memory printer, where an
            // AIDL-generated asInterface wraps the given binder and gives null for a null one.
            return Printer.INSTANCE;
        }
    }

    /** The printer: answers {@link #state} as its four-byte big-endian status, 0 (ready), 1 (no paper) or 2 (too hot); it has no serial ports. */
    final class Printer implements IPosManager {
        static final Printer INSTANCE = new Printer();
        /** Printed pages, each its rows of packed pixels (first pixel in the high bit, 1 = black). */
        public static final List<List<byte[]>> PAGES = new CopyOnWriteArrayList<List<byte[]>>();
        public static volatile int state;
        public static volatile int cuts;
        private List<byte[]> page;

        @Override
        public synchronized int packetComm(byte cmd, byte subCmd, byte msgItem, byte[] cmdData, int cmdDataLen, byte[] rsp, int timeOut) {
            int code = subCmd >= 3 && subCmd <= 7 ? state : 0;
            if (code == 0 && subCmd == 5) {
                print(cmdData);
            } else if (code == 0 && subCmd == 7) {
                cuts++;
            }
            for (int i = 0; i < rsp.length; i++) {
                rsp[i] = (byte) (code >> 8 * (3 - i));
            }
            return rsp.length;
        }

        private void print(byte[] data) {
            int packages = data[0] & 0xFF, packNo = data[1] & 0xFF;
            int wByte = (data[2] & 0xFF) << 8 | data[3] & 0xFF, rows = (data[4] & 0xFF) << 8 | data[5] & 0xFF;
            if (packNo == 1) {
                page = new ArrayList<byte[]>();
            }
            for (int r = 0; r < rows; r++) {
                byte[] row = new byte[wByte];
                System.arraycopy(data, 7 + r * wByte, row, 0, wByte);
                page.add(row);
            }
            if (packNo == packages) {
                PAGES.add(page);
                write(page, PAGES.size());
            }
        }

        private static void write(List<byte[]> page, int number) {
            String dir = System.getProperty("pos.print.dir");
            if (dir == null) {
                return;
            }
            new File(dir).mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, String.format("page-%03d.pbm", number)))) {
                out.write(("P4\n" + page.get(0).length * 8 + " " + page.size() + "\n").getBytes("US-ASCII"));
                for (byte[] row : page) {
                    out.write(row);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public int SetPrintVoltage(String state) {
            return 0;
        }

        @Override
        public int GetBatteryVoltage() {
            return 420000;
        }

        @Override
        public int OpenUsbTtyPort(int port) {
            return -1;
        }

        @Override
        public int CloseUsbTtyPort(int port) {
            return -1;
        }

        @Override
        public int SetUsbTtyPortParams(int port, byte[] params, int len) {
            return -1;
        }

        @Override
        public int WriteUsbTtyPort(int port, byte[] data, int len) {
            return -1;
        }

        @Override
        public int ReadUsbTtyPort(int port, byte[] buf, int len) {
            return -1;
        }

        @Override
        public int FlushUsbTtyPort(int port) {
            return -1;
        }

        @Override
        public int TcdrainUsbTtyPort(int port) {
            return -1;
        }
    }
}
