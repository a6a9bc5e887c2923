/*
 * Shows a themed floating panel of permissions as a RecyclerView. Row 0 is a header and each
 * following row is one CheckingPermission; the row at currentIndex is highlighted with an icon and
 * a description, plus a retry button when againRequest is set. An empty-state view covers the list
 * when the screen is off or locked, or when the app is not started and no permission request is
 * pending. Screen events, activity start and stop, and index changes all schedule that check
 * through a main-looper Handler with message code 1. Listeners are added in the constructor and
 * removed only in onViewDestroy, which callers must invoke.
 */
package net.fennora.sytaren.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.IPermissionDisplay;
import net.fennora.sytaren.permission.PermissionEmptyView;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.FennoRaSimplePermissionRequester;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MirrorForceThemeUtil;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.sytaren.utils.SpUtil;

public class FloatPermissionView extends ConstraintLayout implements OnThemeChangedListener, IPermissionDisplay, ScreenBrightnessUtils.OnScreenStateUpdateListener {
    /**
     * Adapter positions are shifted by one for the header, so currentIndex starts at 1, the first
     * permission row.
     */
    public static final int DEFAULT_INDEX = 0;
    private FloatPermissionAdapter adapter;
    private final RecyclerView contentList;
    /**
     * A private copy refilled by setResources. Permission index i is shown at adapter position i +
     * 1.
     */
    private final ArrayList<CheckingPermission> permissions = new ArrayList<>();
    private int currentIndex = DEFAULT_INDEX + 1;
    private final PermissionEmptyView emptyView;

    /**
     * Shows the retry button on the current row. It is reset whenever setResources receives a list
     * that differs from the current one.
     */
    private boolean againRequest;

    /**
     * Runs on the main looper, so emptyView is changed on the UI thread whichever thread sent the
     * message. Senders remove any pending message 1 first, so a burst of events collapses into one
     * check.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshEmptyState();
            }
        }
    };

    /**
     * Checks in order of precedence. A screen that is off or locked wins with type 2. Otherwise,
     * app not started and no request pending gives type 1. Anything else hides the view.
     */
    private void refreshEmptyState() {
        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            emptyView.setVisibility(VISIBLE);
            emptyView.setEmptyType(2);
        } else if (!ActivityStackManager.getInstance().isAppStarted() && FennoRaSimplePermissionRequester.isNotRequesting()) {
            emptyView.setVisibility(VISIBLE);
            emptyView.setEmptyType(1);
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    public FloatPermissionView(Context context) {
        this(context, null);
    }



    public FloatPermissionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatPermissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_float_mirror_permission, this);
        TextView tv_title = findViewById(R.id.tv_title);
        contentList = findViewById(R.id.rcv_content);
        emptyView = findViewById(R.id.view_empty);
        initRecycler();
        // Evaluated once here so the empty state is correct before any listener fires.
        refreshEmptyState();
        ScreenBrightnessUtils.addScreenListener(this);
        ActivityStackManager.getInstance().addActivityLifeListener(activityLifeListener);


