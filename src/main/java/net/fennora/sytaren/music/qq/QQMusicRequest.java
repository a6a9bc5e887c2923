/*
 * Runs QQ Music API calls off the caller's thread under a watchdog. Each request becomes a
 * RequestTask posted to one shared worker HandlerThread, while a separate timeout HandlerThread
 * created by init schedules two checks per task. After 10 s it asks QQ Music to start its process;
 * after 13 s it marks the task timed out and reports onTimeout. A reply that comes first cancels
 * both checks and reaches onResponse, while one arriving after the timeout is dropped. init must
 * run before any request, and destroy stops both threads.
 */
package net.fennora.sytaren.music.qq;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.tencent.qqmusic.third.api.contract.CommonCmd;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;

public class QQMusicRequest {
    private static final String TAG = "QQMusicRequest";
    /**
     * Both delays count from posting, not from when the worker picks the task up, so time spent
     * queued behind earlier requests counts too.
     */
    private static final int TIME_OUT = 13000;
    private static final int TIME_START_PROCESS = 10000;
    private static final AtomicInteger mExecuteThreadId = new AtomicInteger();
    private static ExecuteHandler mExecuteHandler;
    private static Handler mTimeoutHandler;
    /**
     * Uptime of the last process start, shared by all tasks so starts happen at most once per 5000
     * ms; a successful reply resets it to 0 so the next stall can start the process at once.
     */
    private static long mLastResetTime;

    private static class ExecuteHandler extends Handler {
        private final String threadName;

        public ExecuteHandler(Looper looper, String name) {
            super(looper);
            threadName = name;
        }
    }

    /**
     * Creates the timeout thread only once; until it exists, doRequest and doRequestAsync log and
     * drop every request.
     */
    public static void init() {
        if (mTimeoutHandler == null) {
            HandlerThread timeoutThread = new HandlerThread("QQMusicRequest-TimeoutThread");
            timeoutThread.start();
            mTimeoutHandler = new Handler(timeoutThread.getLooper());
        }
    }

    public static void destroy() {
        releaseExecuteHandler();
        if (mTimeoutHandler != null) {
            mTimeoutHandler.getLooper().quit();
            mTimeoutHandler = null;
        }
    }

    public interface OnResponseListener {
        void onResponse(Bundle resp);

        void onTimeout();

        void onException(RemoteException e);
    }

    public static void doRequest(IQQMusicApi api,
                                 String url,
                                 Bundle request,
                                 OnResponseListener listener) {
        if (mTimeoutHandler != null) {
            RequestTask task = new RequestTask(api, url, request, listener, false);
            // The task and its two watchdog runnables are scheduled together, and only onResult
            // removes the runnables.
            getExecuteHandler().post(task);
            mTimeoutHandler.postDelayed(task.mStartProcessRunnable, TIME_START_PROCESS);
            mTimeoutHandler.postDelayed(task.mTimeoutRunnable, TIME_OUT);
        } else {
            L.e(TAG, "doRequest() mTimeoutHandler is null");
        }
    }

    public static void doRequestAsync(IQQMusicApi api,
                                      String url,
                                      Bundle request,
                                      OnResponseListener listener) {
        if (mTimeoutHandler != null) {
            RequestTask task = new RequestTask(api, url, request, listener, true);
            getExecuteHandler().post(task);
            mTimeoutHandler.postDelayed(task.mStartProcessRunnable, TIME_START_PROCESS);
            mTimeoutHandler.postDelayed(task.mTimeoutRunnable, TIME_OUT);
        } else {
            L.e(TAG, "doRequestAsync() mTimeoutHandler is null");
        }

    }

    /**
     * Recreates the worker after releaseExecuteHandler has quit it, numbering each new thread in
     * turn, e.g. ExecuteThread-0 then ExecuteThread-1. It is synchronized with that release, which
     * runs on the timeout thread.
     */
    private static synchronized Handler getExecuteHandler() {
        if (mExecuteHandler == null) {
            String threadName = "QQMusicRequest-ExecuteThread-" + mExecuteThreadId.getAndIncrement();
            L.d(TAG, "getExecuteHandler() createNewThreadHandler " + threadName);
            HandlerThread executeThread = new HandlerThread(threadName);
            executeThread.start();
            mExecuteHandler = new ExecuteHandler(executeThread.getLooper(), threadName);
        }
        return mExecuteHandler;
    }

    private static synchronized void releaseExecuteHandler() {
        if (mExecuteHandler != null) {
            String threadName = mExecuteHandler.threadName;
            mExecuteHandler.getLooper().quit();
            mExecuteHandler = null;
            L.d(TAG, "releaseExecuteHandler() threadName: " + threadName);
        }
    }

