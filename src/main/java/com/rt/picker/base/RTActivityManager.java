/*
 * Keeps a single shared instance holding a weak reference to the activity passed most recently to
 * setCurrentActivity.
 */
package com.rt.picker.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity last created or resumed, without keeping it alive.
 */
public class RTActivityManager {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final RTActivityManager instance = new RTActivityManager();

    private WeakReference<Activity> currentActivity;

    private RTActivityManager() {
    }

    public static RTActivityManager getInstance() {
        return instance;
    }

    /**
     * Returns null before any activity is set, and once the set activity has been garbage
     * collected.
     */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
