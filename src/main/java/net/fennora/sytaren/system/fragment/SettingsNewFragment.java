/*
 * Builds a settings screen whose three setting sections are inflated off the main thread after the
 * activity is created, then forwards connection-state, lifecycle and theme events to them. The
 * section fields stay null until the async inflate callback fires. Every forwarding method
 * therefore checks each section, and events that arrive earlier are dropped. Once inflated, each
 * section gets onCreate and the current projection state is pushed in; onDestroyView later calls
 * onDestroy on whichever sections exist.
 */
package net.fennora.sytaren.system.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.view.IBaseSettingView;

public class SettingsNewFragment extends BaseFragment implements OnThemeChangedListener {
    private ImageView vBack;
    private ViewGroup vContent;
    private ConstraintLayout clRoot;

    /**
     * Null until the async inflation completes.
     */
    private IBaseSettingView vStandardSettingView;
    private IBaseSettingView vFennoraSettingView;
    private IBaseSettingView vSmartHardwareSettingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the shell is inflated here; the section layout is loaded later in
        // onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_settings_new, container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vBack = view.findViewById(R.id.iv_back);
        vBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                processBack();
            }
        });

        vContent = view.findViewById(R.id.ll_content);
        clRoot = view.findViewById(R.id.cl_root);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips the async inflation when the content container was not found or no activity is
        // attached, which leaves the sections null.
        if (vContent != null && getActivity() != null) {
            AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(getActivity());
            int resId = R.layout.view_stub_layout_settings_new;
            // AsyncLayoutInflater uses the parent only for layout params and does not attach the
            // result, so the callback adds the view to vContent on the main thread.
            asyncLayoutInflater.inflate(resId, vContent, (view, resId1, parent) -> {
                vContent.addView(view);
                vStandardSettingView = view.findViewById(R.id.standard_setting);
                vFennoraSettingView = view.findViewById(R.id.fennora_setting);
                vSmartHardwareSettingView = view.findViewById(R.id.smart_hardware_setting);
                // Each section's onCreate runs before the initial connection state is pushed to it
                // below.
                vStandardSettingView.onCreate();
                vFennoraSettingView.onCreate();
                vSmartHardwareSettingView.onCreate();
                // Replays the current projection connection state, because any earlier
                // onEasyConnect found null sections and did nothing.
                onEasyConnect(MediaProjectService.getInstance().isProjectionConnected());
            });

        }
    }

    @Override
    public void onEasyConnect(boolean isConnect) {
        super.onEasyConnect(isConnect);
        if (vStandardSettingView != null) {
            vStandardSettingView.onEasyConnected(isConnect);
        }
        if (vFennoraSettingView != null) {
            vFennoraSettingView.onEasyConnected(isConnect);
        }
        if (vSmartHardwareSettingView != null) {
            vSmartHardwareSettingView.onEasyConnected(isConnect);
        }
    }

    @Override
    public void onWifiDirectChange(boolean isP2pConnect) {
        // Only the FennoRa section reacts to Wi-Fi Direct changes.
        if (vFennoraSettingView != null) {
            vFennoraSettingView.onWifiDirectChange(isP2pConnect);
        }
    }

    @Override
    public void onPXCConnectStateChange(boolean isPhoneCalibrateConnected) {
        super.onPXCConnectStateChange(isPhoneCalibrateConnected);
        // The new PXC state goes only to the superclass; the sections are notified without the
        // flag.
        if (vStandardSettingView != null) {
            vStandardSettingView.onPXCConnectStateChange();
        }
        if (vFennoraSettingView != null) {
            vFennoraSettingView.onPXCConnectStateChange();
        }
        if (vSmartHardwareSettingView != null) {
            vSmartHardwareSettingView.onPXCConnectStateChange();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false; the back icon instead calls processBack.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sections are destroyed after the superclass teardown, and any section not yet inflated
        // is skipped.
        if (vStandardSettingView != null) {
            vStandardSettingView.onDestroy();
        }
        if (vFennoraSettingView != null) {
            vFennoraSettingView.onDestroy();
        }
        if (vSmartHardwareSettingView != null) {
            vSmartHardwareSettingView.onDestroy();
        }
    }

    @Override
    public String getSelfTag() {
        return "SettingsNewFragment";
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Assumes onViewCreated has already run, because clRoot and vBack are used here without
        // null checks.
        clRoot.setBackgroundColor(theme.color(R.color.C_Main_BG));
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }
}
