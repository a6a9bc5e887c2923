/*
 * Shows the current time as HH:mm and keeps it correct while the view is attached. A nested
 * updater re-renders at each minute boundary using a main-thread handler. It also re-renders when
 * the time, date or time zone changes, via a broadcast receiver. The constructor renders once.
 * Attaching starts the updater and detaching stops it.
 */
package net.fennora.sytaren.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ReceiverUtils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.config.local.EcUiConfig;
import net.fennora.sytaren.utils.L;

public class TimeView extends AppCompatTextView {
    /**
     * Fixed 24-hour pattern in the default locale; its time zone is reset on each refresh.
     */
    private final SimpleDateFormat dateFormat;
    private final TimeUpdater timeUpdater;

    public TimeView(Context context) {
        this(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The typeface is optional; without a UI config or typeface the default one is kept.
        EcUiConfig uiConfig = KeyConfig.sdkConfig().getUiConfig();
        if (null != uiConfig) {
            final Typeface typeface = uiConfig.getTypeface();
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
        dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        timeUpdater = new TimeUpdater(getContext(), this);
        // Fills the text immediately, so the view shows a time even before it is attached.
        refreshTime();
    }

    private void refreshTime() {
        // Re-reading the default zone lets a time-zone-change broadcast show the new zone's time,
        // because the format keeps the zone it was given.
        dateFormat.setTimeZone(TimeZone.getDefault());
        setText(dateFormat.format(new Date()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.d("TimeView", "onAttachedToWindow() ->>>");
        timeUpdater.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.d("TimeView", "onDetachedFromWindow() ->>>");
        timeUpdater.stop();
    }

    /**
     * 每分钟刷新一次时间，并监听时间相关广播来主动触发刷新
     */
    private static class TimeUpdater {
        private final Context context;
        private final TimeView owner;
        private Handler handler;
        private BroadcastReceiver receiver;
        /**
         * A single runnable instance, so stop can remove it by identity.
         */
        private final Runnable tickRunnable = () -> updateTime("Handler Runnable");

        private TimeUpdater(Context context, TimeView owner) {
            this.context = context;
            this.owner = owner;
        }

        /**
         * Re-renders the text, cancels any pending tick and schedules the next one for the start
         * of the next minute.
         */
        private void updateTime(String from) {
            owner.refreshTime();
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Clears earlier posts so that a broadcast arriving between ticks does not leave two
            // ticks queued.
            handler.removeCallbacksAndMessages(null);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // At 12:34:45.300 this gives 60000 − (45000 + 300) = 14700 ms, so the next tick lands
            // at 12:35:00.
            long delay = 60_000L - (calendar.get(Calendar.SECOND) * 1000L + calendar.get(Calendar.MILLISECOND));
            L.v("TimeView", "onUpdateTime() from: " + from + ",delay " + delay);
            handler.postDelayed(tickRunnable, delay);
        }

        /**
         * The receiver is registered only if none is held, so repeated starts without a stop do
         * not register twice; each start still refreshes and reschedules.
         */
        void start() {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (null != intent) {
                            L.d("TimeView", "onReceive() " + intent.getAction());
                        }
                        updateTime("Broadcast");
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                filter.addAction(Intent.ACTION_DATE_CHANGED);
                filter.addAction(Intent.ACTION_TIME_CHANGED);
                // Registers for the three time-related actions with the exported receiver flag.
                ReceiverUtils.registerReceiver(context, receiver, filter, Context.RECEIVER_EXPORTED);
                L.d("TimeView", "registerReceiver()");
            }
            updateTime("start");
        }

        /**
         * Cancels the pending tick and drops the handler and receiver so the next start creates
         * them again. An unregister failure is only logged.
         */
        void stop() {
            if (handler != null) {
                handler.removeCallbacks(tickRunnable);
                handler = null;
            }
            if (receiver != null) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {
                    L.d("TimeView", "stop: unregisterReceiver error");
                }
                receiver = null;
                L.d("TimeView", "unregisterReceiver()");
            }
        }
    }
}
