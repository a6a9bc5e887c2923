package com.bw.yml;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer: startTimer arms it (replacing a timer still pending) and the listener is called
 * on the main thread when it runs out; stopTimer disarms it.
 */
public class TimeOutHelper {

    public interface ITimeOut {
        void onTimeOut();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile because startTimer and unRegisterListener may run off the main thread while the
     * runnable reads the listener on it.
     */
    private volatile ITimeOut listener;
    private final Runnable timeoutRunnable = () -> {
        // Read once, so an unRegisterListener between the check and the call cannot turn the call
        // into one on null.
        ITimeOut timeOut = listener;
        if (timeOut != null) {
            timeOut.onTimeOut();
        }
    };

    public void startTimer(ITimeOut timeOut, long delayMillis) {
        listener = timeOut;
        // Removing first keeps a single pending timeout: re-arming restarts the delay instead of
        // adding a second one.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, delayMillis);
    }

    public void stopTimer() {
        handler.removeCallbacks(timeoutRunnable);
    }

    public void unRegisterListener() {
        listener = null;
    }
}
