package com.rt.picker.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.zalmevik.pos.spiprinter.SpiPrinter;
import com.rt.lib.core.xutils.x;
import com.rt.picker.base.RTApplication;
import com.rt.picker.model.PrintOrderModel;
import com.rt.picker.service.data.PrintData;
import com.rt.picker.utils.PrintUtil;
import com.rt.picker.utils.RTUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Started service that prints a waiting order on the SPI printer and, while orders remain,
 * starts another print pass. A partial wake lock is held from onCreate until onDestroy.
 */
public class PrintService extends Service {


    /**
     * Set only inside print() while holding the RTApplication lock; volatile so the unlocked
     * checks in printOrder and print see changes made by other threads.
     */
    private volatile boolean printing;
    /**
     * Passes since an order last printed; each pass skips that many entries of the wait map,
     * wrapping round.
     */
    private int failedPasses;
    private PowerManager.WakeLock mWakeLock = null;

    @Override
    public void onCreate() {
        printing = false;
        PowerManager pm = (PowerManager) x.app().getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off, so queued orders keep
        // printing.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PrintService");
        acquireWakeLock();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start request triggers a print attempt; the return value comes from the base
        // Service.
        printOrder();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        releaseWakeLock();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void printOrder() {
        try {
            // Printing runs only on devices whose Build.MODEL equals "HI98"; elsewhere start
            // requests do nothing.
            if (StringUtils.equals(Build.MODEL, "HI98")) {
                // The check against printing keeps repeated start requests from spawning threads
                // during a pass; print() checks again under the same lock.
                if (!printing) {
                    synchronized (RTApplication.class) {
                        if (!printing) {
                            new PrintThread().start();
                        }

                    }

                }
            }
        } catch (Exception e) {
            RTUtils.log(e);

        }


    }

    class PrintThread extends Thread {

        public PrintThread() {

        }

        @Override
        public void run() {
            try {
                Log.d("print", "--PrintThread--");
                print();
            } catch (Exception e) {
                RTUtils.log(e);
            }


        }
    }

    /**
     * One pass prints a single order, the first entry the wait map's iterator yields, or after
     * failed passes the entry that many further on, so an order that keeps failing does not hold
     * back the others. Passes are serialized on RTApplication.class, the same lock PrintData uses.
     */
    private void print() {
        if (!printing) {
            synchronized (RTApplication.class) {
                if (!printing) {
                    Map<String, PrintOrderModel> waitPrintMap = PrintData.getInstance().getWaitPrintMap();
                    Map<String, String> completePrintMap = PrintData.getInstance().getCompletePrintMap();
                    try {
                        printing = true;
                        if (waitPrintMap.size() > 0) {
                            Iterator<Map.Entry<String, PrintOrderModel>> iterator = waitPrintMap.entrySet().iterator();
                            for (int skip = failedPasses++ % waitPrintMap.size(); skip > 0 && iterator.hasNext(); skip--) {
                                iterator.next();
                            }
                            if (iterator.hasNext()) {
                                PrintOrderModel printOrderModel = iterator.next().getValue();
                                if (printOrderModel != null) {

                                    SpiPrinter sp = new SpiPrinter();
                                    String orderNo = printOrderModel.getPrintOrderNo();

                                    List<Bitmap> bitmapList = PrintUtil.createPrintOrder(this, printOrderModel);
                                    if (bitmapList != null) {


                                        int ret = 0;


                                        // Pages print in order, and after the first nonzero status
                                        // the remaining pages are skipped.
                                        for (Bitmap bm : bitmapList) {
                                            if (ret == 0) {
                                                ret = printImage(bm, orderNo, sp);
                                                continue;
                                            }
                                            break;
                                        }

                                        // Paper is cut only when every page returned 0.
                                        if (ret == 0) {
                                            sp.Printer_cutPaper();
                                        }

                                        /**
                                         * 打印成功
                                         */
                                        if (ret == 0) {
                                            // On success the entry keyed by the order number
                                            // leaves the wait map, the number is recorded as
                                            // printed and completion is reported over HTTP. On any
                                            // failure the order stays in the wait map for a later
                                            // pass, which starts at the next entry.
                                            waitPrintMap.remove(orderNo);
                                            failedPasses = 0;
                                            completePrintMap.put(orderNo, orderNo);
                                            PrintUtil.httpQueryPrintComplete(orderNo);
                                            RTUtils.logQuake("1", "打印成功", "订单编号:" + RTUtils.stringFormat(orderNo));
                                        }
                                    } else {
                                        // When no page bitmaps can be built, the order stays
                                        // queued.
                                        RTUtils.logQuake("2", "创建打印视图失败", "订单编号:" + RTUtils.stringFormat(orderNo));
                                    }

                                }
                            }

                        }

                        try {
                            // 3 s pause between passes, still holding the lock and with printing
                            // set.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        RTUtils.log(e);
                        try {
                            String message = Log.getStackTraceString(e);
                            if (StringUtils.isNotBlank(message)) {
                                // The stack trace is cut to its first 200 characters before
                                // logging; a blank trace is logged as "".
                                if (message.length() > 200) {
                                    message = message.substring(0, 200);
                                }
                            } else {
                                message = "";
                            }
                            RTUtils.logQuake("2", "打印异常", message);
                            // 1 s pause after a failure before the flag is cleared.
                            Thread.sleep(1000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } finally {
                        // Cleared on every path so later passes are not blocked.
                        printing = false;
                    }


                    // Chains another pass while orders remain. printOrder starts a new thread,
                    // which waits for this lock, so this thread ends instead of recursing.
                    if (waitPrintMap.size() > 0) {
                        printOrder();
                    }
                }
            }
        }

    }

    /**
     * Prints one bitmap in three steps: init, status check, then image. Returns 0 on success,
     * otherwise the first nonzero printer code, which is also logged with the order number. If the
     * black-and-white conversion returns null, nothing is printed and PRINTER_ERROR_BMP_NULL is
     * returned.
     */
    private int printImage(Bitmap bm, String orderNo, SpiPrinter sp) {
        int ret = sp.Printer_init();
        if (ret == 0) {

            ret = sp.Printer_getStatus();
            if (ret == 0) {

                sp.Printer_setGray(6);
                bm = PrintUtil.compMat(bm);
                Bitmap blackWhite = PrintUtil.convertToBlackWhite(bm);
                if (blackWhite != null) {
                    ret = sp.Printer_Image(blackWhite, 1);
                } else {
                    ret = SpiPrinter.PRINTER_ERROR_BMP_NULL;
                }

                if (ret != 0) {
                    RTUtils.logQuake("2", "打印失败",
                            "打印状态:" + ret + ":订单编号:" + RTUtils.stringFormat(orderNo));
                }

            } else {
                RTUtils.logQuake("2", "获取打印机状态失败",
                        "打印状态:" + ret + ":订单编号:" + RTUtils.stringFormat(orderNo));
            }
        } else {
            RTUtils.logQuake("2", "初始化打印视图失败",
                    "打印状态:" + ret + ":订单编号:" + RTUtils.stringFormat(orderNo));
        }

        return ret;

    }

    private void acquireWakeLock() {
        // The isHeld checks keep acquire and release paired, so neither runs twice.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

}
