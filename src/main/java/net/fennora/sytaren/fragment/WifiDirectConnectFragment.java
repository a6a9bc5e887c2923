/*
 * Shows the Wi-Fi Direct peers found by a shared scanner, lets the user pick one to connect to,
 * and explains why a scan found nothing. onActivityCreated hooks the scanner listener, fills
 * deviceList and calls refreshScanState(true), which checks in turn that Wi-Fi is on, that
 * WifiDirectUtil reports support, and that the runtime permission is granted before startScan2
 * runs. startScan2 sets the shared scanning flag and posts a 10 s timeout to InnerHandler, which
 * clears the flag and picks an error hint. Row clicks come back from WifiDirectDeviceAdapter
 * through onItemClick, which disconnects any current peer before it connects.
 */
package net.fennora.sytaren.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ReceiverUtils;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.SdpApManager;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.common.base.WifiDirectDevice;
import net.fennora.sytaren.common.base.WifiDirectHandler;
import net.fennora.sytaren.common.base.WifiDirectScanner;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.base.WifiDirectUtil;
import net.fennora.sytaren.common.httpapi.HttpConstants;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.CommonLinearLayoutManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LocationUtils;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.WeakReferenceHandler;
import net.fennora.sytaren.utils.WifiUtls;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the adapter's click callback; the adapter is given this class's own deviceList, so a
 * clicked position indexes the same list that onItemClick reads.
 */
public class WifiDirectConnectFragment extends ConnectFragment implements WifiDirectDeviceAdapter.OnItemClickListener {
    private View spaceView;
    private View contentView;
    private TextView titleView;
    private TextView scanHintView;
    private TextView errorHintView;
    private ProgressBar scanProgressBar;
    private RecyclerView deviceRecyclerView;
    private TextView cancelView;
    private TextView refreshView;
    private ImageView helpView;

    /**
     * Shared by reference with deviceAdapter, so it is only ever refilled in place with
     * clear/addAll; assigning a new list would leave the adapter showing the old one.
     */
    private final List<WifiDirectDevice> deviceList = new ArrayList<>();
    private WifiDirectDeviceAdapter deviceAdapter;
    private WifiDirectScanner scanner;
    /**
     * Stays null until a row is clicked; while it is set, the next back press clears its delayed
     * runnables and is consumed instead of closing the fragment.
     */
    private WifiDirectHandler connectHandler;

    /**
     * Carries only the scan timeout message, created in onActivityCreated and emptied in
     * onDestroyView.
     */
    private InnerHandler handler;

