/*
 * Renders a print order as a list of bitmaps and drives the background print flow.
 * createPrintOrder inflates header, item-page and footer layouts, fills them from PrintOrderModel
 * and draws each through convertViewToBitmap in print order; convertToBlackWhite and compMat are
 * separate helpers for thresholding and scaling to 384 pixels wide. printOrder(String),
 * printOrders and printOrderSingle act only when Build.MODEL equals "HI98" and consult the wait
 * and complete maps held by PrintData. Unknown order numbers are fetched over HTTP and queued in
 * the wait map, numbers with a non-blank complete entry trigger the print-complete request, and
 * every method that queues an order then calls printOrder() to start PrintService.
 */
package com.rt.picker.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.OrderPrintCompleteHttpClient;
import com.rt.picker.http.task.OrderQueryPrintOrderHttpClient;
import com.rt.picker.model.PrintGoodsModel;
import com.rt.picker.model.PrintOrderModel;
import com.rt.picker.service.PrintService;
import com.rt.picker.service.data.PrintData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 打印工具类
 */
public class PrintUtil {

    /**
     * 生成打印订单
     */
    public static List<Bitmap> createPrintOrder(Context mContext, PrintOrderModel printOrderModel) {
        // The list order is the print order: one header bitmap, zero or more item-page bitmaps,
        // then one footer bitmap, so the result always holds at least two entries.
        List<Bitmap> bitmapList = new ArrayList<>();
        //1.头部
        Bitmap headerBitmap = createPrintHeader(mContext, printOrderModel);
        bitmapList.add(headerBitmap);
        //2.商品
        List<Bitmap> bodyList = createPrintBody(mContext, printOrderModel);
        if (bodyList != null && bodyList.size() > 0) {
            bitmapList.addAll(bodyList);
        }
        //3.底部
        Bitmap footerBitmap = createPrintFooter(mContext, printOrderModel);
        bitmapList.add(footerBitmap);
        //4.返回
        return bitmapList;
    }

