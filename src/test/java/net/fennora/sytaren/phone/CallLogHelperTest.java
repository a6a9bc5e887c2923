package net.fennora.sytaren.phone;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;

import androidx.recyclerview.widget.RecyclerView;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.phone.helper.CallLogHelper;
import net.fennora.sytaren.phone.listener.LoadCallLogListener;
import net.fennora.sytaren.phone.model.CallLogUnit;
import net.fennora.sytaren.phone.view.PhoneCallLogView;
import net.fennora.sytaren.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call log for the head unit's phone page: CallLogHelper reads the phone's call log
 * (a call-log provider stands in for the phone's) and hands the rows, newest first, to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogHelperTest {

    /** The phone's call log: rows in the order they were made; sorted by the query's order. */
    public static class PhoneCallLog extends ContentProvider {
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<Object[]> rows = new ArrayList<>(ROWS);
            if (sortOrder != null && sortOrder.endsWith("DESC")) {
                rows.sort((a, b) -> Long.compare((Long) b[3], (Long) a[3]));
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
                    CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.CACHED_PHOTO_URI});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final List<Object> results = new ArrayList<>();

    private void load(Application app) throws InterruptedException {
        results.clear();
        CallLogHelper.getInstance().setPhoneLoadCallLogListener(new LoadCallLogListener() {
            @Override
            public void loadCallLogSuccess(List<CallLogUnit> list) {
                results.add(list);
            }

            @Override
            public void loadCallLogFail() {
                results.add("fail");
            }
        });
        CallLogHelper.getInstance().loadCallLog(app);
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void callLogReachesThePageNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PhoneCallLog.class, CallLog.AUTHORITY);
        long now = System.currentTimeMillis();
        PhoneCallLog.ROWS.clear();
        PhoneCallLog.ROWS.add(new Object[]{"Ann", "13800000001", CallLog.Calls.INCOMING_TYPE, now - 7_200_000L, null});
        PhoneCallLog.ROWS.add(new Object[]{null, "13800000002", CallLog.Calls.MISSED_TYPE, now - 60_000L, null});
        PhoneCallLog.ROWS.add(new Object[]{"Bob", "", CallLog.Calls.OUTGOING_TYPE, now, null});

        load(app);
        assertEquals("without the permission the page is told it failed", "fail", results.get(0));

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        load(app);
        @SuppressWarnings("unchecked")
        List<CallLogUnit> units = (List<CallLogUnit>) results.get(0);
        assertEquals("a row without a number is left out", 2, units.size());
        assertEquals("13800000002", units.get(0).getName());
        assertEquals("3", units.get(0).getType());
        assertEquals("Ann", units.get(1).getName());
        assertEquals("1", units.get(1).getType());
        assertTrue(units.get(1).getTime().matches("\\d\\d:\\d\\d|\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    /** The call-history tab empties when the phone's call log is cleared while it shows rows. */
    @Test
    public void clearedCallLogEmptiesTheHistoryTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ThemeManager.get().init(app, null);
        Robolectric.setupContentProvider(PhoneCallLog.class, CallLog.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        PhoneCallLog.ROWS.clear();
        PhoneCallLog.ROWS.add(new Object[]{"Ann", "13800000001", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), null});

        PhoneCallLogView tab = new PhoneCallLogView(app);
        tab.onCreate();
        tab.show();
        RecyclerView rows = tab.findViewById(R.id.rcv_phone_history);
        for (int i = 0; i < 200 && rows.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, rows.getAdapter().getItemCount());

        PhoneCallLog.ROWS.clear();
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        for (int i = 0; i < 200 && rows.getAdapter().getItemCount() != 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("the cleared rows leave the tab", 0, rows.getAdapter().getItemCount());
        tab.onDestroy();
    }
}
