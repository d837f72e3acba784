/*
 * Turns push messages delivered to this Handler into in-app reactions. handleMessage parses the
 * message object's text as a JSON map and acts on its type field: it sets the application's
 * refresh flags, starts printing, posts a system notification with a sound and, while the app is
 * in the foreground, shows a banner, a cancel-order dialog or a refresh of the visible home tab.
 * Messages other than UPDATE_APP are acted on only when their userId matches the logged-in user.
 * The banner popup is stored on the current activity and hidden by a delayed runnable that each
 * new banner reschedules.
 */
package com.rt.picker.getui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rt.lib.core.xutils.common.util.DensityUtil;
import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.base.RTActivityManager;
import com.rt.picker.base.RTApplication;
import com.rt.picker.base.RTBaseActivity;
import com.rt.picker.http.model.UserModel;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.main.home.activity.PickerDivideGoodsActivity;
import com.rt.picker.main.home.activity.PickerGroupOrderActivity;
import com.rt.picker.main.home.activity.PickerSignOutStockActivity;
import com.rt.picker.main.home.fragment.HomeFnOrderFragment;
import com.rt.picker.main.home.fragment.HomeMonitorFragment;
import com.rt.picker.main.home.fragment.HomePickerFragment;
import com.rt.picker.main.setting.utils.VersionCheck;
import com.rt.picker.utils.PrintUtil;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The implicit super() call binds this Handler to the Looper of the constructing thread, so
 * handleMessage and every UI call it makes run on that thread.
 */
public class MessageHandler extends Handler{

    /**
     * Application context, not an activity, so it can be used for ringtones, layout inflation and
     * notification intents whichever screen is current.
     */
    private Context context;
    private RTApplication application;
    private PopupWindow mPopupWindow;
    /**
     * Hides the banner after its display time, clearing the text first. Any exception is logged
     * rather than thrown, because this runs later from the handler queue, outside showBanner's try
     * block.
     */
    private Runnable messageHideRunnable = new Runnable(){
        @Override
        public void run() {
            try{
                messageTextView.setText("");
                mPopupWindow.dismiss();
            }catch(Exception e){
                Log.d("PUSH_TAG", Log.getStackTraceString(e));
            }
        }
    };
    private TextView messageTextView;
    /**
     * Separate timer handler for the banner, so hide callbacks can be removed and reposted without
     * touching push messages queued on this handler.
     */
    private Handler messageHandler = new Handler();
    /**
     * Both ringtones are loaded on first use and cached in these fields, so later messages reuse
     * the same Ringtone objects.
     */
    private Ringtone defaultRingTone,feiniuOrderRingTone;
    private Vibrator vibrator;
    /**
     * Incremented after every posted notification, so the first notification uses id 0, the next
     * id 1, and each stays as its own entry.
     */
    public int NOTIFY_ID = 0; //给notifi定义一个id值，如果id值一样的话，notifi的内容会被覆盖
    public NotificationManager mNotificationManager;
    public NotificationCompat.Builder mBuilder;


    /**
     * Only stores references. The notification manager and builder stay null until
     * sendNotification runs.
     */
    public MessageHandler(RTApplication application) {
        this.application = application;
        this.context = application.getApplicationContext();
    }

