/*
 * Watches a started screen projection for two failures using delayed messages on a main-looper
 * Handler. checkMirrorImage arms two five-second timers: a failure timeout that drops the
 * projection and reports no data unless removeCheckState cancels it, and a timer that enables
 * image-loss checks. After that, each checkImageLoss call restarts a five-second deadline; if it
 * expires while content is visible and the screen is on and unlocked, loss listeners are notified.
 * setCapturedContentVisible and tryRecoverVisibleCapture track visibility and notify visibility
 * listeners on a pool thread.
 */
package net.fennora.sytaren.common.base;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

public class MirrorImageChecker {

    // 5s 内，投屏未开始，认为投屏失败
    private static final int MSG_TIMEOUT_PROJECT_FAILED = 10301;
    // 超时后开始图像丢失检查
    private static final int MSG_TIMEOUT_PROJECT_IMAGE_LOSS = 10302;
    // 检查图像是否丢失
    private static final int MSG_CHECK_IMAGE_LOSS = 10303;

    /**
     * Lazily created; all timers live in the static handler, so the instance only holds the flags
     * below.
     */
    private static volatile MirrorImageChecker checker;
    // 投屏失败超时检查是否进行中
    private static final AtomicBoolean mCheckState = new AtomicBoolean(false);

    private static final List<MirrorImageListener> mListeners = new ArrayList<>();
    private static final List<MirrorImageLossListener> mImageLossListeners = new ArrayList<>();