    private static class RequestTask implements Runnable {
        private final Runnable mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Set first so that onResult ignores any reply that arrives after this point.
                isTimeout.set(true);
                L.d(TAG, "mTimeoutRunnable run, url is: " + url);
                // Quits the worker thread only while this task is still blocking it, so a hung
                // call does not block later requests. Requests already queued on it are dropped
                // and never answered.
                if (isRunning.get()) {
                    releaseExecuteHandler();
                }
                if (mListener != null) {
                    mListener.onTimeout();
                } else {
                    L.e(TAG, "mListener = " + mListener);
                }
            }
        };
        private final Runnable mStartProcessRunnable = new Runnable() {
            @Override
            public void run() {
                L.d(TAG, "mStartProcessRunnable run, url is: " + url);
                startQQMusicProcess();
            }
        };
        private final boolean async;
        private IQQMusicApi api;
        private String url;
        private Bundle request;
        private OnResponseListener mListener;
        private QQMusicApiCallback musicApiCallback;
        private AtomicBoolean isTimeout = new AtomicBoolean(false);
        /**
         * isRunning is true only while run() is making the remote call, and the timeout runnable
         * checks it to decide whether to quit the worker.
         */
        private final AtomicBoolean isRunning = new AtomicBoolean(false);


        RequestTask(IQQMusicApi api,
                    String url,
                    Bundle request,
                    OnResponseListener listener,
                    boolean async) {
            this.api = api;
            this.url = url;
            this.request = request;
            this.mListener = listener;
            this.async = async;
            musicApiCallback = new QQMusicApiCallback(this);
        }

        /**
         * Binder callback for async calls. It holds the task weakly, so a reply for a task that is
         * no longer reachable is ignored. onReturn runs on a binder thread, not on the worker.
         */
        static class QQMusicApiCallback extends IQQMusicApiCallback.Stub {
            private final WeakReference<RequestTask> mRequestTask;

            public QQMusicApiCallback(RequestTask requestTask) {
                mRequestTask = new WeakReference<>(requestTask);
            }

            @Override
            public void onReturn(Bundle resp) throws RemoteException {
                if (mRequestTask.get() != null) {
                    mRequestTask.get().onResult(resp);
                }
            }
        }

        /**
         * Runs on the worker for sync calls and from the binder callback for async ones. A timely
         * reply cancels both watchdog runnables and resets mLastResetTime before the bundle
         * reaches the listener; with no listener it is discarded.
         */
        private void onResult(Bundle response) {
            if (isTimeout.get()) {
                L.w(TAG, "onResult timeout async:" + async + " url is:" + url);
            } else {
                if (mTimeoutHandler != null) {
                    mTimeoutHandler.removeCallbacks(mStartProcessRunnable);
                    mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
                }
                if (mListener != null) {
                    L.v(TAG, "onResult success async:" + async + ",url:" + url);
                    mLastResetTime = 0L;
                    OnResponseListener listener = mListener;
                    if (listener != null) {
                        listener.onResponse(response);
                    }
                }
            }
        }

        private void startQQMusicProcess() {
            long currentTime = SystemClock.uptimeMillis();
            // Example: a start at uptime 20000 ms blocks others until 25000 ms, so another stalled
            // task whose check fires at 23000 ms does nothing.
            if (currentTime - mLastResetTime >= 5000) {
                Context mContext = MainApplication.getInstance();
                if (mContext != null) {
                    CommonCmd.startQQMusicProcess(mContext, mContext.getPackageName());
                    L.w(TAG, "url:" + url + " have no response, startQQMusicProcess");
                    mLastResetTime = SystemClock.uptimeMillis();
                }
            }
        }

        @Override
        public void run() {
            isRunning.set(true);
            try {
                // An async call returns once handed over, so isRunning drops back and a later
                // timeout leaves the worker alone; a sync call keeps the worker blocked in execute
                // until QQ Music answers.
                if (async) {
                    L.v(TAG, "executeAsync url is:" + url);
                    api.executeAsync(url, request, musicApiCallback);
                } else {
                    L.v(TAG, "execute url is:" + url);
                    Bundle bundle = api.execute(url, request);
                    onResult(bundle);
                }
            } catch (RemoteException e) {
                // A remote failure goes to onException, and the watchdog runnables stay scheduled
                // because only onResult cancels them.
                if (mListener != null) {
                    mListener.onException(e);
                }
            } finally {
                isRunning.set(false);
            }
        }
    }
}
