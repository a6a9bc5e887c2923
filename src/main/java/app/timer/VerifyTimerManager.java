package app.timer;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The resend countdowns of the SMS codes, one Timer per key ("login").
 */
public class VerifyTimerManager {
    public static VerifyTimerManager instance;
    public final Map<String, Timer> timerMap = new HashMap<>();

    public interface CountdownCallback {
        /** Seconds left; 0 when the code may be requested again. */
        void onTick(int seconds);
    }

    public static synchronized VerifyTimerManager getInstance() {
        if (instance == null) {
            instance = new VerifyTimerManager();
        }
        return instance;
    }

    /** Starts (or restarts) the countdown under key; the callback hears every second. */
    public void start(String key, final int seconds, final CountdownCallback callback) {
        // A running countdown under the same key is cancelled first, so only one countdown ticks
        // per key.
        Timer old = timerMap.get(key);
        if (old != null) {
            old.cancel();
        }
        final Timer timer = new Timer();
        timerMap.put(key, timer);
        timer.scheduleAtFixedRate(new TimerTask() {
            int left = seconds;

            @Override
            public void run() {
                // Runs on the Timer's own thread, not the main thread. The first tick comes at
                // once with the full count: seconds = 60 gives 60, 59, …, 0, which is 61 calls.
                callback.onTick(left);
                if (left <= 0) {
                    // The timer stops after reporting 0.
                    timer.cancel();
                }
                left--;
            }
        }, 0, 1000);
    }
}