        // Applies the default float-mirror theme once. Later themes arrive through onThemeChanged.
        onThemeChanged(MirrorForceThemeUtil.getFloatMirrorDefaultTheme());
    }

    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        contentList.setLayoutManager(manager);
        adapter = new FloatPermissionAdapter();
        contentList.setAdapter(adapter);
        // 底部留出12dp的高度
        contentList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The header is at 0, so the last permission row's position equals
                // permissions.size(). With 3 permissions the rows are 0..3, and only row 3 gets
                // the 12dp bottom offset.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.bottom = position == permissions.size() ? ScreenUtils.dp2px(getContext(), 12) : 0;
            }
        });
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Only the panel background and the empty view are themed here. Row colours come from the
        // default theme each time a row is bound.
        setBackgroundColor(theme.color(R.color.c_nav_mask_bg));
        emptyView.onThemeChanged(theme);

    }

    @Override
    public void onViewDestroy() {
        ScreenBrightnessUtils.removeScreenListener(this);
        ActivityStackManager.getInstance().removeActivityLifeListener(activityLifeListener);
    }

    @Override
    public void setAgainRequest(boolean agin) {
        this.againRequest = agin;
    }

    /**
     * Turns a permission index into an adapter position by adding 1; for example, position 2
     * highlights row 3. The old row is refreshed only if it changed and still exists, the new row
     * only if it exists. An immediate empty-state check follows.
     */
    @Override
    public void setCurrentDisplayImg(int position) {
        final int previousIndex = this.currentIndex;
        this.currentIndex = position + 1;
        if (previousIndex != currentIndex && previousIndex < adapter.getItemCount()) {
            CBThreadPoolExecutor.runOnMainThread(() -> adapter.notifyItemChanged(previousIndex));
        }
        if (currentIndex < adapter.getItemCount()) {
            CBThreadPoolExecutor.runOnMainThread(() -> adapter.notifyItemChanged(currentIndex));
        }
        refreshHandler.removeMessages(1);
        refreshHandler.sendEmptyMessage(1);
    }

    @Override
    public void setResources(ArrayList<CheckingPermission> permissions) {
        // ArrayList.equals compares sizes and then each element with CheckingPermission.equals, so
        // the same permissions in the same order keep againRequest.
        if (!this.permissions.equals(permissions)) {
            againRequest = false;
        }
        this.permissions.clear();
        this.permissions.addAll(permissions);
        L.d("FloatPermissionView", " permissions size: " + permissions.size() + ", isAgainRequest = " + againRequest);
        // Setting the same adapter again makes the RecyclerView drop its current views and bind
        // every row from the new list.
        contentList.setAdapter(adapter);
    }

    @Override
    public void updateFrontDisplayTips() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            adapter.notifyItemChanged(currentIndex);
            emptyView.setVisibility(GONE);
        });
    }

    @Override
    public void whenScreenOff() {
        refreshHandler.removeMessages(1);
        // Delayed by 200 ms. A newer screen or activity event inside that window replaces the
        // pending check instead of adding another.
        refreshHandler.sendEmptyMessageDelayed(1, 200);
    }

    @Override
    public void whenScreenUserPresent() {
        refreshHandler.removeMessages(1);
        refreshHandler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * Activity start and stop trigger the delayed check only when no permission request is in
     * progress.
     */
    private final ActivityStackManager.OnActivityLifeListener activityLifeListener = new ActivityStackManager.OnActivityLifeListener() {
        @Override
        public void onActivityStart(Activity activity) {
            if (FennoRaSimplePermissionRequester.isNotRequesting()) {
                refreshHandler.removeMessages(1);
                refreshHandler.sendEmptyMessageDelayed(1, 200);
            }
        }

        @Override
        public void onActivityStop(Activity activity, int count) {
            if (FennoRaSimplePermissionRequester.isNotRequesting()) {
                refreshHandler.removeMessages(1);
                refreshHandler.sendEmptyMessageDelayed(1, 200);
            }
        }
    };

    private class FloatPermissionAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private static final int VIEW_TYPE_HEAD = 1;
        private static final int VIEW_TYPE_CONTENT = 2;

        @Override
        public int getItemCount() {
            // One header row plus one row per permission; an empty list still shows the header.
            return 1 + permissions.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return VIEW_TYPE_HEAD;
            }
            return VIEW_TYPE_CONTENT;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            if (position == 0) {
                holder.initHolder();
            } else if (position < 1 + permissions.size() && holder instanceof FloatPermissionViewHolder) {
                final CheckingPermission permission = permissions.get(position - 1);
                FloatPermissionViewHolder.bindPermission((FloatPermissionViewHolder) holder, permission);
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_HEAD) {
                return new HeadViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_float_mirror_head, parent, false));
            }
            return new FloatPermissionViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_float_mirror_pemission, parent, false));
        }
    }

    private static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A no-op by default; only the header holder overrides it.
         */
        protected void initHolder() {
        }
    }

    private static class HeadViewHolder extends BaseViewHolder {
        TextView titleView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        @Override
        protected void initHolder() {
            // Reads the default theme on every bind, so a recycled header always gets the current
            // title colour.
            Theme theme = MirrorForceThemeUtil.getFloatMirrorDefaultTheme();
            titleView.setTextColor(theme.color(R.color.c_t1));
        }
    }

    /**
     * An inner class, so the bind code can read currentIndex, againRequest and the context of the
     * enclosing view through outerView.
     */
    private class FloatPermissionViewHolder extends BaseViewHolder {
        private final TextView titleView;
        private final TextView descView;
        private final ImageView iconView;
        private final LinearLayout retryLayout;
        private final TextView requestView;
        private final ImageView retryIcon;
        private ImageView icon;

        public FloatPermissionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_permission_name);
            descView = itemView.findViewById(R.id.tv_permission_desc);
            iconView = itemView.findViewById(R.id.iv_permission_icon);
            retryLayout = itemView.findViewById(R.id.ll_retry);
            requestView = itemView.findViewById(R.id.tv_request_permission);
            retryIcon = itemView.findViewById(R.id.iv_retry);
            icon = itemView.findViewById(R.id.iv_icon);

            retryLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Every row's retry button starts the same float-mirror permission request,
                    // whichever permission the row shows.
                    FennoRaSimplePermissionRequester.requestFloatMirrorPermissions();
                }
            });
        }

        /**
         * The icon and description are visible only when this holder's binding position equals
         * currentIndex. The retry button also needs againRequest.
         */
        static void bindPermission(FloatPermissionViewHolder value, CheckingPermission permission) {
            value.iconView.setVisibility(value.getBindingAdapterPosition() == value.outerView().currentIndex ? VISIBLE : GONE);
            value.retryLayout.setVisibility(value.outerView().againRequest && value.getBindingAdapterPosition() == value.outerView().currentIndex ? VISIBLE : GONE);
            value.descView.setVisibility(value.getBindingAdapterPosition() == value.outerView().currentIndex ? VISIBLE : GONE);
            Theme theme = MirrorForceThemeUtil.getFloatMirrorDefaultTheme();
            boolean appStarted = ActivityStackManager.getInstance().isAppStarted();
            boolean isRationale = SpUtil.getBoolean(value.outerView().getContext(), permission.getRequestRationaleKey(), false);
            // The setting icon is used for an easy-connecting setting permission, or for a
            // permission that is not easy-connecting and whose stored rationale flag is true.
            // Every other case gets the request icon.
            if (permission.isEasyConnectingSettingPermission() || (!permission.isEasyConnectingPermission() && isRationale)) {
                value.iconView.setImageDrawable(theme.drawable(value.outerView().getContext(), permission.getIconOnCarForSetting()));
            } else {
                value.iconView.setImageDrawable(theme.drawable(value.outerView().getContext(), permission.getIconOnCarForRequestPermission()));
            }

            value.titleView.setText(permission.getPermissionTittle());
            // Permission type 20 selects the screenshot drawable; every other type selects the
            // suspension drawable.
            value.icon.setImageDrawable(theme.drawable(value.outerView().getContext(), permission.permissionType() == 20 ? R.drawable.theme_ivi_purview_ic_screenshot : R.drawable.theme_ivi_purview_ic_suspension));
            // When the app is started, the setting text is used for a setting permission or when
            // the rationale flag is set; here the flag counts whatever the permission kind.
            // Otherwise a generic prompt is formatted with the app's own name.
            if (appStarted) {
                if (permission.isEasyConnectingSettingPermission() || isRationale) {
                    value.descView.setText(permission.getContentSettingOnCar());
                } else {
                    value.descView.setText(permission.getContentOnCar());
                }
            } else {
                final Object[] objects = new Object[]{(String) AppInfoUtil.getSelfAppName(value.outerView().getContext())};
                value.descView.setText(String.format(Locale.getDefault(), value.outerView().getContext().getString(R.string.please_open_app_and_go_setting), objects));
            }
            String subContent = permission.getSubContentOnCar();
            // Appended only in the plain request case: the sub content is non-empty, the
            // permission is not a setting permission and there is no rationale. It reads back the
            // text already set above, giving for example "Description  (Sub content)".
            if (!TextUtils.isEmpty(subContent) && !permission.isEasyConnectingSettingPermission() && !isRationale) {
                String content = value.descView.getText() + "  (" + subContent + ")";
                value.descView.setText(content);
            }

            // Backgrounds and colours are reapplied on every bind, because recycled holders may
            // carry an earlier row's styling.
            value.itemView.setBackground(theme.drawable(value.outerView().getContext(), R.drawable.bg_item_float_permission));
            value.titleView.setTextColor(theme.color(R.color.c_t1));
            value.descView.setTextColor(theme.color(R.color.c_t2));

            value.retryLayout.setBackground(theme.drawable(value.outerView().getContext(), R.drawable.theme_bg_radius_5_button));
            value.retryIcon.setImageDrawable(theme.drawable(value.outerView().getContext(), R.drawable.theme_ivi_float_ic_refresh));
            value.requestView.setTextColor(theme.color(R.color.c_t3));


        }

        /**
         * Returns the enclosing view; the static bindPermission reaches the panel's state through
         * it.
         */
        private FloatPermissionView outerView() {
            return FloatPermissionView.this;
        }
    }

}
