/*
 * Shows a connection-error screen whose picture, message, gravity and action-button visibility are
 * chosen once in onViewCreated. The choice comes from the argument Bundle's flags and string keys,
 * then from live Wi-Fi Direct, hotspot, peer-discovery and location state, checked in a fixed
 * priority order. The back button closes the screen. The action button closes it and opens the QR
 * screen. Theme changes recolour the views cached in the fields, and an easy-connect event that
 * turns on closes the screen.
 */
package net.fennora.sytaren.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.WifiDirectScanner;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.base.WifiDirectUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LocationUtils;
import net.fennora.sytaren.utils.TranslucentStatusUtil;
import net.fennora.sytaren.utils.WifiUtls;
import net.fennora.sytaren.view.home2.HomeTitleView;

public class WifiDirectErrorFragment extends BaseFragment {

    private TextView titleText;
    private TextView contentText;
    private TextView actionButton;
    private ImageView scanImage;
    private ViewGroup rootLayout;
    private ImageView backButton;

    @Override
    public String getSelfTag() {
        return "WifiDirectErrorFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_wifi_direct_error, container, false);
        return view;
    }

    @Override
    public void onEasyConnect(boolean enable) {
        super.onEasyConnect(enable);
        // Only an enable event closes the screen; a disable event only reaches the base class.
        if (enable) {
            finish();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // This dereferences fields that are assigned in onViewCreated, so it must not run before
        // they are looked up.
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.nav_bar_common_ic_back));
        rootLayout.setBackgroundColor(theme.color(R.color.P_Scend_bg));
        titleText.setTextColor(theme.color(R.color.P_Text_main));
        contentText.setTextColor(theme.color(R.color.P_Text_scend));
        actionButton.setTextColor(theme.color(R.color.P_Text_bt));
        actionButton.setBackgroundResource(R.drawable.theme_bg_p_radius_button);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleText = (TextView) view.findViewById(R.id.tv_title);
        scanImage = (ImageView) view.findViewById(R.id.iv_scan_img);
        contentText = (TextView) view.findViewById(R.id.tv_text);
        actionButton = (TextView) view.findViewById(R.id.tv_button);
        rootLayout = (ViewGroup) view.findViewById(R.id.cl_root);
        TranslucentStatusUtil.applyStatusBarPadding(rootLayout);