    /**
     * checkMirrorImage posts both timeouts with the same delay, queuing the failure message first,
     * so it is handled first.
     */
    private static final Handler mCheckHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            L.d("MirrorImageChecker", "mCheckHandler handleMessage: " + msg.what);
            MirrorImageChecker checker = getChecker();
            int what = msg.what;
            // Reaching here means removeCheckState did not cancel the timer. True mirror is turned
            // off and the projection released only while content counts as visible, but no data is
            // reported in either case.
            if (MSG_TIMEOUT_PROJECT_FAILED == what) {
                mCheckState.set(false);
                removeMessages(MSG_TIMEOUT_PROJECT_FAILED);
                if (getChecker().isCapturedContentVisible) {
                    MediaProjectService.getInstance().setTrueMirror(false);
                    // setMediaProjection(null) calls removeCheckState, which does nothing here
                    // because mCheckState was already cleared.
                    MediaProjectionKeeper.get().setMediaProjection(null);
                }
                if (MediaProjectService.getInstance().mOutListener != null) {
                    MediaProjectService.getInstance().mOutListener.onSystemProjectionNoData();
                }
            } else if (MSG_TIMEOUT_PROJECT_IMAGE_LOSS == what) {
                checker.startCheckImageLoss = true;
            } else if (MSG_CHECK_IMAGE_LOSS == what) {
                boolean screenOffOrLocked = ScreenBrightnessUtils.isScreenOffOrLocked();
                boolean capturedContentVisible = checker.isCapturedContentVisible();
                L.d("MirrorImageChecker", "onImageLoss isScreenOffOrLocked = " + screenOffOrLocked + ", isCapturedContentVisible = " + capturedContentVisible);
                // Below Android 15 visibility is always true, so only the screen state decides.
                // Loss is reported once; otherwise the check polls again every five seconds until
                // content is visible and the screen is on.
                if (capturedContentVisible && !screenOffOrLocked) {
                    getChecker().imageLoss = true;
                    getChecker().notifyLImageLoss();
                } else {
                    removeMessages(MSG_CHECK_IMAGE_LOSS);
                    sendEmptyMessageDelayed(MSG_CHECK_IMAGE_LOSS, 5000);
                }
            }
        }
    };

    /**
     * Starts true, so content counts as visible until told otherwise.
     */
    private boolean isCapturedContentVisible = true;
    private boolean startCheckImageLoss = false;
    private boolean imageLoss = false;
    /**
     * Counts tryRecoverVisibleCapture calls while hidden; reset when content turns hidden or is
     * forced visible.
     */
    private int recoverVisibleCaptureCount = 0;


    private MirrorImageChecker() {
    }


    public static MirrorImageChecker getChecker() {
        if (checker == null) {
            synchronized (MirrorImageChecker.class) {
                if (checker == null) {
                    checker = new MirrorImageChecker();
                }
            }
        }
        return checker;
    }

    public interface MirrorImageListener {
        void onImageVisibleStateChanged(boolean visible);
    }

    public interface MirrorImageLossListener {
        void onImageLoss();
    }

    public void registerMirrorLossListener(MirrorImageLossListener mirrorLossListener) {
        if (mirrorLossListener != null) {
            synchronized (mImageLossListeners) {
                if (!mImageLossListeners.contains(mirrorLossListener)) {
                    mImageLossListeners.add(mirrorLossListener);
                }
            }
        }
    }

    /**
     * Unlike registerMirrorLossListener this does not check for duplicates, so a listener added
     * twice is notified twice.
     */
    public void registerListener(MirrorImageListener mirrorImageListener) {
        if (mirrorImageListener != null) {
            synchronized (mListeners) {
                mListeners.add(mirrorImageListener);
            }
        }
    }

    public void unregisterImageLossListener(MirrorImageLossListener imageLossListener) {
        if (imageLossListener != null) {
            synchronized (mImageLossListeners) {
                mImageLossListeners.remove(imageLossListener);
            }
        }
    }

    public void unregisterListener(MirrorImageListener mirrorImageListener) {
        if (mirrorImageListener != null) {
            synchronized (mListeners) {
                mListeners.remove(mirrorImageListener);
            }
        }
    }

    private void notifyListeners(boolean visible) {
        synchronized (mListeners) {
            for (MirrorImageListener listener : mListeners) {
                if (listener != null) {
                    listener.onImageVisibleStateChanged(visible);
                }
            }
        }
    }

    private void notifyLImageLoss() {
        synchronized (mImageLossListeners) {
            for (MirrorImageLossListener listener : mImageLossListeners) {
                if (listener != null) {
                    listener.onImageLoss();
                }
            }
        }
    }

    public void setCapturedContentVisible(boolean isCapturedContentVisible, String from) {
        L.d("MirrorImageChecker", "setCapturedContentVisible: " + isCapturedContentVisible + " from: " + from + ", startCheckImageLoss = " + startCheckImageLoss);
        if (this.isCapturedContentVisible != isCapturedContentVisible) {
            this.isCapturedContentVisible = isCapturedContentVisible;
        }
        // A pending loss check is always cancelled: hiding stops loss detection, and showing
        // restarts it only once checkImageLoss is enabled.
        mCheckHandler.removeMessages(MSG_CHECK_IMAGE_LOSS);
        if (!isCapturedContentVisible) {
            recoverVisibleCaptureCount = 0;
        } else {
            checkImageLoss();
        }

        // The value sent is the field as read when the pool task runs, not the argument.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() ->
                notifyListeners(this.isCapturedContentVisible)
        );
    }


    /**
     * 恢复可见
     */
    public void tryRecoverVisibleCapture() {
        // Example: while hidden with the screen on, calls one to five only count; the sixth makes
        // count 6, resets it and forces visibility back to true.
        if (!isCapturedContentVisible && !ScreenBrightnessUtils.isScreenOffOrLocked()) {
            recoverVisibleCaptureCount++;
            if (recoverVisibleCaptureCount > 5) {
                // 多次尝试后恢复为可见
                recoverVisibleCaptureCount = 0;
                setCapturedContentVisible(true, "tryRecoverVisibleCapture");
            }
            L.d("MirrorImageChecker", "tryRecoverVisibleCapture recoverVisibleCaptureCount: " + recoverVisibleCaptureCount);
        }
    }

    /**
     * Does nothing until the image-loss timer has set startCheckImageLoss; each call clears
     * imageLoss and pushes the loss deadline five seconds later.
     */
    public void checkImageLoss() {
        if (!startCheckImageLoss) {
            return;
        }
        imageLoss = false;
        mCheckHandler.removeMessages(MSG_CHECK_IMAGE_LOSS);
        mCheckHandler.sendEmptyMessageDelayed(MSG_CHECK_IMAGE_LOSS, 5000);

    }

    public boolean isCapturedContentVisible() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return isCapturedContentVisible;
        } else {
            return true;
        }
    }

    public boolean isImageLoss() {
        return imageLoss;
    }

    /**
     * Cancels the failure timeout only while it is pending; the image-loss timer is left alone.
     */
    public void removeCheckState() {
        if (mCheckState.get()) {
            L.d("MirrorImageChecker", "remove MSG_TIMEOUT_PROJECT_FAILED");
            mCheckHandler.removeMessages(MSG_TIMEOUT_PROJECT_FAILED);
            mCheckState.set(false);
        }
    }

    /**
     * Called from MediaProjectionKeeper.setMediaProjection for a non-null projection. Re-arming
     * resets both timers and disables loss checks for the next five seconds.
     */
    void checkMirrorImage() {
        L.d("MirrorImageChecker", "send MSG_TIMEOUT_PROJECT_FAILED");
        mCheckHandler.removeMessages(MSG_TIMEOUT_PROJECT_FAILED);
        mCheckHandler.removeMessages(MSG_TIMEOUT_PROJECT_IMAGE_LOSS);
        mCheckHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_PROJECT_FAILED, 5000);
        mCheckHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_PROJECT_IMAGE_LOSS, 5000);
        startCheckImageLoss = false;
        imageLoss = false;
        mCheckState.set(true);
    }

}
