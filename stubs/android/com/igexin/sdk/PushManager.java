// Stand-in for the push SDK entry point: no push cloud; starts the push service, gives the registered intent service a client id and delivers payloads handed to sendPayload.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

    private static PushManager instance;

    /**
     * Random for each PushManager instance, whereas the real SDK gets its client id from its push
     * service.
     */
    private final String clientId = UUID.randomUUID().toString().replace("-", "");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private Class<? extends GTIntentService> intentServiceClass;
    private GTIntentService intentService;

    private final Runnable giveClientId = new Runnable() {
        @Override
        public void run() {
            intentService().onReceiveClientId(context, clientId);
        }
    };

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<?> pushService) {
        this.context = context;
        context.startService(new Intent(context, pushService));
        scheduleClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentServiceClass = service;
        intentService = null;
        scheduleClientId();
    }

    /**
     * Delivers a pushed payload to the registered intent service on the main thread.
     */
    public void sendPayload(final Context context, byte[] payload) {
        final GTTransmitMessage message = new GTTransmitMessage(payload);
        handler.post(new Runnable() {
            @Override
            public void run() {
                intentService().onReceiveMessageData(context, message);
            }
        });
    }

    private void scheduleClientId() {
        if (context != null && intentServiceClass != null) {
            handler.removeCallbacks(giveClientId);
            handler.post(giveClientId);
        }
    }

    private GTIntentService intentService() {
        if (intentService == null) {
            try {
                // Built and given a context directly, so onCreate and the other Service lifecycle
                // callbacks never run.
                intentService = intentServiceClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            intentService.attach(context.getApplicationContext());
        }
        return intentService;
    }
}
