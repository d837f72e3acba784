/*
 * Declares task scheduling: starting one task asynchronously or synchronously, starting a group
 * reported through one callback, and running, posting, delaying or removing plain Runnables.
 */
package com.rt.lib.core.xutils.common;

import com.rt.lib.core.xutils.common.task.AbsTask;

public interface TaskController {
    <T> AbsTask<T> start(AbsTask<T> task);

    <T> T startSync(AbsTask<T> task) throws Throwable;

    <T extends AbsTask<?>> Callback.Cancelable startTasks(Callback.GroupCallback<T> groupCallback, T... tasks);

    void run(Runnable runnable);

    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long delayMillis);

    void removeCallbacks(Runnable runnable);

    void autoPost(Runnable runnable);
}