        backButton = (ImageView) view.findViewById(R.id.img_back);
        // Every view that onThemeChanged touches is already assigned by the time the base
        // onViewCreated runs.
        super.onViewCreated(view, savedInstanceState);
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        actionButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Closes this screen, then passes the host activity to HomeTitleView.toQrFragment.
                finish();
                HomeTitleView.toQrFragment(mActivity);
            }
        });
        // Each flag stays false when there are no arguments, so the code falls through to the
        // live-state checks.
        boolean scannedIOS = false;
        boolean scannedINVALID = false;
        boolean connected = false;
        if (getArguments() != null) {
            scannedIOS = getArguments().getBoolean("scannedIOS");
            scannedINVALID = getArguments().getBoolean("scannedINVALID");
            connected = getArguments().getBoolean("connected");
            scannedINVALID = getArguments().getBoolean("scannedINVALID");
        }
        // The iOS flag takes priority over the invalid-code flag, and both take priority over
        // every Wi-Fi branch below. If both flags are true, only the iOS message is shown.
        if (scannedIOS) {
            scanImage.setImageDrawable(ThemeManager.get().getPhoneTheme().drawable(getContext(), R.drawable.theme_ivi_common_img_pay));
            contentText.setText(R.string.scan_error_hint_ios);
            actionButton.setVisibility(View.VISIBLE);
            contentText.setGravity(Gravity.CENTER);
        } else if (scannedINVALID) {
            scanImage.setImageDrawable(ThemeManager.get().getPhoneTheme().drawable(getContext(), R.drawable.theme_ivi_common_img_scan));
            contentText.setText(R.string.invalid_qr);
            actionButton.setVisibility(View.VISIBLE);
            contentText.setGravity(Gravity.CENTER);
        } else {
            scanImage.setImageDrawable(ThemeManager.get().getPhoneTheme().drawable(getContext(), R.drawable.theme_ivi_common_img_wifi));
            // The project name depends on the configured projection type and is inserted into the
            // qr_result_restart format string through String.format. That text is used by the
            // peer-discovery branch and the final fallback.
            boolean isVirtualMap = KeyConfig.sdkConfig().getProjectType() == ProjectionType.VIRTUAL_MAP.value();
            String projectName = isVirtualMap ? mActivity.getString(net.fennora.sytaren.common.R.string.ni_type) : mActivity.getString(net.fennora.sytaren.common.R.string.standard_type);
            String qr2Contact = String.format(mActivity.getString(R.string.qr_result_restart), projectName);
            Bundle bundle = getArguments();
            // A branch is chosen by whether the key is present, not by its value. bluetoothClose
            // is tested before bluetooth, so a bundle holding both gets centred text rather than
            // start-aligned text.
            if (bundle != null && bundle.containsKey("bluetoothClose")) {
                titleText.setText(R.string.conenct_fail);
                actionButton.setVisibility(View.VISIBLE);
                contentText.setGravity(Gravity.CENTER);
                String error_bt_close = bundle.getString("bluetoothClose");
                contentText.setText(error_bt_close);
                scanImage.setImageDrawable(ThemeManager.get().getPhoneTheme().drawable(getContext(), R.drawable.theme_ivi_common_img_bluetooth_open));
            } else if (bundle != null && bundle.containsKey("bluetooth")) {
                titleText.setText(R.string.conenct_fail);
                actionButton.setVisibility(View.VISIBLE);
                contentText.setGravity(Gravity.START);
                String error_bt = bundle.getString("bluetooth");
                contentText.setText(error_bt);
                scanImage.setImageDrawable(ThemeManager.get().getPhoneTheme().drawable(getContext(), R.drawable.theme_ivi_common_img_bluetooth_open));
            } else if (bundle != null && bundle.containsKey("commonErrorStr")) {
                titleText.setText(R.string.conenct_fail);
                actionButton.setVisibility(View.VISIBLE);
                contentText.setGravity(Gravity.START);
                contentText.setText(bundle.getString("commonErrorStr"));
            } else if (!WifiDirectUtil.isEnable()) {
                actionButton.setVisibility(View.GONE);
                contentText.setGravity(Gravity.CENTER);
                contentText.setText(R.string.scan_error_hint_5g);
            } else if (WifiDirectService.mWifiDirectConnected && connected) {
                contentText.setText(R.string.qr_result_connected);
                contentText.setGravity(Gravity.LEFT);
                actionButton.setVisibility(View.VISIBLE);
            } else if (WifiUtls.isWifiApOpen(MainApplication.getInstance())) {
                contentText.setText(R.string.scan_error_hint_ap);
                actionButton.setVisibility(View.VISIBLE);
                contentText.setGravity(Gravity.CENTER);
            } else if (WifiDirectScanner.getInstance(mActivity).getDiscoverPeersResult()) {
                contentText.setText(qr2Contact);
                contentText.setGravity(Gravity.CENTER);
                actionButton.setVisibility(View.VISIBLE);

            } else {
                actionButton.setVisibility(View.VISIBLE);
                contentText.setGravity(Gravity.CENTER);
                // Both location values are logged before the branch that reads them again.
                L.d(getSelfTag(), "hasLocationPermission = " + LocationUtils.hasLocationPermission(mActivity)
                        + ", isLocationEnabled = " + LocationUtils.isLocationEnabled(mActivity));
                // The location checks apply only below API 33 (TIRAMISU). On API 31 without
                // location permission, the screen shows qr_result_location. On API 33 without it,
                // both checks are skipped and the restart hint is shown.
                if (!LocationUtils.hasLocationPermission(mActivity) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    contentText.setText(R.string.qr_result_location);
                } else if (!LocationUtils.isLocationEnabled(mActivity) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    contentText.setText(R.string.qr_result_gps);
                } else {
                    contentText.setText(qr2Contact);
                    L.d(getSelfTag(), "discoverPeers failed, unknow error");
                }
            }
        }
    }
}
