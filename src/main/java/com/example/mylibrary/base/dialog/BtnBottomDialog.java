/*
 * Shows a bottom sheet with two panels and steps the user from the first to a Wi‑Fi connect step.
 * The first panel opens at 75% of screen height. Tapping tvNext swaps to the connect panel, grows
 * the sheet to 90% and expands it. Tapping tvConnect launches the system Wi‑Fi picker for a result
 * and sets the AppUtil wifiBack flag, then dismisses. Callers share one static instance through
 * getInstance, and show ignores calls while that instance is already added or visible.
 */
package com.example.mylibrary.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.example.mylibrary.R;
import com.example.mylibrary.app.AppUtil;
import com.example.mylibrary.base.base.aop.SingleClick;
import com.example.mylibrary.ui.RecorderActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.hjq.shape.view.ShapeTextView;

public class BtnBottomDialog extends BottomSheetDialogFragment {

    private LinearLayout llClose;
    private LinearLayout llNext,llConnect;
    private ShapeTextView tvNext,tvConnect;;
    /**
     * Created lazily and never cleared here, so every getInstance call returns the same fragment
     * object until the process ends.
     */
    private static BtnBottomDialog instance;

    public static BtnBottomDialog getInstance() {
        if (instance == null) {
            instance = new BtnBottomDialog();
        }
        return instance;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without an activity there is nothing to inflate against, so the default dialog from the
        // superclass is returned.
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.BaseDialogTheme);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.recorder_sdk_dialog_btn_layout, null);
        bottomSheetDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The height is taken from the whole display, so a display 2000 px tall gives a 1500 px
        // sheet.
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.75);

        view.setLayoutParams(layoutParams);

        // The listeners set up here capture bottomSheetDialog and the root view, so they must be
        // wired after the dialog exists.
        initView(view, bottomSheetDialog);

        Window window = bottomSheetDialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.BottomAnimStyle);
        }
        return bottomSheetDialog;
    }
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {

        // Because the instance is shared, a second show while it is on screen would add the same
        // fragment twice; this check turns that call into a no-op.
        if (!this.isAdded() && !this.isVisible()) { super.show(manager, tag);

        }

    }
    private void initView(View root, BottomSheetDialog bottomSheetDialog) {
        llClose = root.findViewById(R.id.ll_close);
        llNext= root.findViewById(R.id.ll_next);
        tvNext = root.findViewById(R.id.tv_next);

        llConnect= root.findViewById(R.id.ll_connect);
        tvConnect = root.findViewById(R.id.tv_connect);
        llClose.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // Only one of the two panels is visible at a time, and this click moves from the
                // first to the second.
                llNext.setVisibility(View.GONE);
                llConnect.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                // The sheet grows to 90% of display height, so a 2000 px display gives 1800 px.
                // Setting STATE_EXPANDED next shows the taller sheet in full.
                layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.9);
                root.setLayoutParams(layoutParams);
                bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        tvConnect.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {

                if (!isWifiConnected()) {
                    openWifiSettings();
                }else{
                    openWifiSettings();

                }

                // This is the fragment's dismiss, which also removes the fragment, whereas the
                // close button dismisses only the dialog object.
                dismiss();
            }
        });

    }
/**
 * Reads the current Wi‑Fi connection info from the application context and logs it before
 * returning its SSID.
 */
private String getConnectWifiSsid(){
    WifiManager wifiManager = (WifiManager) getContext().getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);/**获取WifiInfo实例*/
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    Log.d("wifiInfo",wifiInfo.toString());/**获取SSID */
    Log.d("SSID",wifiInfo.getSSID());
    return wifiInfo.getSSID();
}
    /**
     * Relies on the per-type NetworkInfo for TYPE_WIFI, so it needs the fragment to be attached
     * for getContext.
     */
    public boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }
    public void openWifiSettings() {
        Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
        // The result returns to this fragment under RecorderActivity.REQUEST_CODE, and the shared
        // wifiBack flag is set to true after the launch.
        startActivityForResult(intent, RecorderActivity.REQUEST_CODE);
        AppUtil.getInstance().wifiBack=true;
    }
}