    /**
     * Builds an android.resource URI from the package name and the raw resource id, so the sound
     * is played from the APK itself.
     */
    private Ringtone getFeiniuOrderRingTone(){
        if(feiniuOrderRingTone == null){
            Uri orderRingUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.feiniu_order);
            feiniuOrderRingTone = RingtoneManager.getRingtone(context, orderRingUri);
        }
        return feiniuOrderRingTone;
    }

    private Ringtone getDefaultRingTone(){
        if(defaultRingTone == null){
            // Uses the user's current default notification sound. The result is cached, so a later
            // change to that setting is not seen by this handler.
            Uri notification = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            defaultRingTone = RingtoneManager.getRingtone(context, notification);
        }
        return defaultRingTone;
    }

    /**
     * The Vibrator is taken from the first activity passed in and then reused; each call vibrates
     * for 500 ms.
     */
    private void playVibrate(Activity activity){
        if(vibrator == null){
            vibrator =  (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(500);
    }

    /**
     * Scans the running processes for one named like this package with foreground importance. A
     * null process list counts as background, so no banner or in-app refresh is shown.
     */
    private boolean isAppOnForeground() {
        boolean isOnForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager .getRunningAppProcesses();
        if (appProcesses == null)
            return isOnForeground;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForeground = true;
                break;
            }
        }
        return isOnForeground;
    }

    @Override
    public void handleMessage(Message msg) {
        try{
            Gson gson = new Gson();
            // Parses whatever text msg.obj yields into an untyped Map. Invalid JSON throws, and
            // the catch at the end of this method logs it, so that message is dropped.
            Map resultMap = gson.fromJson(msg.obj.toString(), Map.class);
            UserModel userModel = ((RTApplication)x.app()).getUserModel();
            // The current activity may be any screen, or null; later branches check its type
            // before touching screen-specific methods.
            RTBaseActivity activity = (RTBaseActivity) RTActivityManager.getInstance().getCurrentActivity();
           // Only what == 0 messages that carry a type are handled; any other message is ignored
           // without logging.
           if(msg.what == 0 && resultMap.get("type") != null){
                String type = resultMap.get("type").toString();
                Object dataUserId = resultMap.get("userId");
               // UPDATE_APP is handled before the user check, so it reaches every logged-in or
               // logged-out user.
               if(type.equals("UPDATE_APP")){
                   // The backend version check runs only when the isUpdate value's string form is
                   // exactly "1". Otherwise the user is only told that an update exists, through a
                   // notification with a filled-in msg.
                   if(resultMap.get("isUpdate") != null && resultMap.get("isUpdate").toString().equals("1")){
                       new VersionCheck(activity).backendCheck();
                   }else{
                       resultMap.put("msg", "有最新版本可更新");
                       sendNotification(activity, resultMap);
                   }
               }else if(userModel != null && userModel.getId() != null && dataUserId != null && userModel.getId().toString().equals(dataUserId.toString())){
                     // A claim needs no notification. The application plays its new-task ring,
                     // marks the receive-task list stale and, if the picker tab (page 2) is
                     // showing, refreshes the pending-claim list right away.
                     if (type.equals("CLAIM_PICKING")) {
                        ((RTApplication)x.app()).playNewTaskRing(activity, context);
                        ((RTApplication)x.app()).refresh_picker_receive_task_list = true;
                        if (activity instanceof HomeActivity) {
                            if (((HomeActivity) activity).getCurrentPageId() == 2) {
                                HomePickerFragment fragment = ((HomeActivity) activity).getHomePickerFragment();
                                if (fragment != null) {
                                    fragment.refreshDataList(Constant.PickerMenu.PENDING_CLAIM);
                                }
                            }
                        }
                    } else {
                        // The flags set below mark lists as stale for screens that are not visible
                        // now. A type may set several of them; CANCEL_ORDER, for example, marks
                        // all three monitor lists.
                        if (StringUtils.equals(type, "START_WORK") || type.equals("END_WORK")) {
                            ((RTApplication)x.app()).refresh_monitor_duty_person = true;
                        }
                        if (StringUtils.equals(type, "DELIVER_TIMEOUT") || type.equals("DELIVER_TIMEOUT_FINISH")) {
                            ((RTApplication)x.app()).refresh_monitor_deliver_overtime = true;
                        }
                        if (StringUtils.equals(type, "ACCEPT_TIMEOUT") || type.equals("ACCEPT_TIMEOUT_FINISH")) {
                            ((RTApplication)x.app()).refresh_monitor_receive_overtime = true;
                        }
                        if (StringUtils.equals(type, "PICKING_LACK") || type.equals("PICKING_LACK_FINISH")) {
                            ((RTApplication)x.app()).refresh_monitor_lack_stock = true;
                        }
                        if (StringUtils.equals(type, "CANCEL_ORDER")) {
                            ((RTApplication)x.app()).refresh_monitor_deliver_overtime = true;
                            ((RTApplication)x.app()).refresh_monitor_receive_overtime = true;
                            ((RTApplication)x.app()).refresh_monitor_lack_stock = true;
                        }
                        if (StringUtils.equals(type, "NEW_PICKING")) {
                            ((RTApplication)x.app()).refresh_picker_receive_task_list = true;
                        }

                        if(StringUtils.equals(type, "NEW_ORDER")){
                            ((RTApplication)x.app()).refresh_fnOrder_list = true;

                            // Prints the single order only when orderNo is present and not blank;
                            // a missing or non-string value is skipped or, if it cannot be cast,
                            // ends the method through the catch.
                            String orerNo = (String)resultMap.get("orderNo");
                            if(StringUtils.isNotBlank(orerNo)){
                                PrintUtil.printOrder(orerNo);
                            }
                        }

                        if(StringUtils.equals(type, "NEED_PRINT")){ //批量打印订单
                            String orerNos = (String)resultMap.get("orderNos");
                            if(StringUtils.isNotBlank(orerNos)){
                                // orderNos is a comma-separated list, so "A1,B2" prints the two
                                // orders "A1" and "B2". StringUtils.split drops empty pieces, so
                                // "A1,,B2" also prints just those two.
                                String[] orderArr = StringUtils.split(orerNos, ",");
                                PrintUtil.printOrders(orderArr);
                            }
                        }

                        // Every handled type except START_WORK posts a system notification,
                        // whether the app is in the foreground or not. The foreground-only UI
                        // follows.
                        if ("START_WORK".equals(type)==false) {
                            sendNotification(activity, resultMap);
                        }
                        //应用在前台时显示banner并刷新列表
                        if (isAppOnForeground()) {
                            if (type.equals("NEW_PICKING")) { //显示banner并刷新列表
                                showBanner(activity, resultMap);
                                refreshDataList(activity, resultMap);
                            } else if (type.equals("CANCEL_ORDER")) {
                                // Role "2" gets a dialog. Its update button reloads the page only
                                // on the group order, divide goods or grouped sign-out screens;
                                // any other screen gets a plain acknowledge dialog.
                                if (userModel.getRoleId().equals("2")) {
                                    if (activity instanceof PickerGroupOrderActivity
                                            || activity instanceof PickerDivideGoodsActivity
                                            || (activity instanceof PickerSignOutStockActivity && ((PickerSignOutStockActivity) activity).isGroup())
                                            ) {
                                        showCancelOrderDialog(activity, resultMap, true);
                                    } else {
                                        showCancelOrderDialog(activity, resultMap, false);
                                    }
                                } else {
                                    // For any other role the current activity is cast to
                                    // HomeActivity. Any other screen throws here and the outer
                                    // catch logs it, so no refresh happens.
                                    HomeActivity ha = (HomeActivity)activity;
                                    if (ha.getCurrentPageId() == 1) {
                                        refreshDataList(activity, resultMap);
                                    }
                                }
                            } else {
                                // These three types still refresh lists below; only the banner is
                                // left out.
                                if("START_WORK".equals(type) || "PICKING_LACK_FINISH".equals(type) || "NEED_PRINT".equals(type)){ //上班、结货、打印提醒不显示banner
                                    //do nothing
                                }else{
                                    showBanner(activity, resultMap);
                                }
                                refreshDataList(activity, resultMap);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    /**
     * Maps a message type to the home tab it affects and refreshes that tab's list only if
     * HomeActivity is showing it: page 1 for monitor lists, page 2 for the picker list and page 5
     * for the order list.
     */
    private void refreshDataList(Activity activity, Map resultMap){
        try{
            String type = (String)resultMap.get("type");
            if(activity == null || resultMap == null)
                return;

            if(StringUtils.equals(type, "START_WORK") || type.equals("END_WORK")){
                if (activity instanceof HomeActivity) {
                    if (((HomeActivity) activity).getCurrentPageId() == 1) {
                        HomeMonitorFragment fragment = ((HomeActivity) activity).getMonitorFragment();
                        if (fragment != null) {
                            fragment.refreshDataList(Constant.MonitorMenu.DUTY_PERSON);
                        }
                    }
                }
            }else if(StringUtils.equals(type, "DELIVER_TIMEOUT") || StringUtils.equals(type, "DELIVER_TIMEOUT_FINISH") || StringUtils.equals(type, "CANCEL_ORDER")){
                if (activity instanceof HomeActivity) {
                    if (((HomeActivity) activity).getCurrentPageId() == 1) {
                        HomeMonitorFragment fragment = ((HomeActivity) activity).getMonitorFragment();
                        if (fragment != null) {
                            fragment.refreshDataList(Constant.MonitorMenu.DELIVER_OVERTIME);
                        }
                    }
                }
            }
            // These checks are separate ifs rather than else-ifs, so CANCEL_ORDER on page 1
            // refreshes deliver-overtime, receive-overtime and lack-stock in turn: three refresh
            // calls.
            if(StringUtils.equals(type, "ACCEPT_TIMEOUT") || StringUtils.equals(type, "ACCEPT_TIMEOUT_FINISH") || StringUtils.equals(type, "CANCEL_ORDER")){
                if (activity instanceof HomeActivity) {
                    if (((HomeActivity) activity).getCurrentPageId() == 1) {
                        HomeMonitorFragment fragment = ((HomeActivity) activity).getMonitorFragment();
                        if (fragment != null) {
                            fragment.refreshDataList(Constant.MonitorMenu.RECEIVE_OVERTIME);
                        }
                    }
                }
            }
            if(StringUtils.equals(type, "PICKING_LACK") || StringUtils.equals(type, "PICKING_LACK_FINISH") || StringUtils.equals(type, "CANCEL_ORDER")){
                if (activity instanceof HomeActivity) {
                    if (((HomeActivity) activity).getCurrentPageId() == 1) {
                        HomeMonitorFragment fragment = ((HomeActivity) activity).getMonitorFragment();
                        if (fragment != null) {
                            fragment.refreshDataList(Constant.MonitorMenu.LACK_STOCK);
                        }
                    }
                }
            }else if(StringUtils.equals(type, "NEW_PICKING")){
                if (activity instanceof HomeActivity) {
                    if (((HomeActivity) activity).getCurrentPageId() == 2) {
                        HomePickerFragment fragment = ((HomeActivity) activity).getHomePickerFragment();
                        if (fragment != null) {
                            fragment.refreshDataList(Constant.PickerMenu.PENDING_CLAIM);
                        }
                    }
                }
            }else if(StringUtils.equals(type, "NEW_ORDER")){
                if(activity instanceof HomeActivity){
                    if(((HomeActivity) activity).getCurrentPageId() == 5){
                        HomeFnOrderFragment fragment = ((HomeActivity) activity).getOrderFragment();
                        if(fragment != null){
                            fragment.refreshDataList();
                        }
                    }
                }
            }
        }catch (Exception e){
            RTUtils.log(e);
        }
    }

    /**
     * Shows nothing when msg is missing or empty. The dialog cannot be dismissed by back or
     * outside taps, so the user must press one of its buttons.
     */
    private void showCancelOrderDialog(final Activity activity, Map resultMap, boolean isNeedUpdate){
        try{
            if(resultMap.get("msg") != null && resultMap.get("msg").toString().length() > 0){
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(resultMap.get("msg").toString());
                builder.setCancelable(false);
                if(isNeedUpdate){
                    builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reloads whichever of the three order screens is open so it drops the
                            // cancelled order; "取消" closes the dialog and leaves the page as it
                            // is.
                            if (activity instanceof PickerGroupOrderActivity) {
                                ((PickerGroupOrderActivity) activity).refreshPage();
                            } else if (activity instanceof PickerDivideGoodsActivity) {
                                ((PickerDivideGoodsActivity) activity).refreshPage();
                            } else if (activity instanceof PickerSignOutStockActivity) {
                                ((PickerSignOutStockActivity) activity).refreshPage();
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });
                }else{
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Refreshes the picker tab only if HomeActivity is still on page 2
                            // when the button is pressed, since the user may have switched tabs
                            // while the dialog was open.
                            if (activity instanceof HomeActivity) {
                                HomeActivity ha = (HomeActivity)activity;
                                if (ha.getCurrentPageId() == 2) {
                                    HomePickerFragment homePickerFragment = ha.getHomePickerFragment();
                                    if (homePickerFragment != null) {
                                        homePickerFragment.refreshPage();
                                    }
                                }
                            }
                        }
                    });
                }
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }catch (Exception e){
            RTUtils.log(e);
        }
    }

    /**
     * Reuses the popup stored on the activity while it is alive, dismissing it first so it can be
     * shown again with new text. A finishing activity, or one with no popup, gets a newly built
     * window.
     */
    private void getPopupWindowInstance(RTBaseActivity activity) {
        if (activity.getPopupMessage() != null && !activity.isFinishing()) {
            mPopupWindow = activity.getPopupMessage();
            mPopupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    /** 创建POPUPWINDOW */
    @SuppressWarnings("deprecation")
    private void initPopuptWindow() {
        // Inflated from the application context with a null parent, so the banner layout's own
        // root layout params are not applied; width and height are set below instead.
        View popupWindow_view = LayoutInflater.from(context).inflate(R.layout.layout_base_banner, null);
        mPopupWindow = new PopupWindow(popupWindow_view);
        // A background drawable is set so the popup window can be drawn transparently around the
        // banner's own layout.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    public void showBanner(RTBaseActivity activity, Map resultMap){
        try{
            // Banners need a non-empty msg. The popup is anchored directly below the activity's
            // title_layout with zero offsets.
            if(resultMap.get("msg") != null && resultMap.get("msg").toString().length() > 0){
                View view = activity.findViewById(R.id.title_layout);
                getPopupWindowInstance(activity);
                // Storing the popup on the activity lets the next banner on the same screen reuse
                // and replace it instead of stacking a second window.
                activity.setPopupMessage(mPopupWindow);
                messageTextView = (TextView) mPopupWindow.getContentView().findViewById(R.id.message);
                messageTextView.setText(resultMap.get("msg").toString());
                mPopupWindow.showAsDropDown(view, DensityUtil.dip2px(0), DensityUtil.dip2px(0));
                // Removing the pending hide first restarts the timer, so after two quick messages
                // the banner stays for the full MESSAGE_SHOW_TIME after the second one.
                messageHandler.removeCallbacks(messageHideRunnable);
                messageHandler.postDelayed(messageHideRunnable, Constant.MESSAGE_SHOW_TIME);
            }
        }catch (Exception e){
            RTUtils.log(e);
        }
    }

    public void sendNotification(Activity activity, Map resultMap){
        try{
            if(resultMap.get("msg") != null && resultMap.get("msg").toString().length() > 0){
                // The manager must be assigned before showNotification, which posts through this
                // field.
                mNotificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
                showNotification(resultMap);
                UserModel userModel = ((RTApplication)x.app()).getUserModel();
                String type = resultMap.get("type").toString();
                // For role "2" a new picking task plays the application's new-task ring, and the
                // type-based sound below also plays, so both sound.
                if(type.equals("NEW_PICKING") && userModel.getRoleId().equals("2")){
                    ((RTApplication)x.app()).playNewTaskRing(activity, context);
                }
                // New orders use the bundled order sound plus a vibration. Every other type falls
                // back to the default notification sound, and nothing plays if it cannot be
                // loaded.
                if(type.equals("NEW_ORDER")){
                    if(getFeiniuOrderRingTone() != null){
                        getFeiniuOrderRingTone().play();
                        playVibrate(activity);
                    }
                }else if(type.equals("ACCEPT_TIMEOUT")){
                    if(getDefaultRingTone() != null){
                        getDefaultRingTone().play();
                    }
                }else{
                    if(getDefaultRingTone() != null){
                        getDefaultRingTone().play();
                    }
                }
            }
        }catch (Exception e){
            RTUtils.log(e);
        }
    }

    /**
     * Relies on mNotificationManager already being assigned, which sendNotification does just
     * before calling this. msg must be present, since its text becomes the notification body.
     */
    public void showNotification(Map resultMap){
        UserModel userModel = ((RTApplication)x.app()).getUserModel();
        String type = resultMap.get("type").toString();
        Intent resultIntent = new Intent(context, HomeActivity.class);

        // Tapping opens HomeActivity: role "2" new picking tasks open page 2, monitor-related
        // types for roles "1" or "3" open page 1 with the type, and every other case opens it with
        // no extras.
        if(type.equals("NEW_PICKING") && userModel.getRoleId().equals("2")){
            resultIntent.putExtra("pageId", 2);
        }else if((type.equals("END_WORK") || type.equals("ACCEPT_TIMEOUT") || type.equals("ACCEPT_TIMEOUT_FINISH") || type.equals("DELIVER_TIMEOUT") || type.equals("DELIVER_TIMEOUT_FINISH") || type.equals("PICKING_LACK") || type.equals("PICKING_LACK_FINISH"))
                && (userModel.getRoleId().equals("1") || userModel.getRoleId().equals("3")) ){
            resultIntent.putExtra("pageId", 1);
            resultIntent.putExtra("type", type);
        }
        // Intent matching ignores extras, so each notification's id is its request code and its
        // PendingIntent keeps its own pageId and type extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(application, NOTIFY_ID,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A new builder is made for every notification, so nothing from the previous message
        // carries over.
        mBuilder = new NotificationCompat.Builder(application);
        mBuilder = mBuilder.setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setContentTitle("门店快拣")   // 设置主界面标题
                .setContentText(resultMap.get("msg").toString())        // 消息推送内容
                .setContentIntent(pendingIntent);
        // Posted under the current id before the increment, so the next message gets a new entry
        // rather than replacing this one.
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
        NOTIFY_ID++;
    }
}
