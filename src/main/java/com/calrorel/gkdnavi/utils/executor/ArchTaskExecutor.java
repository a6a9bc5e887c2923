package com.calrorel.gkdnavi.utils.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description 任务执行器: a main-thread handler plus a small pool of background threads for disk
 * and network work.
 */
public final class ArchTaskExecutor extends TaskExecutor {

    /**
     * Volatile, so the unlocked first check in getInstance never sees a half-built instance.
     */
    private static volatile ArchTaskExecutor sInstance;

    private static final Executor sMainThreadExecutor = new MainThreadExecutor();

    /**
     * Resolves the singleton on every call, so this static field can exist before any instance
     * does. Every command lands in the shared disk pool.
     */
    private static final Executor sIOThreadExecutor = command -> getInstance().executeOnDiskIO(command);

    private final Object mLock = new Object();

    /**
     * At most four threads, named arch_disk_io_0, arch_disk_io_1 and so on. Further tasks wait in
     * the pool's queue.
     */
    private final ExecutorService mDiskIO = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private final AtomicInteger mThreadId = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("arch_disk_io_" + mThreadId.getAndIncrement());
            return t;
        }
    });

    /**
     * Created on the first post, not in the constructor. Volatile for the same double-checked
     * pattern as sInstance.
     */
    private volatile Handler mMainHandler;

    private ArchTaskExecutor() {
    }

    public static ArchTaskExecutor getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (ArchTaskExecutor.class) {
            if (sInstance == null) {
                sInstance = new ArchTaskExecutor();
            }
        }
        return sInstance;
    }

    public static Executor getMainThreadExecutor() {
        return sMainThreadExecutor;
    }

    public static Executor getIOThreadExecutor() {
        return sIOThreadExecutor;
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        mDiskIO.execute(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        if (mMainHandler == null) {
            synchronized (mLock) {
                if (mMainHandler == null) {
                    mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mMainHandler.post(runnable);
    }

    @Override
    public boolean isMainThread() {
        // Compares threads directly, so it works from any thread, even before the handler exists.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
