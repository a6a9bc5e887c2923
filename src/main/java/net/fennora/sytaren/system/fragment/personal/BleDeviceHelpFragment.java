/*
 * Help screen that loads a connection help web page into a TopProgressBarWebView under a
 * TitleView. The int argument "type", which is 0 when absent, picks both the title text and the
 * page. A value of 0 selects the wrc help page, and any other value selects the TPMS help page.
 * Back presses from the title bar or from the hardware key reaching the web view step back through
 * the page history first, and only then leave the screen.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.httpapi.HttpConstants;
import net.fennora.sytaren.common.view.TitleView;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.view.TopProgressBarWebView;
import net.fennora.sytaren.utils.L;

public final class BleDeviceHelpFragment extends BaseFragment {

    private Activity mActivity;
    private TitleView mTitleView;
    private TopProgressBarWebView mWebView;
    /**
     * When the web view has no history left, leaves through the host activity's onBackPressed,
     * using the activity stored in onAttach.
     */
    private TitleView.TitleActionListener mTitleActionListener = new TitleView.TitleActionListener() {
        @Override
        public void onClickBack() {
            if(mWebView.canGoBack()) {
                mWebView.goBack();
                return;
            }
            mActivity.onBackPressed();
        }
    };

    @Override
    public String getSelfTag() {
        return "BleDeviceHelpFragment";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wrc_connect_help, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleView = view.findViewById(R.id.tv_title_view);
        mWebView = view.findViewById(R.id.pw_web_view);
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of a back press is consumed, and only when there is a
                // page to go back to; otherwise the event propagates normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so mTitleView and mWebView are already set when the title and
        // page are initialised.
        int type = 0;
        if(getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        initTitle(type);
        loadPage(type);
    }

    private void initTitle(int type) {
        TitleView.TitleArguments arguments = new TitleView.TitleArguments();
        arguments.setTitleTextRes(type == 0 ? R.string.wrc_connect_help : R.string.tpms_connect_help);
        mTitleView.initArguments(arguments, mTitleActionListener);
    }

    private void loadPage(int type) {
        if(type == 0 && getActivity() != null) {
            String url;
            PackageInfo packageInfo = getPackageInfo(mActivity);
            // Installed builds with versionCode 320 or higher get the newer help URL. A lower
            // version, or a null PackageInfo after a failed lookup, falls back to the older one.
            if(packageInfo != null && packageInfo.versionCode >= 320) {
                url = HttpConstants.getWrcConnectHelpPageUrlNew();
            } else {
                url = HttpConstants.getWrcConnectHelpPageUrl();
            }
            // Adds the app's package name as a pkg parameter, choosing the separator by whether
            // the URL already contains a '?'.
            url += (url.contains("?") ? "&" : "?") + "&pkg=" + mActivity.getPackageName();
            mWebView.loadUrl(url);
            return;
        }
        mWebView.loadUrl(HttpConstants.getTPMSConnectHelpPageUrl());
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before super.onDestroyView; the null check covers a view that
        // was never created.
        if(mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    private PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            // A failure is logged and yields null, which loadPage treats the same as an older
            // version.
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            L.e(getSelfTag(), e);
        }
        return pi;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