    /**
     * 生成打印订单头部
     */
    public static Bitmap createPrintHeader(Context mContext, PrintOrderModel printOrderModel) {
        //1.layout
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.print_order_header, null);
        //2.赋值
        if (printOrderModel != null) {
            // Views are looked up only when the model is non-null; with a null model the inflated
            // layout is drawn with its default content.
            TextView serialNumberHeader = (TextView) headerView.findViewById(R.id.serialNumberHeader);
            TextView channelNameHeader = (TextView) headerView.findViewById(R.id.channelNameHeader);
            TextView notifyType = (TextView) headerView.findViewById(R.id.notifyType);
            TextView arriveTime = (TextView) headerView.findViewById(R.id.arriveTime);
            TextView consignee = (TextView) headerView.findViewById(R.id.consignee);
            TextView consigneeAddress = (TextView) headerView.findViewById(R.id.consigneeAddress);
            TextView consigneeMobile = (TextView) headerView.findViewById(R.id.consigneeMobile);
            TextView orderNo = (TextView) headerView.findViewById(R.id.orderNo);
            TextView orderTime = (TextView) headerView.findViewById(R.id.orderTime);
            //赋值
            serialNumberHeader.setText("# " + RTUtils.stringFormat(printOrderModel.getOrderSerialNumber()));
            channelNameHeader.setText(RTUtils.stringFormat(printOrderModel.getChannelName()));
            // Each optional line is set to GONE rather than left empty when its value is blank, so
            // the measured bitmap has no empty rows for missing fields; the same pattern repeats
            // for the consignee, address, phone, order number and order time.
            if (StringUtils.isNotBlank(printOrderModel.getNotifyType())) {
                notifyType.setText("[" + printOrderModel.getNotifyType() + "]");
            } else {
                notifyType.setVisibility(View.GONE);
            }
            // A getIsAppointment() value of 0 means immediate delivery: the arrive time is parsed
            // with stringToDate19 and only its hour and minute are printed; any other value is
            // treated as an appointment.
            if (printOrderModel.getIsAppointment() == 0) {
                String arriveDateStr = RTUtils.stringFormat(printOrderModel.getArriveTime());
                Date arriveDate = DateUtils.stringToDate19(arriveDateStr);
                arriveTime.setText("立即配送 约" + DateUtils.dateToStringPattern(arriveDate, "HH:mm") + " 送达");
            } else {
                String nowDateTimeStr = DateUtils.dateToStringPattern(new Date(), "yyyy-MM-dd");
                String arriveDateStr = RTUtils.stringFormat(printOrderModel.getArriveTime());
                String arriveEndDateTimeStr = RTUtils.stringFormat(printOrderModel.getArriveEndTime());

                Date arriveDate = DateUtils.stringToDate19(arriveDateStr);
                Date arriveEndDate = null;
                // The end time is optional; without it only the start time is printed, with no
                // range.
                if (StringUtils.isNotBlank(arriveEndDateTimeStr)) {
                    arriveEndDate = DateUtils.stringToDate19(arriveEndDateTimeStr);
                }
                //是否当天
                if (arriveDateStr.startsWith(nowDateTimeStr)) {
                    if (arriveEndDate != null) {
                        arriveTime.setText("预约 " + DateUtils.dateToStringPattern(arriveDate, "HH:mm") + "~" + DateUtils.dateToStringPattern(arriveEndDate, "HH:mm") + " 送达");
                    } else {
                        arriveTime.setText("预约 " + DateUtils.dateToStringPattern(arriveDate, "HH:mm") + " 送达");
                    }
                } else {
                    if (arriveEndDate != null) {
                        arriveTime.setText("预约 " + DateUtils.dateToStringPattern(arriveDate, "MM-dd HH:mm") + "~" + DateUtils.dateToStringPattern(arriveEndDate, "HH:mm") + " 送达");
                    } else {
                        arriveTime.setText("预约 " + DateUtils.dateToStringPattern(arriveDate, "MM-dd HH:mm") + " 送达");
                    }
                }

            }
            if (StringUtils.isNotBlank(printOrderModel.getConsignee())) {
                consignee.setText("姓名：" + printOrderModel.getConsignee());
            } else {
                consignee.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(printOrderModel.getConsigneeAddress())) {
                consigneeAddress.setText("地址：" + printOrderModel.getConsigneeAddress());
            } else {
                consigneeAddress.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(printOrderModel.getConsigneeMobile())) {
                consigneeMobile.setText("电话：" + printOrderModel.getConsigneeMobile());
            } else {
                consigneeMobile.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(printOrderModel.getOrderNo())) {
                orderNo.setText("订单编号：" + printOrderModel.getOrderNo());
            } else {
                orderNo.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(printOrderModel.getOrderTime())) {
                // Seconds are stripped from the order time by DateUtils.removeSeconds before it is
                // printed.
                orderTime.setText("下单时间：" + DateUtils.removeSeconds(printOrderModel.getOrderTime()));
            } else {
                orderTime.setVisibility(View.GONE);
            }
        }
        //3.生成
        return convertViewToBitmap(headerView);
    }

    /**
     * 生成打印订单底部
     */
    public static Bitmap createPrintFooter(Context mContext, PrintOrderModel printOrderModel) {
        //1.layout
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.print_order_footer, null);
        // As in the header, fields are filled only for a non-null model.
        if (printOrderModel != null) {
            TextView serialNumberFooter = (TextView) footerView.findViewById(R.id.serialNumberFooter);
            TextView channelNameFooter = (TextView) footerView.findViewById(R.id.channelNameFooter);
            TextView printTimeFooter = (TextView) footerView.findViewById(R.id.printTimeFooter);
            ImageView barcodeImage = (ImageView) footerView.findViewById(R.id.barcode);
            TextView total = (TextView) footerView.findViewById(R.id.total);
            TextView storeName = (TextView) footerView.findViewById(R.id.storeName);
            TextView storePhone = (TextView) footerView.findViewById(R.id.storePhone);
            //赋值
            serialNumberFooter.setText("# " + RTUtils.stringFormat(printOrderModel.getOrderSerialNumber()));
            channelNameFooter.setText(RTUtils.stringFormat(printOrderModel.getChannelName()));

            // The print time is the device's current time at the moment the footer is rendered,
            // shown as month, day and time to the second.
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm:ss");
            printTimeFooter.setText(format.format(new Date()));
            // getTotal() is concatenated with an empty string so its value prints through its
            // string form.
            total.setText(printOrderModel.getTotal() + "");
            if (StringUtils.isNotBlank(printOrderModel.getStoreName())) {
                storeName.setText(printOrderModel.getStoreName());
            } else {
                storeName.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(printOrderModel.getStorePhone())) {
                storePhone.setText(printOrderModel.getStorePhone());
            } else {
                storePhone.setVisibility(View.GONE);
            }
            //生成二维码
            try {
                // The QR code encodes the order number at 300 by 300; any exception is caught and
                // ignored, leaving the barcode image empty while the rest of the footer still
                // renders.
                Bitmap bitmap = QRCodeUtil.createQRCode(x.app(), printOrderModel.getOrderNo(), 300, 300);
                barcodeImage.setImageBitmap(bitmap);
            } catch (Exception e) {
            }
        }
        //3.生成
        return convertViewToBitmap(footerView);
    }

    /**
     * 生成商品信息
     */
    public static List<Bitmap> createPrintBody(Context mContext, PrintOrderModel printOrderModel) {
        // Splits the sku list into pages of five items, each page drawn as one bitmap; a null sku
        // list returns an empty list.
        List<Bitmap> bodyList = new ArrayList<>();
        if (printOrderModel.getSkuDetail() != null) {
            //1.拆分商品
            final int SIZE = 5;
            int pageCount = 0;
            int itemSize = printOrderModel.getSkuDetail().size();
            // Ceiling division: 12 items give 12 / 5 = 2 with remainder 2, so 3 pages holding 5, 5
            // and 2 items; 10 items give exactly 2 pages; an empty list gives 0 pages and an empty
            // result.
            if (itemSize % SIZE == 0) {
                pageCount = itemSize / SIZE;
            } else {
                pageCount = itemSize / SIZE + 1;
            }
            //2.遍历
            for (int i = 0; i < pageCount; i++) {
                //3.布局
                View goodsLayoutView = LayoutInflater.from(mContext).inflate(R.layout.print_order_item, null);
                // Item rows are added to the goodsLayout child, but the whole inflated page view
                // is what gets drawn.
                ViewGroup goodsLayout = (ViewGroup) goodsLayoutView.findViewById(R.id.goodsLayout);
                //4.填充
                for (int j = 0; j < SIZE; j++) {
                    // Guards the last page: indexes past the end of the list are skipped, so a
                    // short final page simply has fewer rows.
                    if (i * SIZE + j < printOrderModel.getSkuDetail().size()) {
                        PrintGoodsModel printGoodsModel = printOrderModel.getSkuDetail().get(i * SIZE + j);
                        View goodsView = LayoutInflater.from(mContext).inflate(R.layout.print_order_goods, null);
                        TextView name = (TextView) goodsView.findViewById(R.id.name);
                        TextView productCount = (TextView) goodsView.findViewById(R.id.productCount);
                        TextView spec = (TextView) goodsView.findViewById(R.id.spec);
                        TextView barcode = (TextView) goodsView.findViewById(R.id.barcode);
                        TextView artNo = (TextView) goodsView.findViewById(R.id.artNo);
                        TextView classified = (TextView) goodsView.findViewById(R.id.classified);
                        //赋值
                        name.setText(RTUtils.stringFormat(printGoodsModel.getName()));
                        productCount.setText(printGoodsModel.getProductCount() + "");
                        // Spec, UPC, article number and category are each hidden when blank,
                        // keeping every row only as tall as its filled fields.
                        if (StringUtils.isNotBlank(printGoodsModel.getSpec())) {
                            spec.setText("规格：" + printGoodsModel.getSpec());
                        } else {
                            spec.setVisibility(View.GONE);
                        }
                        if (StringUtils.isNotBlank(printGoodsModel.getBarcode())) {
                            barcode.setText("UPC：" + printGoodsModel.getBarcode());
                        } else {
                            barcode.setVisibility(View.GONE);
                        }
                        if (StringUtils.isNotBlank(printGoodsModel.getArtNo())) {
                            artNo.setText("货号：" + printGoodsModel.getArtNo());
                        } else {
                            artNo.setVisibility(View.GONE);
                        }
                        if (StringUtils.isNotBlank(printGoodsModel.getClassified())) {
                            classified.setText("商品分类：" + printGoodsModel.getClassified());
                        } else {
                            classified.setVisibility(View.GONE);
                        }
                        //添加
                        goodsLayout.addView(goodsView);
                    }
                }
                bodyList.add(convertViewToBitmap(goodsLayoutView));
            }
        }
        //3.生成
        return bodyList;
    }

    /**
     * 转化为打印图片
     *
     * @param bitcmp 原图
     * @return 黑白图像
     */
    public static Bitmap convertToBlackWhite(Bitmap bitcmp) {
        // Thresholds every pixel: red, green and blue are averaged and values above 150 become
        // white, the rest opaque black; a pixel with red 200, green 180 and blue 40 averages 140
        // and becomes black. Input alpha is ignored.
        int width = bitcmp.getWidth();
        int height = bitcmp.getHeight();
        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组
        bitcmp.getPixels(pixels, 0, width, 0, 0, width, height);
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];
                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);
                grey = (red + green + blue) / 3;
                if (grey > 150) {
                    // -1 is 0xFFFFFFFF, opaque white, while alpha holds 0xFF000000, opaque black.
                    grey = -1;
                } else {
                    grey = alpha;
                }
                pixels[width * i + j] = grey;
            }
        }
        // RGB_565 has no alpha channel; every output pixel is already opaque black or white.
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return newBmp; // 返回黑白图像
    }

    /**
     * 将View按自身测量尺寸绘制为Bitmap
     */
    public static Bitmap convertViewToBitmap(View v) {
        // Size-0 UNSPECIFIED specs let the view measure to its content's natural size, since the
        // inflated views have no parent to size them; layout must follow measure so the view has
        // bounds before its drawing cache is built.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // 重新测量
        v.measure(w, h);
        // 重新设置宽高
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        // The returned bitmap is the view's drawing cache.
        return v.getDrawingCache();
    }

    /**
     * 压缩成@384宽, 长按比例压缩
     *
     * @param image Bitmap
     */
    public static Bitmap compMat(Bitmap image) {
        // Only shrinks: widths above 384 are scaled by 384 / w on both axes, so a 576 by 900 image
        // uses a factor of about 0.667 and becomes 384 by 600; images 384 wide or narrower come
        // back as the same object.
        int standarWidth = 384; // 标准
        int w = image.getWidth();
        if (w > standarWidth) {
            float f = (float) standarWidth / (float) w;
            Matrix m = new Matrix();
            m.setScale(f, f);
            image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image
                    .getHeight(), m, true);
        }
        return image;
    }

    //==================================对外方法开始==================================

    /**
     * 外部调用
     */
    public static void printOrder(String orderNo) {
        // Does nothing unless Build.MODEL is exactly "HI98" and the order number is non-blank.
        if (StringUtils.equals(Build.MODEL, "HI98") && StringUtils.isNotBlank(orderNo)) {
            Map<String, PrintOrderModel> waitPrintMap = PrintData.getInstance().getWaitPrintMap();
            Map<String, String> completePrintMap = PrintData.getInstance().getCompletePrintMap();
            //1.判断是否在待打印和已完成列表里
            if (completePrintMap.get(orderNo) == null && waitPrintMap.get(orderNo) == null) {
                //日志
                RTUtils.logQuake("0", "推送新订单", "订单编号:" + orderNo);
                //从网络获取数据
                httpQueryPrintOrder(orderNo);
            } else {
                // An order already in either map is never fetched again; when the complete map
                // holds a non-blank value for it the print-complete request is sent, while an
                // order that is only waiting is left alone.
                String completedOrderNo = completePrintMap.get(orderNo);
                if (StringUtils.isNotBlank(completedOrderNo)) {
                    httpQueryPrintComplete(orderNo);
                }
            }
        }
    }

    /**
     * 外部调用
     */
    public static void printOrders(String[] orderNos) {
        // Applies the same rules as printOrder(String) to each non-blank entry, with a different
        // log label, re-reading both maps for every entry.
        if (StringUtils.equals(Build.MODEL, "HI98")) {
            for (String orderNo : orderNos) {
                if (StringUtils.isNotBlank(orderNo)) {
                    Map<String, PrintOrderModel> waitPrintMap = PrintData.getInstance().getWaitPrintMap();
                    Map<String, String> completePrintMap = PrintData.getInstance().getCompletePrintMap();
                    //1.判断是否在待打印和已完成列表里
                    if (completePrintMap.get(orderNo) == null && waitPrintMap.get(orderNo) == null) {
                        //日志
                        RTUtils.logQuake("0", "推送未打印订单", "订单编号:" + orderNo);
                        //从网络获取数据
                        httpQueryPrintOrder(orderNo);
                    } else {
                        String completedOrderNo = completePrintMap.get(orderNo);
                        if (StringUtils.isNotBlank(completedOrderNo)) {
                            httpQueryPrintComplete(orderNo);
                        }
                    }
                }
            }
        }
    }

    /**
     * 手动一次打印
     *
     * @param printOrderModel 打印订单
     */
    public static void printOrderSingle(PrintOrderModel printOrderModel) {
        // Queues the given model directly under its print order number without a server fetch and
        // starts the print service only when that number was not already waiting. The complete map
        // is not consulted, so an order already printed can be printed again by hand.
        if (StringUtils.equals(Build.MODEL, "HI98")) {
            Map<String, PrintOrderModel> waitPrintMap = PrintData.getInstance().getWaitPrintMap();
            //1.判断是否在待打印列表里
            if (waitPrintMap.get(printOrderModel.getPrintOrderNo()) == null) {
                //日志
                RTUtils.logQuake("0", "手动打印订单", "订单编号:" + printOrderModel.getPrintOrderNo());
                waitPrintMap.put(printOrderModel.getPrintOrderNo(), printOrderModel);
                //任务触发
                printOrder();
            }
        }
    }

    //==================================http初始化参数==================================

    /**
     * http。查询
     */
    public static void httpQueryPrintOrder(String orderNo) {
        // A blank order number sends no request.
        if (StringUtils.isNotBlank(orderNo)) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("orderNo", orderNo);

            OrderQueryPrintOrderHttpClient httpClient = new OrderQueryPrintOrderHttpClient(new HttpListener() {
                @Override
                public void onSuccess(Object data) {
                    PrintOrderModel printOrderModel = (PrintOrderModel) data;
                    // The queue key is the response's print order number, not the orderNo
                    // argument, and a response without one is dropped.
                    if (printOrderModel != null && StringUtils.isNotBlank(printOrderModel.getPrintOrderNo())) {
                        String orderNo = printOrderModel.getPrintOrderNo();
                        Map<String, PrintOrderModel> waitPrintMap = PrintData.getInstance().getWaitPrintMap();
                        Map<String, String> completePrintMap = PrintData.getInstance().getCompletePrintMap();
                        //1.判断是否在待打印和已完成列表里
                        if (completePrintMap.get(orderNo) == null && waitPrintMap.get(orderNo) == null) {
                            // The map check is repeated here, so an order number is put in the
                            // wait map at most once even if it was fetched more than once.
                            waitPrintMap.put(RTUtils.stringFormat(printOrderModel.getPrintOrderNo()), printOrderModel);
                            //任务触发
                            PrintUtil.printOrder();
                        }
                    }
                }

                // Failures and no-network results are ignored, so the order stays out of the wait
                // map.
                @Override
                public void onFail(int resultCode, String resultMessage) {

                }

                @Override
                public void noNetwork(String resultMessage) {

                }
            });

            TaskHttpFacade.sendRequest(httpClient, paramMap);
        }
    }

    /**
     * http。标记打印完成
     */
    public static void httpQueryPrintComplete(String orderNo) {
        // Sends the order number to the print-complete request; only success is logged, and
        // failures and no-network results are ignored.
        if (StringUtils.isNotBlank(orderNo)) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("orderNo", orderNo);

            OrderPrintCompleteHttpClient httpClient = new OrderPrintCompleteHttpClient(new HttpListener() {
                @Override
                public void onSuccess(Object data) {
                    //记录打印
                    RTUtils.logQuake("3", "标记打印完成", "订单编号:" + orderNo);
                }

                @Override
                public void onFail(int resultCode, String resultMessage) {

                }

                @Override
                public void noNetwork(String resultMessage) {

                }
            });

            TaskHttpFacade.sendRequest(httpClient, paramMap);
        }
    }

    /**
     * 清除打印任务
     */
    public static void clearPrintTask() {
        // Empties only the wait map; the complete map is untouched, so completed orders still keep
        // printOrder(String) from fetching them again.
        Map<String, PrintOrderModel> printTaskWaitMap = PrintData.getInstance().getWaitPrintMap();
        if (printTaskWaitMap != null && printTaskWaitMap.size() > 0) {
            printTaskWaitMap.clear();
        }
    }

    /**
     * 订单打印
     */
    public static void printOrder() {
        // Starts PrintService on every call, including when an earlier start is still running;
        // callers in this class put the order in the wait map before calling this, and nothing
        // starts when mContext is null.
        Application mContext = x.app();
        if (mContext != null) {
            //启动后台打印服务
            Intent printIntent = new Intent(mContext, PrintService.class);
            mContext.startService(printIntent);
        }
    }
}