    /**
     * Refreshes the scan state when wifi is turned on or off
     */
    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equalsIgnoreCase(action)) {
                // Passes false so a Wi-Fi state broadcast only updates the hints and never calls
                // enableWifi; a user turning Wi-Fi off sees the disabled hint.
                refreshScanState(false);
            }
        }
    };

    @Override
    protected View getContent() {
        return contentView;
    }

    @Override
    public String getSelfTag() {
        return "WifiDirectConnectFragment";
    }

    @Override
    protected View getSpace() {
        return spaceView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wifi_direct_connect, container, false);
        rootView.findViewById(R.id.v_root);
        helpView = rootView.findViewById(R.id.iv_help);
        titleView = rootView.findViewById(R.id.tv_title);
        scanHintView = rootView.findViewById(R.id.tv_scan_hint);
        errorHintView = rootView.findViewById(R.id.tv_error_hint);
        scanProgressBar = rootView.findViewById(R.id.pb_scan);
        Theme theme = ThemeManager.get().getTheme(getContext());
        scanProgressBar.setIndeterminateDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_loading_ic_cartoon));

        deviceRecyclerView = rootView.findViewById(R.id.recycler_view);
        deviceRecyclerView.setLayoutManager(new CommonLinearLayoutManager(getContext()));
        refreshView = rootView.findViewById(R.id.tv_refresh);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        // The null check means tv_cancel may be missing from this layout; onThemeChanged guards it
        // the same way.
        if (cancelView != null) {
            cancelView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dismiss();
                }
            });
        }

        refreshView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                refreshScanState(true);
            }
        });
        // Hides the help icon for these builds; the click listener below is still attached but
        // cannot be tapped while the view is GONE.
        if (Config.isFord() || Config.isMotoOrEasyRide() || Config.isCFPackage()) {
            helpView.setVisibility(View.GONE);
        }
        helpView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                WifiConnectFragment.toHelp(getActivity(), HttpConstants.getWifiDirectConnectHelpPageUrl());
            }
        });

        spaceView = rootView.findViewById(R.id.v_space);
        // A tap on the space view outside the content panel dismisses, just like the cancel
        // button.
        spaceView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
        contentView = rootView.findViewById(R.id.cl_content);
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        if (connectHandler != null) {
            connectHandler.removeAllDelayRunnable();
            connectHandler = null;
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WifiDirectService.showWifiDirectDialog = true;

        handler = new InnerHandler(this);
        scanner = WifiDirectScanner.getInstance(getContext());
        // Runs on every scanner change: it copies the scanner's list, rebinds the rows and hides
        // the "scanning" hint. An empty result shows the no-device hint but leaves the list
        // visibility unchanged.
        scanner.setListener(() -> {
            deviceList.clear();
            deviceList.addAll(scanner.getDeviceList());
            if (deviceAdapter != null)
                deviceAdapter.notifyDataSetChanged();

            boolean isEmpty = deviceList.isEmpty();
            L.d(getSelfTag(), "onWifiDirectDeviceChange() isEmpty: " + isEmpty);
            if (!isEmpty) {
                deviceRecyclerView.setVisibility(View.VISIBLE);
                errorHintView.setVisibility(View.GONE);
            } else {
                errorHintView.setText(R.string.scan_error_hint_no_device);
                errorHintView.setVisibility(View.VISIBLE);
            }
            scanHintView.setVisibility(View.GONE);
        });
        // Fills the list before the adapter is created, so devices already known to the shared
        // scanner show at once, before any new scan.
        deviceList.clear();
        deviceList.addAll(scanner.getDeviceList());
        deviceAdapter = new WifiDirectDeviceAdapter(deviceList);
        deviceRecyclerView.setAdapter(deviceAdapter);
        deviceAdapter.setListener(this);

        // tryOpen is true here, so opening the screen with Wi-Fi off also tries to switch it on.
        refreshScanState(true);
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered in onCreate and unregistered in onDestroy, so it outlives
        // each view instance; both steps depend on mActivity being set.
        if (mActivity != null) {
            IntentFilter wifiFilter = new IntentFilter();
            wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            ReceiverUtils.registerReceiver(mActivity, wifiStateReceiver, wifiFilter, Context.RECEIVER_EXPORTED);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.d(getSelfTag(), "onDestroyView() ");
        // Drops the pending timeout so InnerHandler does not update views that have just been torn
        // down.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        WifiDirectConnectHelper.getInstance(getContext()).resetExecutorState();
        super.onDestroy();
        // The scanner comes from getInstance and outlives this fragment, so its listener is
        // cleared to stop callbacks into a destroyed fragment.
        scanner.setListener(null);

        if (mActivity != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, so the failure is logged rather than crashing teardown.
            try {
                mActivity.unregisterReceiver(wifiStateReceiver);
            } catch (Exception e) {
                L.e(getSelfTag(), e);
            }
        }
    }

    /**
     * Static and called from the permission callback. It does nothing when Wi-Fi is off or a scan
     * is running. Otherwise it sets scanning, disables refresh and shows progress until
     * InnerHandler ends the scan.
     */
    static void startScan2(WifiDirectConnectFragment fragment) {
        if (fragment.isWifiEnabled()) {
            L.d(fragment.getSelfTag(), "startScan()");
            if (!fragment.scanning) {
                if (fragment.scanner != null) {
                    fragment.scanner.startScanner(true);
                    fragment.scanning = true;
                    fragment.refreshView.setEnabled(false);
                    fragment.scanProgressBar.setVisibility(View.VISIBLE);
                    fragment.errorHintView.setVisibility(View.GONE);
                    // If an earlier scan already found devices, the list stays shown and the
                    // "scanning" hint is skipped.
                    boolean isEmpty = fragment.scanner.getDeviceList().isEmpty();
                    L.d(fragment.getSelfTag(), "startScan() isEmpty: " + isEmpty);
                    if (isEmpty) {
                        fragment.scanHintView.setVisibility(View.VISIBLE);
                    } else {
                        fragment.scanHintView.setVisibility(View.GONE);
                        fragment.deviceRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
                if (fragment.handler != null) {
                    // Clears any older timeout so only one is pending; a repeated start restarts
                    // the full 10 s window.
                    fragment.handler.removeCallbacksAndMessages(null);
                    // 10000 ms is the scan window; the message code 0 is not read by InnerHandler.
                    fragment.handler.sendEmptyMessageDelayed(0, 10000);
                }
            }
        }
    }


    /**
     * True from startScan2 until InnerHandler's timeout; it blocks overlapping scans together with
     * the disabled refresh button.
     */
    private boolean scanning;

    @Override
    public void onItemClick(int pos) {
        // The list can change between layout and click, so a stale position is logged and ignored
        // rather than throwing.
        if (pos < 0 || pos >= deviceList.size()) {
            L.e(getSelfTag(), "IndexOutOfBoundsException:" + pos);
            return;
        }
        Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        try {
            this.connectHandler = WifiDirectHandler.getInstance(activity);
            // While a connection is already in progress, its dialog is shown again instead of
            // starting a second one.
            if (connectHandler.isConnecting()) {
                L.d(getSelfTag(), "current is doing connecting");
                connectHandler.showConnectingDialog(mActivity);
                return;
            }
            WifiDirectDevice device = deviceList.get(pos);
            if (device.getWifiP2pDevice().status == WifiP2pDevice.CONNECTED) {
                CToast.show(R.string.toast_wifi_direct_connected);
                return;
            }
            // Only one peer is kept: the current connection is dropped first, and the new connect
            // is posted 100 ms later on the list view's queue.
            if (WifiDirectService.mWifiDirectConnected) {
                L.d(getSelfTag(), WifiDirectService.mConnectedName + " is connected, try disconnect it");
                WifiDirectService.disconnect(getContext());
                deviceRecyclerView.postDelayed(() -> {
                    connectDevice(mActivity, device);
                }, 100);
            } else {
                connectDevice(mActivity, device);
            }
        } catch (Exception e) {
            L.e(getSelfTag(), e);
        }
    }

    /**
     * Sets the AP type to false before asking WifiDirectHandler to connect, then broadcasts a
     * string event on EventBus for any subscribers.
     */
    private void connectDevice(Context context, WifiDirectDevice device) {
        SdpApManager.getInstance().setApType(false);
        WifiDirectHandler.getInstance(context).connectToDevice(context, device.getWifiP2pDevice(), true);
        EventBus.getDefault().post("event_connect_p2p_from_wlan_direct");
    }

    /**
     * The checks run in order: Wi-Fi off, then Wi-Fi Direct unsupported, then permission; each
     * failure hides progress and list and shows its own hint. tryOpen only matters in the
     * Wi-Fi-off branch.
     */
    private void refreshScanState(boolean tryOpen) {
        if (!isWifiEnabled()) {
            errorHintView.setText(R.string.scan_error_hint_wifi_disable);
            errorHintView.setVisibility(View.VISIBLE);
            scanHintView.setVisibility(View.GONE);
            scanProgressBar.setVisibility(View.GONE);
            deviceRecyclerView.setVisibility(View.GONE);
            if (tryOpen) {
                enableWifi();
            }
        } else if (!WifiDirectUtil.isEnable()) {
            errorHintView.setText(R.string.scan_error_hint_5g);
            errorHintView.setVisibility(View.VISIBLE);
            scanHintView.setVisibility(View.GONE);
            scanProgressBar.setVisibility(View.GONE);
            deviceRecyclerView.setVisibility(View.GONE);
        } else {
            Context context = getContext();
            // Returns early when detached, because the permission choice below needs the app's
            // target SDK.
            if (context == null) {
                return;
            }
            PermissionCheck.RequestResultListener requestResultListener = new PermissionCheck.RequestResultListener() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        startScan2(WifiDirectConnectFragment.this);
                    }
                }
            };
            // Both the device and the app target must be Android 13 (API 33) or higher to use the
            // Bluetooth permission group; for example, API 34 with target 31 still asks for
            // location. The scan starts only when the request succeeds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH, requestResultListener); //申请权限
            } else {
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_FRONT_LOCATION, requestResultListener); //申请权限
            }
        }
    }

    /**
     * Reports false when detached or when no WifiManager is available, so callers treat those
     * cases as Wi-Fi off.
     */
    private boolean isWifiEnabled() {
        Context context = getContext();
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                return wifiManager.isWifiEnabled();
            }
        }
        return false;
    }

    private void enableWifi() {
        Context context = getContext();
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // The toggle runs on a worker thread; when setWifiEnabled returns false, as it
                // does for ordinary apps on Android 10 and later, a toast tells the user.
                CBThreadPoolExecutor.runOnSubThread(() -> {
                    boolean ret = wifiManager.setWifiEnabled(true);
                    if (!ret) {
                        L.d(getSelfTag(), "cannot open wifi");
                        CToast.show(R.string.cannot_open_wifi);
                    }
                });
            }
        }
    }

    /**
     * Holds the fragment weakly, so a pending 10 s timeout does not keep a closed fragment alive;
     * handleMessage is the only place that ends a scan.
     */
    private static class InnerHandler extends WeakReferenceHandler<WifiDirectConnectFragment> {

        InnerHandler(WifiDirectConnectFragment target) {
            super(target);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiDirectConnectFragment fragment = mWeakReferenceInstance.get();
            if (fragment == null) {
                return;
            }
            fragment.scanning = false;
            fragment.refreshView.setEnabled(true);
            fragment.scanProgressBar.setVisibility(View.GONE);
            boolean isEmpty = fragment.deviceList.isEmpty();
            L.d(fragment.getSelfTag(), "handleMessage() isEmpty: " + isEmpty);
            // Hint order for an empty result: hotspot on, then a failed discoverPeers (explained
            // as missing location permission or location switched off), then a plain timeout. An
            // unexplained discover failure is only logged, so the hint keeps its previous text.
            if (isEmpty) {
                if (WifiUtls.isWifiApOpen(MainApplication.getInstance())) {
                    fragment.errorHintView.setText(R.string.scan_error_hint_ap);
                } else if (!fragment.scanner.getDiscoverPeersResult()) {
                    Context context = fragment.errorHintView.getContext();
                    if (!LocationUtils.hasLocationPermission(context)) {
                        fragment.errorHintView.setText(R.string.scan_error_hint_location);
                    } else if (!LocationUtils.isLocationEnabled(context)) {
                        fragment.errorHintView.setText(R.string.scan_error_hint_gps);
                    } else {
                        L.e(fragment.getSelfTag(), "discoverPeers failed, unknow error");
                    }
                } else {
                    fragment.errorHintView.setText(R.string.scan_error_hint_time_out);
                }
                fragment.errorHintView.setVisibility(View.VISIBLE);
            } else {
                fragment.errorHintView.setVisibility(View.GONE);
            }
            fragment.scanHintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Restyles every themed view; notifyDataSetChanged makes the rows rebind, because
        // onBindViewHolder reads the current theme.
        contentView.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_connect_fragment_content_bg));
        titleView.setTextColor(theme.color(R.color.P_Pop_Text_Title));
        scanHintView.setTextColor(theme.color(R.color.P_Pop_Text_Main));
        errorHintView.setTextColor(theme.color(R.color.P_Pop_Text_Main));
        if (cancelView != null) {
            cancelView.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_close_bg));
            cancelView.setTextColor(theme.color(R.color.P_Text_main));
        }
        refreshView.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_close_bg));
        refreshView.setTextColor(theme.colorStateList(R.color.theme_color_focus_text));
        if (deviceAdapter != null)
            deviceAdapter.notifyDataSetChanged();
        helpView.setImageDrawable(theme.drawable(getContext(), R.drawable.icon_connect_help));
    }

    @Override
    public boolean useThemeBySelf() {
        return true;
    }
}
