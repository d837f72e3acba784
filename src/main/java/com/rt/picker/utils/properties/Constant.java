/*
 * Holds the app's fixed codes as public static final fields, grouped into nested classes by topic:
 * order sources and states, monitor and picker menus, permission menu codes, picking states and
 * shortage types, activity request and result codes, list row view types, build variants, roles
 * and print push types. APP_NAME is the SharedPreferences file name that PreferencesUtil opens on
 * every read and write. Some groups are strings and some are ints, and several reuse the same
 * small values, so a code means something only together with the group it came from.
 */
package com.rt.picker.utils.properties;

public class Constant {
    public static final String APP_NAME = "PICKER";//app名字，用于获取SharedPreferences
    public static final String PUSH_TAG = "PUSH_TAG";//推送
    public static final String HTTP_TAG = "HTTP_TAG";//http请求

    public static final long MESSAGE_SHOW_TIME = 3000;//消失时间

    /**
     * 1000*60 gives 60000, which is one minute when read as milliseconds.
     */
    public static final int REFRESH_CYCLE = 1000*60;//轮询时间间隔

    public static final int PULL_START = 1;

    public static final int PULL_END = 2;

    public static final int PULL_SIZE = 10;

    public static final class OrderType{
        public static final String FEINIU = "10002";//订单来源已订订单
        public static final String MEITUAN = "10020";//订单来源美团外卖
        public static final String BAIDU = "10021";//订单来源百度外卖
        public static final String ELEMA = "10027";//订单来源饿了吗
    }

    public static final class OrderStatus{
        public static final int NORMAL = 0;//订单状态正常
        public static final int CANCEL = 2;//订单状态取消
    }

    public static final class OrderAppointment{
        public static final int NO = 0;//非预约单
        public static final int YES = 1;//预约单
    }

    public static final class MonitorMenu{
        public static final int DUTY_PERSON      = 1;//值班人员
        public static final int DELIVER_OVERTIME = 2;//超时配送
        public static final int RECEIVE_OVERTIME = 3;//超时揽收
        public static final int LACK_STOCK       = 4;//缺货
        public static final int ALL_ORDER        = 5;//全部订单
    }

    public static final class PickerMenu{
        public static final int PENDING_CLAIM = 1;//待认领订单
        public static final int MY_TASK       = 2;//我的任务
    }

    /**
     * These are string codes, unlike the int menu ids of MonitorMenu and PickerMenu. The same
     * strings "1" to "4" also appear in RoleType, so a menu code and a role code must not be
     * compared with each other.
     */
    public static final class Menu{
        public static final String MONITOR          = "1";//监控中心
        public static final String PICKER           = "2";//拣货中心
        public static final String SETTING          = "3";//账号设置
        public static final String WARNING_SETTING  = "4";//预警设置
        public static final String ORDER            = "5";//订单列表
    }

    public static final class PickerOrderStatus {
        public static final int WAIT = 0;//待揽收
        public static final int RECEIVE = 1;//已揽收
        public static final int COMPLETE = 2;//已完成
    }


    /**
     * The values 101 to 105 are all distinct, so each returned result can be told apart by its
     * request code.
     */
    public static final class RequestCode{
        public static final int PICKER_SIGN_OUT_STOCK = 101;//拣货员标记缺货
        public static final int PICKER_DIVIDE_GOODS = 102;//拣货员拆分商品
        public static final int DEAL_LACK_STOCK = 103;//处理缺货
        public static final int PICKER_GROUP_ORDER = 104;//拣货员合单
        public static final int ACCOUNT_ADD = 105;//账号添加
    }

    /**
     * SUCCESS, FAIL and RETURN start at 1, so 0 is not one of these results.
     */
    public static final class ResultCode{
        public static final int SUCCESS = 1;
        public static final int FAIL = 2;
        public static final int RETURN = 3;
    }

    /**
     * NO (0) is the only value meaning no shortage mark; 1 to 5 are the handling states.
     */
    public static final class PickerOrderLackType {
        public static final int NO = 0;//未标记缺货
        public static final int STOCKING = 1;//备货中
        public static final int RETURN = 2;//已退货
        public static final int CHANGE = 3;//已换货
        public static final int OTHER = 4;//其他
        public static final int LACK = 5;//缺货
    }

    public static final class CheckType {
        public static final int MY_TASK = 1;//我的任务
        public static final int GROUP_ORDER = 2;//合单
        public static final int GROUP_ORDER_DIVIDE = 3;//拣货单详情列表界面
    }

    /**
     * Consecutive values from 0 to 3, one for each row layout kind.
     */
    public static final class ExRowViewType {
        public static final int TOOLTIP = 0;
        public static final int HEADER = 1;
        public static final int BODY = 2;
        public static final int FOOTER = 3;
    }

    public static final class Version{
        public static final String BETA    = "BETA";//beta版
        public static final String PREVIEW = "PREVIEW";//预览版
        public static final String ONLINE  = "ONLINE";//正式版
    }

    /**
     * Generic int flags with the same values as OrderAppointment.YES and NO.
     */
    public static final int YES = 1;
    public static final int NO = 0;

    public static final class RoleType{
        public static final String MONITOR = "1";//监控人员
        public static final String PICKER = "2";//拣货员
        public static final String ADMIN = "3";//管理员
        public static final String TEST = "4";//试用账号
    }

    /**
     * The values are the strings "0" to "3", so they are compared as text, not as ints.
     */
    public static final class PrintMsg{//打印推送
        public static final String PRINT_MSG_ORDER           = "0";//打印订单推送
        public static final String PRINT_MSG_PRINT_SUCCESS   = "1";//打印成功后推送
        public static final String PRINT_MSG_PRINT_FAIL      = "2";//打印失败后推送
        public static final String PRINT_MSG_PRINT_COMPLETE  = "3";
    }
}
