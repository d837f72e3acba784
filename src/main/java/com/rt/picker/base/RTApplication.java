/*
 * Holds process-wide state for the app: it tracks every live activity through lifecycle callbacks,
 * holds the logged-in user and token, and keeps per-page sets of checked task numbers along with
 * public refresh flags. onCreate sets up libraries, push and crash reporting, skipping all of it
 * in the push-service processes, and then restores any saved user from preferences. toLogin walks
 * the activity list to finish every screen except the login one, then clears the session. The
 * new-task alert pairs a MediaPlayer with the Vibrator: playNewTaskRing asks the server whether
 * tasks can be claimed and starts the alert when they can, while stopPlayNewTaskRing silences it,
 * with startRing and playing as the flags they share.
 */
package com.rt.picker.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.igexin.sdk.PushManager;
import com.pgyersdk.crash.PgyCrashManager;
import com.rt.lib.core.realm.RealmUtil;
import com.rt.lib.core.xutils.x;
import com.rt.picker.getui.GetuiIntentService;
import com.rt.picker.getui.GetuiPushService;
import com.rt.picker.getui.MessageHandler;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.UserModel;
import com.rt.picker.http.task.PickingIsClaimPickingHttpClient;
import com.rt.picker.main.login.activity.LoginActivity;
import com.rt.picker.storage.RTModules;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;
import com.rt.picker.utils.properties.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RTApplication extends Application {

    /**
     * Entries are added in onActivityCreated and removed in onActivityDestroyed, so the list holds
     * only activities created after the callbacks were registered in onCreate.
     */
    private List<Activity> activityList = new ArrayList<>();
    private MessageHandler handler;

    public boolean refresh_picker_receive_task_list = false; //刷新待领取-任务列表
    public boolean refresh_picker_my_task_list = false; //刷新我的任务列表

    public boolean refresh_monitor_duty_person = false; //刷新责任人看板
    public boolean refresh_monitor_deliver_overtime = false; //刷新发货超时看板
    public boolean refresh_monitor_receive_overtime = false; //刷新抢单超时看板
    public boolean refresh_monitor_lack_stock = false; //刷新缺货看板

    public boolean refresh_fnOrder_list = false; //刷新订单分组列表

    /**
     * Task numbers checked on each page, chosen by Constant.CheckType in addListChecked and
     * removeListChecked; since these are sets, adding the same number twice keeps one entry.
     */
    public Set<String> checked_page_my_task = new HashSet<>();
    public Set<String> checked_page_group_order = new HashSet<>();
    public Set<String> checked_page_group_order_divide = new HashSet<>();

    /**
     * 是否开启订单提示音
     */
    public boolean startRing = true;
    //设备信息ID
    private String CID;
    //用户对象
    private UserModel userModel;
    //用户token
    private String token;

    @Override
    public void onCreate() {
        super.onCreate();

        // 推送服务进程中不做初始化
        String processName = RTUtils.getProcessName(this, android.os.Process.myPid());
        // If the process name cannot be found it is null, and setup then runs in full; only names
        // ending in the two push-service suffixes return early, leaving that process with no
        // handler, callbacks, database or session.
        if (processName != null) {
            if (processName.endsWith(":pushservice") || processName.endsWith(":WakePushService")) {
                return;
            }
        }

        // sendMessage forwards to this handler, so it is usable only in a process that got past
        // the early return.
        if (handler == null) {
            handler = new MessageHandler(this);
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Both creation and resume set the current activity, so the most recently created
                // or resumed screen is the one held.
                RTActivityManager.getInstance().setCurrentActivity(activity);
                addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                RTActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeActivity(activity);
            }
        });
        x.Ext.init(this);
        x.Ext.setDebug(false);

        RealmUtil.getInstance().init(getBaseContext(), null, 1L, null, new RTModules());

        // 个推sdk初始化
        PushManager.getInstance().initialize(this, GetuiPushService.class);
        // The SDK is initialized with its service class first, and the intent service is
        // registered after that.
        PushManager.getInstance().registerPushIntentService(this, GetuiIntentService.class);
        PgyCrashManager.register(this);

        // Restores the session from an earlier login; a saved model without a token is ignored,
        // leaving userModel and token null.
        UserModel model = PreferencesUtil.getUserModel();
        if (model != null && model.getToken() != null) {
            userModel = model;
            token = model.getToken();
        }

        // startRing is declared true but cleared here, so no alert plays until playNewTaskRing
        // finds claimable tasks and sets it again.
        stopPlayNewTaskRing();
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * List.remove drops the first matching entry; an activity not in the list is ignored.
     */
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    // 跳转到登录页面
    public void toLogin() {
        try {
            // Iterates over a copy because finishing an activity can remove it from activityList
            // through onActivityDestroyed. LoginActivity is left open; with none open, a new one
            // is started.
            List<Activity> l = new ArrayList<>();
            l.addAll(activityList);
            boolean loginOpen = false;
            // Null entries are neither finished nor counted as an open login screen.
            for (Activity a : l) {
                if (a != null && !(a instanceof LoginActivity))
                    a.finish();
                else if (a != null)
                    loginOpen = true;
            }
            // The saved session is removed as well, so the next RTBaseActivity.onCreate cannot
            // restore it from preferences and is sent back here.
            PreferencesUtil.clearUserModel();
            userModel = null;
            token = null;
            stopPlayNewTaskRing();
            if (!loginOpen) {
                Intent intent = new Intent(this, LoginActivity.class);
                // NEW_TASK is required when starting from the application context, and CLEAR_TASK
                // drops whatever remains in that task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the caller gets no sign that the switch to
            // login stopped partway.
            RTUtils.log(e);
        }
    }

    @SuppressWarnings("deprecation")
    public void stopPlayNewTaskRing() {
        try {
            startRing = false;
            if (newTaskRingTone != null) {
                newTaskRingTone.pause();
                playing = false;
            }
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers must be in a process where onCreate built the handler.
     */
    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * A null page, or one matching none of the three CheckType constants, is ignored, and removing
     * a number that is absent does nothing.
     */
    public void removeListChecked(Integer page, String taskNumber) {
        if (page != null) {
            switch (page) {
                case Constant.CheckType.MY_TASK:
                    checked_page_my_task.remove(taskNumber);
                    break;
                case Constant.CheckType.GROUP_ORDER:
                    checked_page_group_order.remove(taskNumber);
                    break;
                case Constant.CheckType.GROUP_ORDER_DIVIDE:
                    checked_page_group_order_divide.remove(taskNumber);
                    break;
            }
        }
    }

    /**
     * Same page rule as removeListChecked: the page picks the set that receives the task number,
     * and a null or unknown page is ignored.
     */
    public void addListChecked(Integer page, String taskNumber) {
        if (page != null) {
            switch (page) {
                case Constant.CheckType.MY_TASK:
                    checked_page_my_task.add(taskNumber);
                    break;
                case Constant.CheckType.GROUP_ORDER:
                    checked_page_group_order.add(taskNumber);
                    break;
                case Constant.CheckType.GROUP_ORDER_DIVIDE:
                    checked_page_group_order_divide.add(taskNumber);
                    break;
            }
        }
    }

    /**
     * Both are created on the first alert and kept afterwards; stopping only pauses and cancels
     * them.
     */
    private MediaPlayer newTaskRingTone;
    private Vibrator vibrator;

    /**
     * Plays only when the stored user has status 1 and startRing is set. The first call creates
     * the player and vibrator and, when not already playing, starts the sound with a 500 ms
     * vibration. Each call installs a completion listener that, 3000 ms after the sound ends,
     * plays it again with another vibration while the conditions still hold, and otherwise pauses
     * and cancels. For a 2 s clip, the alert therefore repeats about every 5 s until stopped.
     */
    public void startPlayNewTaskRing(final Activity activity, Context context) {
        try {
            // The model is read once here; the delayed restart checks the status of this same
            // object, not of any model set later through setUserModel.
            final UserModel userModel = ((RTApplication) x.app()).getUserModel();

            if (userModel != null && userModel.getUserStatus() == 1) {
                if (startRing) {
                    if (newTaskRingTone == null) {
                        Uri ringUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131034113");
                        newTaskRingTone = MediaPlayer.create(this, ringUri);
                    }

                    if (vibrator == null) {
                        // The vibrator comes from the activity passed on the first call and is
                        // reused by later calls.
                        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    }

                    // playing stays true after the first start and is cleared only by
                    // stopPlayNewTaskRing, so later calls while the loop runs only replace the
                    // completion listener.
                    if (!playing) {
                        newTaskRingTone.start();
                        playing = true;
                        vibrator.vibrate(500);
                    }
                    newTaskRingTone.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            // A Handler built with no arguments posts to the looper of the thread
                            // that delivers onCompletion.
                            Handler delayHandler = new Handler();
                            delayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (userModel != null && userModel.getUserStatus() == 1 && startRing) {
                                        if (!newTaskRingTone.isPlaying()) {
                                            newTaskRingTone.start();
                                            vibrator.vibrate(500);
                                        }
                                    } else {
                                        if (newTaskRingTone != null) {
                                            newTaskRingTone.pause();
                                            if (vibrator != null) {
                                                vibrator.cancel();
                                            }
                                        }
                                    }
                                }
                            }, 3000);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True from the first start until stopPlayNewTaskRing; it does not show whether a clip is
     * sounding at this moment.
     */
    private boolean playing = false;

    /**
     * Asks the server, with an empty query map, whether the current user can claim a task. A true
     * result starts the alert; false, a failure or no network each stop it. The activity and
     * context are passed on for the vibrator and the sound URI.
     */
    public void playNewTaskRing(final Activity activity, final Context context) {
        //检查当前用户是否有订单可以抢
        Map<String, Object> queryMap = new HashMap<>();
        TaskHttpFacade.sendRequest(new PickingIsClaimPickingHttpClient(new HttpListener() {
            @Override
            public void onSuccess(Object object) {
                // The success payload is expected to be a non-null Boolean.
                boolean isClaim = (Boolean) object;
                if (isClaim) {
                    // Must be set before the call, since startPlayNewTaskRing does nothing while
                    // startRing is false, and both onCreate and stopPlayNewTaskRing leave it
                    // false.
                    startRing = true;
                    startPlayNewTaskRing(activity, context);
                } else {
                    stopPlayNewTaskRing();
                }
            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                stopPlayNewTaskRing();
            }

            @Override
            public void noNetwork(String url) {
                stopPlayNewTaskRing();
            }
        }), queryMap);
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public String getToken() {
        return token;
    }

    /**
     * The token and the user model are set separately; RTBaseActivity sets both together when it
     * restores from preferences.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
