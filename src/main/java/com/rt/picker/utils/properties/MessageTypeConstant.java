/*
 * Lists the string message types, each value spelled the same as its constant name, so a raw value
 * read from a message maps straight to one field. Three of them end in _FINISH and close the state
 * that their base type opens: PICKING_LACK, ACCEPT_TIMEOUT and DELIVER_TIMEOUT.
 */
package com.rt.picker.utils.properties;

public class MessageTypeConstant {

    public static final String END_WORK = "END_WORK";//结束工作
    public static final String START_WORK = "START_WORK";//开始工作
    public static final String NEW_PICKING = "NEW_PICKING";//新拣货单
    public static final String CLAIM_PICKING = "CLAIM_PICKING";//认领
    public static final String CANCEL_ORDER = "CANCEL_ORDER";//取消订单
    public static final String NEW_ORDER = "NEW_ORDER";//新订单
    public static final String ACCEPT_TIMEOUT = "ACCEPT_TIMEOUT";//超时揽收
    public static final String DELIVER_TIMEOUT = "DELIVER_TIMEOUT";//超时配送
    public static final String NEED_PRINT = "NEED_PRINT";//打印
    public static final String PICKING_LACK = "PICKING_LACK";//拣货单缺货
    public static final String UPDATE_APP = "UPDATE_APP";//更新app
    public static final String PICKING_LACK_FINISH = "PICKING_LACK_FINISH";//完成缺货
    public static final String ACCEPT_TIMEOUT_FINISH = "ACCEPT_TIMEOUT_FINISH";//完成超时揽收
    public static final String DELIVER_TIMEOUT_FINISH = "DELIVER_TIMEOUT_FINISH";//完成超时配送
}
