package net.fennora.sytaren;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.utils.L;

/**
 * The module's own analytics entry (its API as Umeng's MobclickAgent has it): every event, page and
 * profile call is written to the module log and kept in memory (page timing, signed-in user) only as
 * far as the log lines need it.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    /**
     * A plain HashMap, so every access goes through synchronized(sPageStart).
     */
    private static final Map<String, Long> sPageStart = new HashMap<>();
    private static volatile String sUserId;

    private MobclickAgent() {
    }

    public static void onAction(NewMotion motion, String value) {
        // motion must not be null: its value is the event id, and parameterName labels the value.
        log(motion.value, motion.parameterName + "=" + value);
    }

    public static void onAction(NewMotion motion, String key, String value) {
        log(motion.value, motion.parameterName + " {" + key + "=" + value + "}");
    }

    public static void onAction(NewMotion motion, Map<String, String> params) {
        log(motion.value, motion.parameterName + " " + params);
    }

    public static void onAction(String eventId, String value) {
        log(eventId, value);
    }

    public static void onAction(String eventId, Map<String, String> params) {
        log(eventId, String.valueOf(params));
    }

    public static void onPageStart(String page) {
        synchronized (sPageStart) {
            // A second start for the same page before its end overwrites the time, so the duration
            // counts from the later start.
            sPageStart.put(page, SystemClock.elapsedRealtime());
        }
        L.v(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Long start;
        synchronized (sPageStart) {
            start = sPageStart.remove(page);
        }
        // elapsedRealtime keeps counting in deep sleep, so the duration includes sleep. An end
        // with no start logs no duration.
        L.v(TAG, "page end: " + page + (start == null ? "" : ", " + (SystemClock.elapsedRealtime() - start) + " ms"));
    }

    public static void onResume(Context context) {
        // context must not be null.
        L.v(TAG, "resume: " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        L.v(TAG, "pause: " + context.getClass().getSimpleName());
    }

    public static void onKillProcess(Context context) {
        L.v(TAG, "kill process, user=" + sUserId);
    }

    public static void onProfileSignIn(String provider, String userId) {
        sUserId = userId;
        L.v(TAG, "sign in: " + provider + " " + userId);
    }

    public static void onProfileSignOff() {
        L.v(TAG, "sign off: " + sUserId);
        sUserId = null;
    }

    private static void log(String eventId, String detail) {
        L.v(TAG, "event [" + eventId + "] " + detail);
    }
}
