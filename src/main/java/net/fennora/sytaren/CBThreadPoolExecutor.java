package net.fennora.sytaren;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.utils.L;

/**
 * The module's shared threads.
 * <ul>
 * <li>execute / runOnSubThread: a fixed pool with a queue, for ordinary background work.</li>
 * <li>executeImmediately: a cached pool that never queues, so the task starts at once even when
 * the fixed pool is busy (used for callbacks that may block).</li>
 * <li>executeDelay / removeExecuteDelay: the task is handed to the fixed pool after the delay; a
 * pending delayed task can be cancelled until it starts.</li>
 * <li>runOnMainThread / removeOnMainDelayRunnable: always posted to the main looper, never run
 * on the calling thread.</li>
 * <li>runOnNewSubThread: a new thread for each task, for long or blocking work.</li>
 * </ul>
 */
public class CBThreadPoolExecutor {
    private static final String TAG = "CBThreadPoolExecutor";
    private static final String HOME_ACTIVITY_CLASS = "net.fennora.sytaren.HomeBaseActivity";

    /**
     * Logs an exception that ended one of the module's threads; the process keeps running.
     */
    public static final Thread.UncaughtExceptionHandler sThreadUncaughtExceptionHandler =
            (thread, throwable) -> L.e(TAG, thread, throwable);

    /**
     * Bound to the main looper when the class loads, so posts run on the UI thread whichever
     * thread loads the class first.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static volatile CBThreadPoolExecutor sInstance;
    /**
     * Written by lifecycle callbacks on the main thread and read from any thread; volatile makes
     * each write visible at once.
     */
    private static volatile boolean sApplicationExit;
    private static final AtomicInteger sNewThreadCount = new AtomicInteger();

    private final ThreadPoolExecutor mExecutor;
    private final ThreadPoolExecutor mImmediateExecutor;
    private volatile Handler mDelayHandler;

    private CBThreadPoolExecutor() {
        // Twice the cores, with at least 4: 2 cores give 4 threads, 8 cores give 16.
        int size = Math.max(4, Runtime.getRuntime().availableProcessors() * 2);
        // Core size equals max size and the queue is unbounded, so the pool never grows past size
        // and extra tasks wait in the queue.
        mExecutor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new NamedThreadFactory("CBPool"));
        // Core threads also end after 30 s idle, so an idle pool holds no threads.
        mExecutor.allowCoreThreadTimeOut(true);
        // SynchronousQueue holds no task: each one goes to an idle thread or to a new thread, with
        // no practical cap on the count.
        mImmediateExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30, TimeUnit.SECONDS,
                new SynchronousQueue<>(), new NamedThreadFactory("CBPoolNow"));
    }

    public static CBThreadPoolExecutor getThreadPoolExecutor() {
        // Double-checked locking; sInstance is volatile so no other thread sees a half-built
        // instance.
        if (sInstance == null) {
            synchronized (CBThreadPoolExecutor.class) {
                if (sInstance == null) {
                    sInstance = new CBThreadPoolExecutor();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }

    public void executeImmediately(Runnable runnable) {
        if (runnable != null) {
            mImmediateExecutor.execute(runnable);
        }
    }

    /**
     * Hands the task to the pool after delayMillis. The task itself is the token, so
     * removeExecuteDelay cancels every pending copy of it.
     */
    public void executeDelay(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        // The delay thread only hands the task over and the pool runs it, so a slow task does not
        // hold back other delayed ones. uptimeMillis stops in deep sleep, which can stretch the
        // delay.
        getDelayHandler().postAtTime(() -> execute(runnable), runnable,
                SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    public void removeExecuteDelay(Runnable runnable) {
        // A null handler means nothing was ever scheduled, and this avoids starting the delay
        // thread just to cancel.
        if (runnable != null && mDelayHandler != null) {
            mDelayHandler.removeCallbacksAndMessages(runnable);
        }
    }

    private Handler getDelayHandler() {
        if (mDelayHandler == null) {
            synchronized (this) {
                if (mDelayHandler == null) {
                    HandlerThread thread = new HandlerThread("CBPoolDelay");
                    thread.setUncaughtExceptionHandler(sThreadUncaughtExceptionHandler);
                    // Must run before getLooper(), which returns null for a thread that has not
                    // started.
                    thread.start();
                    mDelayHandler = new Handler(thread.getLooper());
                }
            }
        }
        return mDelayHandler;
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable != null) {
            sMainHandler.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            // A negative delay is clamped to 0: the task is still posted, never run inline.
            sMainHandler.postDelayed(runnable, Math.max(0, delayMillis));
        }
    }

    public static void removeOnMainDelayRunnable(Runnable runnable) {
        if (runnable != null) {
            // Removes only pending posts of this same Runnable instance; a newly created lambda
            // will not match.
            sMainHandler.removeCallbacks(runnable);
        }
    }

    public static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnSubThread(Runnable runnable) {
        getThreadPoolExecutor().execute(runnable);
    }

    public static void runOnNewSubThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // The shared counter keeps names unique across calls: CBNewThread-1, CBNewThread-2, and so
        // on.
        Thread thread = new Thread(runnable, "CBNewThread-" + sNewThreadCount.incrementAndGet());
        thread.setUncaughtExceptionHandler(sThreadUncaughtExceptionHandler);
        thread.start();
    }

    /**
     * True from the moment the home activity (HomeBaseActivity) is finishing until a new one is
     * created; work that would touch the closing app checks this first.
     */
    public static boolean isApplicationExit() {
        return sApplicationExit;
    }

    /**
     * Called by MainApplication.setInstance: follows the home activity's life so that
     * isApplicationExit() reflects the user leaving the app.
     */
    public static void watchApplication(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (isHomeActivity(activity)) {
                    // A new home activity clears the flag, so a relaunch in the same process works
                    // again.
                    sApplicationExit = false;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Set as early as pause, so work started while the home activity is closing
                // already sees the exit.
                if (activity.isFinishing() && isHomeActivity(activity)) {
                    L.d(TAG, "home activity finishing, application exit");
                    sApplicationExit = true;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Checked again here because finish() called after onPause leaves isFinishing()
                // false at pause.
                if (activity.isFinishing() && isHomeActivity(activity)) {
                    sApplicationExit = true;
                }
            }
        });
    }

    private static boolean isHomeActivity(Activity activity) {
        // Walks the superclasses so subclasses of the home activity count too. The class is
        // matched by name, with no compile-time reference to it.
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            if (HOME_ACTIVITY_CLASS.equals(c.getName())) {
                return true;
            }
        }
        return false;
    }

    private static final class NamedThreadFactory implements ThreadFactory {
        private final String mPrefix;
        private final AtomicInteger mCount = new AtomicInteger();

        NamedThreadFactory(String prefix) {
            mPrefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, mPrefix + "-" + mCount.incrementAndGet());
            // Every pool thread gets the shared handler, so a crash inside a task is only logged.
            thread.setUncaughtExceptionHandler(sThreadUncaughtExceptionHandler);
            return thread;
        }
    }
}
