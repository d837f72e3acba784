/*
 * Robolectric tests of receipt printing: an order's print button queues it, the started
 * PrintService drains the queue, and each printed page and cut lands in IPosManager.Printer's
 * static PAGES and cuts. The queue map, the completed map, the printer state and the error count
 * are static or singletons shared with the app, so they are reset before each test. After each
 * test the queue is cleared and the test waits until no print thread is left. Later tests call
 * SpiPrinter, SPComm, SPManager and PrintUtil directly to pin down status answers, packet framing
 * and how a page image becomes rows of bytes.
 */
package com.rt.picker.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.widget.ListView;

import cn.com.android.pos.IPosManager;
import cn.com.android.pos.IPosManager.Printer;
import com.google.gson.Gson;
import com.rt.picker.JobTest;
import com.rt.picker.R;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.model.PrintOrderModel;
import com.rt.picker.service.PrintService;
import com.rt.picker.service.data.PrintData;
import com.rt.picker.utils.PrintUtil;
import com.rt.picker.utils.RTUtils;
import com.zalmevik.pos.spcomm.SPComm;
import com.zalmevik.pos.spcomm.SPManager;
import com.zalmevik.pos.spiprinter.BmpToByte;
import com.zalmevik.pos.spiprinter.SpiPrinter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Native graphics, so that the receipt's pages hold the drawn text. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderPrintTest extends JobTest {
    private final Map<String, PrintOrderModel> queue = PrintData.getInstance().getWaitPrintMap();
    /**
     * Built on the first delivered start and reused for later ones, so the service instance is
     * only created once per test.
     */
    private ServiceController<PrintService> service;

    @Before
    public void readyPrinter() {
        // Build.MODEL is a static final field, so it is set by reflection, before any screen or
        // service reads it.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "HI98");
        // Without these resets an order, page or cut left by an earlier test would change the
        // counts asserted below.
        queue.clear();
        PrintData.getInstance().getCompletePrintMap().clear();
        Printer.PAGES.clear();
        // State 0 lets every print request succeed; the tests below set 1, 2 or 0x100 to get the
        // failure answers.
        Printer.state = 0;
        Printer.cuts = 0;
        RTUtils.PRINT_ERR_COUNT = 0;
    }

    @After
    public void endPrintPass() {
        queue.clear();
        // A print thread from this test would otherwise still run while the next test clears and
        // refills the same static maps and counters.
        waitFor("the print pass to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().endsWith("PrintService$PrintThread")));
    }

    /** Taps the order's print button and confirms, as the person at the device would. */
    private void tapPrint(ListView list, String orderNo, String serialNumber) {
        OrderListTest.row(list, orderNo, 3).findViewById(R.id.printBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog asks whether to print the receipt for that serial number, so the title proves
        // the right row was tapped.
        assertEquals("是否打印 " + serialNumber + " 号单的小票", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Hands each start request the app made to the print service, as the system would. */
    private void deliverStarts() {
        // Robolectric only records startService calls, so each recorded intent for PrintService is
        // drained and run through startCommand here; the check repeats until the service exists.
        waitFor("the print service to be started", () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (PrintService.class.getName().equals(intent.getComponent().getClassName())) {
                    // The first matching intent builds and creates the service; any later one is
                    // delivered to that same instance.
                    service = service == null ? Robolectric.buildService(PrintService.class, intent).create() : service;
                    service.withIntent(intent).startCommand(0, 1);
                }
            }
            return service != null;
        });
    }

    /**
     * Rows hold packed dots, so any non-zero byte means at least one dot on the page is black.
     */
    private static boolean hasBlack(List<byte[]> page) {
        for (byte[] row : page) {
            for (byte b : row) {
                if (b != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For goods 3 the list is [{g0},{g1},{g2}]; 0 gives an empty skuDetail array, and a negative
     * count leaves out the skuDetail key altogether.
     */
    private static PrintOrderModel receipt(int goods) {
        StringBuilder sku = new StringBuilder();
        for (int i = 0; i < goods; i++) {
            sku.append(i == 0 ? "" : ",").append("{name:'g").append(i).append("',productCount:1}");
        }
        return new Gson().fromJson("{orderNo:'DD9',printOrderNo:'PO9',isAppointment:0,arriveTime:'2026-01-01 10:00:00'"
                + (goods < 0 ? "" : ",skuDetail:[" + sku + "]") + "}", PrintOrderModel.class);
    }

    @Test
    public void printsAnOrderByHand() throws Exception {
        HomeActivity home = login(ADMIN, ADMIN_PWD);
        tapPrint(OrderListTest.openOrders(home), "DD1001", "1001");
        deliverStarts();
        waitFor("PO1001 marked printed", () -> server.isPrinted("PO1001"));
        // Three pages for this order, each row 48 bytes wide (384 dots at 8 dots a byte), each
        // with some black.
        assertEquals(3, Printer.PAGES.size());
        for (List<byte[]> page : Printer.PAGES) {
            assertEquals(48, page.get(0).length);
            assertTrue(hasBlack(page));
        }
        // One cut per order: the two orders below give 2.
        assertEquals(1, Printer.cuts);
        assertTrue(queue.isEmpty());
        assertTrue(PrintData.getInstance().getCompletePrintMap().containsKey("PO1001"));
    }

    @Test
    public void printsTheQueueOneAfterAnother() throws Exception {
        HomeActivity home = login(ADMIN, ADMIN_PWD);
        ListView list = OrderListTest.openOrders(home);
        tapPrint(list, "DD1001", "1001");
        tapPrint(list, "DD1009", "1009");
        // Both orders are queued before the service gets its start, so one pass prints them in
        // turn.
        waitFor("both orders queued", () -> queue.size() == 2);
        deliverStarts();
        waitFor("both orders marked printed", () -> server.isPrinted("PO1001") && server.isPrinted("PO1009"));
        assertEquals(6, Printer.PAGES.size());
        assertEquals(2, Printer.cuts);
    }

    @Test
    public void loginAndLogoutEmptyTheQueue() throws Exception {
        HomeActivity home = login(ADMIN, ADMIN_PWD);
        tapPrint(OrderListTest.openOrders(home), "DD1001", "1001");
        waitFor("the order queued", () -> queue.containsKey("PO1001"));
        // Logging in again empties the queue even though nothing was printed.
        home = login(ADMIN, ADMIN_PWD);
        assertTrue(queue.isEmpty());

        tapPrint(OrderListTest.openOrders(home), "DD1009", "1009");
        waitFor("the order queued", () -> queue.containsKey("PO1009"));
        OrderListTest.tapTab(home, "设置");
        HomeActivity settings = home;
        waitFor("the settings tab", () -> settings.findViewById(R.id.outLoginBtn) != null);
        home.findViewById(R.id.outLoginBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logging out empties the queue too; no start was delivered, so no page was printed.
        waitFor("the queue emptied at logout", () -> queue.isEmpty());
        assertTrue(Printer.PAGES.isEmpty());
    }

    @Test
    public void noPaperOrTooHotFailsThePage() throws Exception {
        HomeActivity home = login(ADMIN, ADMIN_PWD);
        // State 1 makes every print answer no paper, logged as status -4.
        Printer.state = 1;
        tapPrint(OrderListTest.openOrders(home), "DD1001", "1001");
        deliverStarts();
        waitFor("the no paper answer", () -> server.logs().toString().contains("打印状态:-4"));
        assertTrue(Printer.PAGES.isEmpty());
        assertEquals(0, Printer.cuts);
        assertFalse(server.isPrinted("PO1001"));
        // The failed order stays queued, and once state is back to 0 it is printed with no new
        // start delivered.
        assertTrue(queue.containsKey("PO1001"));

        Printer.state = 0;
        waitFor("the order printed once paper is in", () -> server.isPrinted("PO1001"));
        assertEquals(3, Printer.PAGES.size());

        Printer.state = 2;
        Bitmap page = Bitmap.createBitmap(384, 10, Bitmap.Config.RGB_565);
        // State 2 gives the too-hot error both for an image and for a status query.
        assertEquals(SpiPrinter.PRINTER_ERROR_HOT, new SpiPrinter().Printer_Image(page, 1));
        assertEquals(SpiPrinter.PRINTER_ERROR_HOT, new SpiPrinter().Printer_getStatus());
        // any other status fails too, whichever byte of the answer holds it
        Printer.state = 0x100;
        assertEquals(SpiPrinter.PRINTER_ERROR, new SpiPrinter().Printer_Image(page, 1));
        assertEquals(SpiPrinter.PRINTER_ERROR, new SpiPrinter().Printer_getStatus());
        // None of the failed requests added a page: still only the three from the retried order.
        assertEquals(3, Printer.PAGES.size());
    }

    @Test
    public void anOrderThatFailsDoesNotHoldBackTheQueue() {
        // A null goods entry makes PO8 fail; it is first in the queue, so this checks that PO9
        // after it is still printed.
        queue.put("PO8", new Gson().fromJson("{orderNo:'DD8',printOrderNo:'PO8',skuDetail:[null]}", PrintOrderModel.class));
        queue.put("PO9", receipt(1));
        assertEquals("PO8", queue.keySet().iterator().next());
        // Built with no intent and started directly, unlike deliverStarts.
        Robolectric.buildService(PrintService.class).create().startCommand(0, 1);
        waitFor("PO9 printed", () -> PrintData.getInstance().getCompletePrintMap().containsKey("PO9"));
        // Only PO9's 2 + 1 pages were printed, and PO8 is left queued.
        assertEquals(3, Printer.PAGES.size());
        assertTrue(queue.containsKey("PO8"));
    }

    @Test
    public void textQueueSendsOnlyNewText() throws Exception {
        SpiPrinter printer = new SpiPrinter();
        // PO9 is queued as text and sent by the first Printer_Start.
        assertEquals(0, printer.Printer_TextStr("PO9", SpiPrinter.FONT_SIZE_SMALL, SpiPrinter.FONT_ATTR_NORMAL, SpiPrinter.PRN_LEFT));
        assertEquals(0, printer.Printer_Start());
        // from here anything sent meets the no paper answer
        Printer.state = 1;
        // Nothing new is queued, so the second start sends nothing and meets no error.
        assertEquals(0, printer.Printer_Start());
        assertEquals(0, printer.Printer_TextStr("PO8", SpiPrinter.FONT_SIZE_SMALL, SpiPrinter.FONT_ATTR_NORMAL, SpiPrinter.PRN_LEFT));
        // PO8 is dropped from the buffer before it is sent, so the last start also returns 0.
        printer.Printer_CleanBuff();
        assertEquals(0, printer.Printer_Start());
    }

    @Test
    public void deviceLinkOpensLongPacketsAndAnswersAMissingService() {
        SPComm comm = SPComm.getInstance();
        byte[] data = new byte[200];
        Arrays.fill(data, (byte) 7);
        byte[] packet = new byte[data.length + 12];
        // 200 data bytes framed into a buffer 12 bytes longer; length is the framed size to open.
        int length = comm.makePacket((byte) 4, (byte) 5, SPComm.INDCATOR_REQUEST, comm.getSeqNo(), data, data.length, packet);
        byte[] opened = comm.openPacket(packet, length);
        // The opened packet carries 3 bytes before the data, so the data is compared from offset
        // 3.
        assertArrayEquals(data, Arrays.copyOfRange(opened, 3, opened.length));

        SPManager manager = SPManager.getInstance();
        IPosManager pos = manager.getIPosManager();
        // With no POS manager, packetComm answers ERROR_SPCOMM_SERV and each SpiPrinter call
        // answers PRINTER_ERROR.
        ReflectionHelpers.setField(manager, "posManager", null);
        try {
            assertEquals(SPManager.ERROR_SPCOMM_SERV, comm.packetComm((byte) 4, (byte) 1, (byte) 0x2F, null, 0, new byte[4], 8000));
            assertEquals(SpiPrinter.PRINTER_ERROR, new SpiPrinter().Printer_init());
            assertEquals(SpiPrinter.PRINTER_ERROR, new SpiPrinter().Printer_cutPaper());
            assertEquals(SpiPrinter.PRINTER_ERROR, new SpiPrinter().Printer_setGray(99));
        } finally {
            // Restored in finally so later tests still reach the printer even if an assertion here
            // fails.
            ReflectionHelpers.setField(manager, "posManager", pos);
        }
    }

    @Test
    public void goodsAreSplitIntoPagesOfFive() {
        // Five goods a page plus two other pages: 11 goods give 2 + 3, 10 give 2 + 2, and no goods
        // list gives 2.
        assertEquals(2 + 3, PrintUtil.createPrintOrder(RuntimeEnvironment.getApplication(), receipt(11)).size());
        assertEquals(2 + 2, PrintUtil.createPrintOrder(RuntimeEnvironment.getApplication(), receipt(10)).size());
        assertEquals(2, PrintUtil.createPrintOrder(RuntimeEnvironment.getApplication(), receipt(-1)).size());
    }

    @Test
    public void pageImageBecomesThePrintedRows() {
        Bitmap image = Bitmap.createBitmap(20, 2, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        image.setPixel(0, 0, Color.rgb(100, 100, 100));
        image.setPixel(1, 0, Color.rgb(200, 150, 130));
        image.setPixel(9, 0, Color.rgb(150, 150, 150));
        image.setPixel(19, 0, Color.BLACK);
        image.setPixel(8, 1, Color.rgb(151, 151, 151));
        // Dots pack 8 to a byte, leftmost dot in the high bit, so a 20 px row fills 3 bytes.
        assertEquals(0, new SpiPrinter().Printer_Image(PrintUtil.convertToBlackWhite(PrintUtil.compMat(image)), 1));
        List<byte[]> page = Printer.PAGES.get(0);
        assertEquals(2, page.size());
        // Black dots at x 0, 9 and 19 give 0x80, 0x40 (bit 1 of byte 1) and 0x10 (bit 3 of byte
        // 2); grey 150 turns black while grey 151 and (200,150,130) turn white.
        assertArrayEquals(new byte[]{(byte) 0x80, 0x40, 0x10}, page.get(0));
        assertArrayEquals(new byte[3], page.get(1));
        // BmpToByte's own conversion gives the same black and white for the first two pixels.
        Bitmap colour = BmpToByte.convertToBlackWhite(image);
        assertEquals(Color.BLACK, colour.getPixel(0, 0));
        assertEquals(Color.WHITE, colour.getPixel(1, 0));

        Bitmap tall = Bitmap.createBitmap(384, 100, Bitmap.Config.RGB_565);
        tall.eraseColor(Color.BLACK);
        // A full-width black page of 100 rows becomes 100 rows of 48 0xFF bytes, and it is page 1
        // because page 0 holds the first image.
        assertEquals(0, new SpiPrinter().Printer_Image(PrintUtil.convertToBlackWhite(PrintUtil.compMat(tall)), 1));
        page = Printer.PAGES.get(1);
        assertEquals(100, page.size());
        byte[] black = new byte[48];
        Arrays.fill(black, (byte) 0xFF);
        for (byte[] row : page) {
            assertArrayEquals(black, row);
        }
    }
}
