/*
 * Shows the device call log as a vertical list in a phone tab and reloads it when the log changes
 * or a call ends. Each load goes through CallLogHelper, which reports back to this view through
 * loadCallLogSuccess or loadCallLogFail once onCreate has registered it. show checks
 * READ_CALL_LOG, starts a load and watches the call log URI with a content observer. Without the
 * permission it shows the empty view and asks for it. onCreate creates the adapter that later
 * callbacks reattach to refresh the list. Tapping a row dials the number in that row.
 */
package net.fennora.sytaren.phone.view;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.inter.IPhoneListener;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.helper.CallLogHelper;
import net.fennora.sytaren.phone.listener.LoadCallLogListener;
import net.fennora.sytaren.phone.listener.PhoneTab;
import net.fennora.sytaren.phone.model.CallLogUnit;
import net.fennora.sytaren.phone.utils.PhoneStatUtils;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;

public class PhoneCallLogView extends PhoneTab implements LoadCallLogListener {
    /**
     * The adapter reads this list directly, so it is changed only by a clear on each load, then
     * an addAll when that load returns rows.
     */
    private final List<CallLogUnit> callLogs = new ArrayList<>();
    private CallLogAdapter adapter;
    private RecyclerView recyclerView;
    private MirrorCommonEmptyView emptyView;
    private MirrorLoadingView loadingView;
    /**
     * Built with no Handler, so onChange is not posted to the main thread. Once show registers it
     * with descendants included, any change under CallLog.Calls.CONTENT_URI starts a fresh load,
     * and the result arrives through the listener callbacks.
     */
    private final ContentObserver callLogObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            L.i(TAG(), "onChange");
            CallLogHelper.getInstance().loadCallLog(getContext());
        }
    };
    private final IPhoneListener phoneListener = new IPhoneListener() {
        @Override
        public void onPhoneRinging(String phoneNumber) {

        }

        @Override
        public void onPhoneEnd() {
            L.d(TAG(), "onPhoneEnd");
            // The reload runs on the pool after a 100 ms delay rather than inside the callback.
            // The observer can also react to the same change, so one call may be followed by two
            // loads.
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
                CallLogHelper.getInstance().loadCallLog(getContext());
            }, 100);
        }

        @Override
        public void onPhoneAnswer(String phoneNumber) {

        }
    };
    /**
     * Taken in the constructor and read again when the permission is granted; every use checks it
     * for null first.
     */
    private ContentResolver contentResolver;

    public PhoneCallLogView(Context context) {
        super(context);

        // The ids looked up here belong to the layout that getLayoutId returns, so that layout
        // must already be in place when this runs.
        initViews();
        contentResolver = getContext().getContentResolver();
    }

    private void initViews() {
        emptyView = findViewById(R.id.ll_empty_call_log);
        loadingView = findViewById(R.id.loading_view_call_log);
        recyclerView = findViewById(R.id.rcv_phone_history);
    }

    /**
     * The text depends on the permission: without READ_CALL_LOG it uses a permission-related
     * string, with an LHU variant chosen by Config.isLHU(). With the permission it says there is
     * no call log.
     */
    private void updateEmptyView() {
        if (!PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CALL_LOG)) {
            emptyView.setContent(Config.isLHU() ? R.string.calllog_null_lhu : R.string.calllog_null, 3);
        } else {
            emptyView.setContent(R.string.phone_no_calllog, 3);
        }
    }

    @Override
    public String TAG() {
        return "PhoneCallLogView";
    }

    /**
     * Returns the first loaded row, or null before any successful load or after one that cleared
     * the list; the order is whatever CallLogHelper returned.
     */
    public CallLogUnit getCallLogUnit() {
        return callLogs.isEmpty() ? null : callLogs.get(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_phone_call_log;
    }

    /**
     * CallLogHelper reports an empty call log as a failure too, so the rows already shown are
     * cleared and the empty view is shown.
     */
    @Override
    public void loadCallLogFail() {
        loadingView.setVisibility(View.GONE);
        if (callLogs.size() > 0) {
            callLogs.clear();
            // Setting the same adapter again makes the RecyclerView drop and rebind its rows, so
            // the cleared list shows as empty. This only happens when rows were there.
            recyclerView.setAdapter(adapter);
        }
        updateEmptyView();
    }

    @Override
    public void loadCallLogSuccess(List<CallLogUnit> list) {
        loadingView.setVisibility(View.GONE);
        L.i(TAG(), "size=========" + list.size());
        // An empty result is shown as loadCallLogFail shows an empty call log: the previous rows
        // are cleared and the empty view is shown.
        if (!list.isEmpty()) {
            L.d(TAG(), "last dail number -> " + list.get(0).getNumber());
            // Clearing and then adding keeps the same list object, which the adapter reads
            // directly; reattaching the adapter then rebinds every row.
            callLogs.clear();
            callLogs.addAll(list);
            recyclerView.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
        } else {
            loadCallLogFail();
        }

    }


    /**
     * Left empty; this view uses only the full-list callbacks.
     */
    @Override
    public void loadFirstCallLog(CallLogUnit unit) {

    }

    @Override
    public void onCreate() {
        // The phone listener is removed again in onDestroy, and the load listener routes
        // CallLogHelper results to this view.
        PhoneListenerUtils.getInstance(getContext()).addPhoneListener(phoneListener);
        CallLogHelper.getInstance().setPhoneLoadCallLogListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter field is assigned here, so the callbacks and onThemeChanged all reattach
        // this one instance.
        recyclerView.setAdapter(adapter = new CallLogAdapter());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 4 dp gap below every row, the last one included.
                outRect.bottom = DimenUtil.dp2PixelSize(getContext(), 4.0F);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (contentResolver != null) {
            contentResolver.unregisterContentObserver(callLogObserver);
        }
        // This undoes the addPhoneListener call from onCreate.
        PhoneListenerUtils.getInstance(getContext()).removePhoneListener(phoneListener);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        emptyView.onThemeChanged(theme);
        loadingView.onThemeChanged(theme);
        // Reattaching the adapter rebinds all rows, and setItem reads the current theme on each
        // bind, so the rows pick up the new drawables and colors.
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void show() {
        super.show();
        if (PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CALL_LOG)) {
            CallLogHelper.getInstance().loadCallLog(getContext());
            if (contentResolver != null && PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CALL_LOG)) {
                // Unregistering before registering means repeated show calls leave only one
                // registration of the observer.
                contentResolver.unregisterContentObserver(callLogObserver);
                contentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
            }
        } else {
            // The empty view shows the missing-permission text while the permission request is
            // pending.
            loadCallLogFail();
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_CALL_LOG, granted -> {
                if (granted) {
                    CallLogHelper.getInstance().loadCallLog(getContext());
                    // The resolver is read again before the observer is registered on this path.
                    contentResolver = getContext().getContentResolver();
                    if (contentResolver != null && PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CALL_LOG)) {
                        contentResolver.unregisterContentObserver(callLogObserver);
                        contentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
                    }
                } else {
                    loadCallLogFail();
                }
            });
        }
    }


    /**
     * Reads callLogs directly, so its item count always equals the list size at bind time.
     */
    private class CallLogAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        @Override
        public int getItemCount() {
            return callLogs.size();
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            holder.setItem(callLogs.get(position));
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layer_new_phone_calllog_item, parent, false));
        }
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, timeView;
        ImageView typeView;

        public void setItem(CallLogUnit unit) {
            // The theme is looked up on every bind, so rows bound after a theme change use the new
            // colors.
            Theme theme = ThemeManager.get().getTheme(getContext());
            itemView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item_2));
            nameView.setTextColor(theme.color(R.color.c_t1));
            timeView.setTextColor(theme.color(R.color.c_t2));
            timeView.setText(unit.getTime());
            if (unit.getName() != null) {
                // When the name only repeats the number, or is the "unknown number" text, the
                // number is shown in its place. A null name also shows the number.
                if (!TextUtils.isEmpty(unit.getNumber()) && (unit.getName().equals(unit.getNumber())
                        || getContext().getString(R.string.unknown_number).equals(unit.getName()))) {
                    nameView.setText(unit.getNumber());
                } else {
                    nameView.setText(unit.getName());
                }
            } else {
                nameView.setText(unit.getNumber());
            }
            // The types are compared as strings: "2" gets the outgoing icon and "1" the incoming
            // icon. These match CallLog.Calls OUTGOING_TYPE and INCOMING_TYPE. Any other value,
            // null included, gets the missed icon; for example "3" or "5" both show as missed.
            if ("2".equals(unit.getType())) {
                typeView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_tel_list_ic_callout));
            } else if ("1".equals(unit.getType())) {
                typeView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_tel_list_ic_callin));
            } else {
                typeView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_tel_list_ic_missed));
            }
        }

        public HistoryViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tv_calllog_name);
            this.timeView = itemView.findViewById(R.id.tv_calllog_time);
            this.typeView = itemView.findViewById(R.id.iv_calllog_type);
            itemView.setOnClickListener(new OnSingleClickListener(1000) {
                @Override
                public void onSingleClick(View v) {
                    // The position is checked against the current list, because a reload may have
                    // cleared or shortened it since this row was bound. NO_POSITION, which is -1,
                    // fails the check.
                    int position = getBindingAdapterPosition();
                    if (position >= 0 && position < callLogs.size()) {
                        CallLogUnit unit = callLogs.get(getBindingAdapterPosition());
                        PhoneUtils.clickCallPhone(getContext(), unit.getName(), unit.getNumber(), 1);
                        // Records a statistics event for a call started from the call log.
                        PhoneStatUtils.onEvent(getContext(), "通话记录");
                    }
                }
            });
        }
    }
}
