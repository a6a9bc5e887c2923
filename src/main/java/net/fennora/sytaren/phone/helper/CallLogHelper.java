package net.fennora.sytaren.phone.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.phone.listener.LoadCallLogListener;
import net.fennora.sytaren.phone.model.CallLogUnit;
import net.fennora.sytaren.utils.L;

/**
 * Reads the phone's call log for the head-unit phone pages: newest first, at most MAX_COUNT rows,
 * each with the contact's name (or the number), the call type as text and a display time. The
 * query runs off the main thread; the listener set last hears the result on the main thread.
 */
public class CallLogHelper {
    private static final String TAG = "CallLogHelper";
    static final int MAX_COUNT = 200;

    private static volatile CallLogHelper instance;

    /**
     * One listener: a new one replaces the old, and results go to whichever is set when they
     * arrive, not when asked.
     */
    private LoadCallLogListener listener;

    public static CallLogHelper getInstance() {
        if (instance == null) {
            synchronized (CallLogHelper.class) {
                if (instance == null) {
                    instance = new CallLogHelper();
                }
            }
        }
        return instance;
    }

    public void setPhoneLoadCallLogListener(LoadCallLogListener listener) {
        this.listener = listener;
    }

    public void loadCallLog(Context context) {
        if (context == null) {
            return;
        }
        // The application context is held instead, so the background query does not keep the
        // caller's activity.
        final Context app = context.getApplicationContext();
        CBThreadPoolExecutor.runOnSubThread(() -> {
            final List<CallLogUnit> units = query(app);
            CBThreadPoolExecutor.runOnMainThread(() -> deliver(units));
        });
    }

    private void deliver(List<CallLogUnit> units) {
        // Read once so a listener swapped meanwhile does not get half the calls.
        LoadCallLogListener l = listener;
        if (l == null) {
            return;
        }
        // No permission, an unreadable provider and an empty log all report the same failure.
        if (units == null || units.isEmpty()) {
            l.loadCallLogFail();
            return;
        }
        l.loadCallLogSuccess(units);
        // Success hands over the full list, then its newest entry on its own.
        l.loadFirstCallLog(units.get(0));
    }

    /** Null without the permission or when the provider can't be read. */
    static List<CallLogUnit> query(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            L.w(TAG, "query() no READ_CALL_LOG permission");
            return null;
        }
        String[] projection = {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                CallLog.Calls.DATE, CallLog.Calls.CACHED_PHOTO_URI};
        List<CallLogUnit> units = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection,
                null, null, CallLog.Calls.DATE + " DESC")) {
            if (cursor == null) {
                return null;
            }
            // One "now" for every row, so all rows are compared against the same day.
            long now = System.currentTimeMillis();
            // Stops at MAX_COUNT kept rows; rows skipped for having no number don't count toward
            // it.
            while (cursor.moveToNext() && units.size() < MAX_COUNT) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                // The type is kept as its numeric code in text, e.g. "1" for
                // CallLog.Calls.INCOMING_TYPE.
                String type = String.valueOf(cursor.getInt(2));
                String time = formatTime(cursor.getLong(3), now);
                String photo = cursor.getString(4);
                units.add(new CallLogUnit(TextUtils.isEmpty(name) ? number : name, number, type, time, photo));
            }
        } catch (RuntimeException e) {
            L.e(TAG, "query() " + e);
            return null;
        }
        return units;
    }

    /** Today "HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd". */
    static String formatTime(long date, long now) {
        Calendar call = Calendar.getInstance();
        call.setTimeInMillis(date);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        String pattern;
        // The year is compared first, so the same day of year in another year never shows as
        // today.
        if (call.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (call.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        // A new formatter per call; SimpleDateFormat is not safe to share across the query
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(date));
    }
}
