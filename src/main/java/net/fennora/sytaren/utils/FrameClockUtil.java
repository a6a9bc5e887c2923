/*
 * Debug clock for measuring display timing, active only while DebugManager's showEncodeFps flag is
 * on. startTimer runs a task that reschedules itself every 28 ms; each run stamps the current time
 * into MediaProjectService and pushes one text line to every registered label. addFrameClock
 * registers a label inside a given layout, and addFloatClock registers one floating overlay label
 * under the null key. stopTimer ends the loop, drops every callback and removes the overlay.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.WiFiDirectReceiver;
import net.fennora.sytaren.common.debug.DebugManager;

/**
 * FPS显示
 */
public class FrameClockUtil {
    /**
     * Hours, minutes, seconds and milliseconds; used only inside the tick task.
     */
    private static final SimpleDateFormat timeFormat;
    /**
     * Callbacks keyed by host layout; the floating overlay uses the null key, which HashMap holds
     * once, so only one overlay clock is tracked.
     */
    private static final Map<FrameLayout, OnTimerClock> clocks;
    /**
     * Created by the first startTimer on that thread's looper, so ticks run on that thread;
     * stopTimer resets it and tickRunnable to null.
     */
    private static Handler handler;
    private static Runnable tickRunnable;

    static {
        Date date = new Date();
        timeFormat = new SimpleDateFormat("HH:mm:ss:SSS", Locale.ENGLISH);
        clocks = Collections.synchronizedMap(new HashMap<FrameLayout, OnTimerClock>());
    }

    public static void stopTimer(Context context) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        tickRunnable = null;
        clocks.clear();
        FloatViewUtil.get().removeFloatView(context);
    }


    /**
     * Returns early if a floating view is already showing or overlay permission is missing;
     * otherwise adds an 18sp label through FloatViewUtil.
     */
    private static void addFloatClock(Context context) {
        if (FloatViewUtil.get().isFloatViewShowing()) {
            return;
        }

        if (!SettingsCompat.hasSystemAlertWindowPermission(context)) {
            L.e("FrameClockUtil", "no system alert window permission");
            return;
        }
        if (DebugManager.get().showEncodeFps()) {
            TextView tvClock = new TextView(context);
            tvClock.setTextColor(Color.WHITE);
            tvClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvClock.setGravity(Gravity.CENTER);
            tvClock.setBackgroundColor(Color.argb(90, 0, 0, 0));
            FloatViewUtil.get().addFloatView(context, tvClock);
            clocks.put(null, new OnTimerClock() {
                @Override
                public void onTimerClock(String clock) {
                    tvClock.setText(clock);
                }
            });
        }
    }

    /**
     * Adds a 180x30dp label centered at the bottom with a 20dp margin; a missing resource is
     * printed and the layout gets no callback.
     */
    public static void addFrameClock(FrameLayout layout) {
        if (DebugManager.get().showEncodeFps()) {
            try {
                Context context = layout.getContext();
                TextView tvClock = new TextView(context);
                tvClock.setTextColor(Color.WHITE);
                tvClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvClock.setGravity(Gravity.CENTER);
                tvClock.setBackgroundColor(Color.argb(90, 0, 0, 0));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dp2PixelSize(context, 180), DimenUtil.dp2PixelSize(context, 30));
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params.bottomMargin = DimenUtil.dp2PixelSize(context, 20);
                layout.addView(tvClock, params);
                clocks.put(layout, new OnTimerClock() {
                    @Override
                    public void onTimerClock(String clock) {
                        tvClock.setText(clock);
                    }
                });
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only drops the callback: the label stays in the layout, frozen at its last text.
     */
    public static void removeFrameClock(FrameLayout layout) {
        clocks.remove(layout);
    }

    /**
     * Clearing pending callbacks before the first run keeps a repeat call from starting a second
     * loop; each run then posts itself again 28 ms later.
     */
    public static void startTimer(Context context) {
        if (DebugManager.get().showEncodeFps()) {
            if (handler == null) {
                handler = new Handler();
            }
            if (tickRunnable == null) {
                tickRunnable = () -> {
                    long now = System.currentTimeMillis();
                    MediaProjectService.getInstance().setFrameClockTimeMillis(now);
                    Boolean isGO = WiFiDirectReceiver.isGO;
                    // Both null and false show "--".
                    String goFlag = isGO != null && isGO ? "GO" : "--";
                    // The line joins the GO flag, the WiFiDirectReceiver frequency and the
                    // formatted time with spaces, e.g. "GO <frequency> 12:00:00:000".
                    String clock = String.format("%s %s %s", goFlag, WiFiDirectReceiver.mFrequency, timeFormat.format(now));
                    for (OnTimerClock watch : clocks.values()) {
                        watch.onTimerClock(clock);
                    }
                    handler.postDelayed(tickRunnable, 28);
                };
            }
            handler.removeCallbacksAndMessages(null);
            tickRunnable.run();
        }
        // Runs even when the debug flag is off, but addFloatClock checks that flag itself before
        // adding anything.
        addFloatClock(context);
    }

    private interface OnTimerClock {
        void onTimerClock(String clock);
    }

}
