/*
 * Runs a 60-second countdown on the main thread and reports each remaining second to one
 * registered callback. startTimer resets the count and posts timeRunnable, which reschedules
 * itself every second, decrements and calls onTimer. When the count is already 0 it calls
 * stopTimer instead. stopTimer cancels the pending run and calls onTimerStop only when the
 * countdown was cut short.
 */
package net.fennora.sytaren.system.utils;

import android.os.Handler;
import android.os.Looper;

import net.fennora.sytaren.utils.L;

public class BleConnectTimerHelper {

    private static final String TAG = "BleConnectTimerHelper";

    private static BleConnectTimerHelper instance;

    /**
     * Lazily creates the single instance, rechecking under the class lock so that two first
     * callers cannot each build one.
     */
    public static BleConnectTimerHelper get(){
        if(instance == null){
            synchronized (BleConnectTimerHelper.class){
                if(instance == null){
                    instance = new BleConnectTimerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so the countdown and every onTimer call run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final int TIME_OUT = 60;

    private int current_time = TIME_OUT;

    /**
     * Only one listener is held; registering a new one replaces the previous one.
     */
    private TimerCallback timerCallback;

    public interface TimerCallback{
        void onTimer(int time);

        void onTimerStop();
    }

    public void registerTimerCallback(TimerCallback callback){
        this.timerCallback = callback;
    }

    public void unregisterTimerCallback(){
        this.timerCallback = null;
    }

    private boolean timing = false;

    private BleConnectTimerHelper(){
    }

    /**
     * Each run is traced as 60 → 59, then onTimer(59), down to onTimer(0). One second later the
     * run sees 0 and stops, so onTimerStop is not called on a natural finish.
     */
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if(current_time == 0){
                stopTimer();
            } else {
                handler.postDelayed(this,1000L);
                current_time = current_time - 1;
                L.e(TAG,"current_time ==  " + current_time);
                if (timerCallback != null) {
                    timerCallback.onTimer(current_time);
                }
            }
        }
    };

    public void startTimer(){
        // A repeated start is ignored, so a second self-posting chain never doubles the tick rate.
        if(timing){
            return;
        }
        timing = true;
        current_time = TIME_OUT;
        handler.post(timeRunnable);
    }

    public void stopTimer(){
        if(timing) {
            timing = false;

            handler.removeCallbacks(timeRunnable);
            if (current_time != 0 && timerCallback != null) {
                timerCallback.onTimerStop();
            }
        }
    }

    public boolean isTiming() {
        return timing;
    }

    /**
     * Lets a newly registered listener get the current count at once instead of waiting up to a
     * second.
     */
    public void callBackAtOnce(){
        if(current_time > 0){
            if(timing && timerCallback != null){
                timerCallback.onTimer(current_time);
            }
        }
    }
}
