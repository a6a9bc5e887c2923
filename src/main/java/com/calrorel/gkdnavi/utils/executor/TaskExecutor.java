/*
 * Abstract executor for posting work to the main thread or to disk I/O; executeOnMainThread runs
 * work inline when already on the main thread.
 */
package com.calrorel.gkdnavi.utils.executor;

/**
 * @description 任务执行器
 */
public abstract class TaskExecutor {
    public void executeOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }

    public abstract void postToMainThread(Runnable runnable);

    public abstract void executeOnDiskIO(Runnable runnable);

    public abstract boolean isMainThread();
}
