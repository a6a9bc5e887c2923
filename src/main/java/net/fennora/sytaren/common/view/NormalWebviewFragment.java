/*
 * Shows a web page in a NormalWebView under a CommonTitleView header, loading the title and URL
 * passed in the fragment arguments. A listener on the web view retitles the header from page
 * titles and shows a close button once navigation leaves the starting URL. The same listener takes
 * over every link: mailto: goes to an external app, tel: asks for confirmation and then calls
 * through the car over Bluetooth or the phone dialer, and edriveneutral: is handled in place. Back
 * actions walk web history before leaving, and theme changes recolor the header and the status-bar
 * spacer.
 */
package net.fennora.sytaren.common.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.L;

public class NormalWebviewFragment extends BaseFragment implements CommonTitleView.OnTiltleClick2Listener {

    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_IS_CHANGE_TITLE = "isChangeTitle";
    protected CommonTitleView titleView;
    protected NormalWebView mWebView;
    protected String defaultUrl;
    protected String mTitle;
    protected View vStatueSpace;

    public String getSelfTag() {
        return NormalWebviewFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View layout = inflater.inflate(R.layout.layout_webview_normal, container, false);
        View ll_webview_bg = layout.findViewById(R.id.ll_webview_bg);
        ll_webview_bg.setBackgroundColor(ThemeManager.get().getPhoneTheme().color(R.color.C_Main_BG));
        vStatueSpace = layout.findViewById(R.id.v_statue_space);
        mWebView = layout.findViewById(R.id.normal_web_view);
        mWebView.setOnWebViewActionListener(webViewActionListener);
        ll_webview_bg.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The spacer takes the height of the top system inset so page content starts below
                // the status bar; the insets are returned unchanged for other listeners.
                vStatueSpace.getLayoutParams().height = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
        // titleView is assigned only in this branch, so the web view callbacks and onThemeChanged
        // depend on the fragment having been given arguments.
        Bundle bundleExtras = getArguments();
        if (bundleExtras != null) {
            mTitle = bundleExtras.getString(KEY_TITLE);
            titleView = (CommonTitleView) layout.findViewById(R.id.normal_tv_title);
            // The header theme is applied after a 100 ms delay, posted on the web view's message
            // queue, rather than during inflation.
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleView.onThemeChanged(ThemeManager.get().getTheme(getContext()));
                }
            }, 100);
            if (!TextUtils.isEmpty(mTitle)) {
                titleView.setTitleText(mTitle);
            }
            titleView.setOnTitleClickListener(this);

            defaultUrl = bundleExtras.getString(KEY_URL);
            L.d(getSelfTag(), "defaultUrl:" + defaultUrl);
            if (!TextUtils.isEmpty(defaultUrl)) {
                mWebView.loadUrl(defaultUrl);
            }
        }
        return layout;
    }

    /**
     * Returns true when a step back in web history consumed the press; false leaves the press to
     * the caller.
     */
    public boolean onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClickTitleBack() {
        // 优先使用webview的back
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mActivity.onBackPressed();
        }
    }

    @Override
    public void onClickTitleCancel() {
    }

    @Override
    public void onClickTitleDone(boolean isDirectCancel) {
    }

    @Override
    public void onClickClose() {
        FragmentActivity activity = getActivity();
        // Hosts whose class name contains "MainActivity" are closed with their own back handling;
        // any other host pops its top fragment through ActivityBridge.
        if (activity != null && activity.getClass().getName().contains("MainActivity")) {
            activity.onBackPressed();
        } else {
            ActivityBridge.getImpl().popTopFragment();
        }
    }

    private final NormalWebView.OnWebViewActionListener webViewActionListener = new NormalWebView.OnWebViewActionListener() {
        @Override
        public void onPageFinished(String title, String url) {
            L.d(getSelfTag(), "onPageFinished()  " + url + "   title = " + title);
            // 如果加载的页面不是http/https, 例如assets当中的html, 不需要处理关闭按钮.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return;
            }
            titleView.showClose(!url.equalsIgnoreCase(defaultUrl));
        }

        @Override
        public void onReceiveTitle(String title) {
            L.d(getSelfTag(), "onReceiveTitle()    title = " + title);
            if (!TextUtils.isEmpty(title) && titleView.getVisibility() == View.VISIBLE) {
                titleView.setTitleText(title);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(NormalWebView view, String url) {
            // Every branch returns true, so the web view never loads a URL on its own; ordinary
            // links are loaded explicitly at the end.
            if (url.startsWith("mailto:")) {
                // mailto:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    L.d(getSelfTag(), "no activity for " + url);
                }
                return true;
            } else if (url.startsWith("tel:")) {
                // tel:
                final String phone = url.substring(4);
                new AlertDialog.Builder(mActivity).setMessage(phone)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PXCForCar pxc = PXCService.getInstance(mActivity).getPXCForCar();
                                // The car callout command is used only when the car reports
                                // Bluetooth call support and a headset is connected; otherwise a
                                // direct ACTION_CALL is tried.
                                if (pxc.isSupportBTCall() && BluetoothUtil.isBlueToothHeadsetConnected()) {
                                    ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH cmdCar = new ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH(mActivity);
                                    cmdCar.setName(phone);
                                    cmdCar.setNumber(phone);
                                    pxc.addSendCmdIfConnected(cmdCar);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The call starts only if CALL_PHONE is already granted;
                                    // otherwise the dialog just closes, because no permission
                                    // request is made here.
                                    int result = PermissionChecker.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE);
                                    if (result == PackageManager.PERMISSION_GRANTED) {
                                        mActivity.startActivity(intent);
                                    }
                                }
                            }
                        }).show();
                return true;
            } else if (url.startsWith("edriveneutral:")) {
                if (url.contains("addWebStatisticsInfo")) {
                    // Each query pair is shown as a toast. For
                    // "edriveneutral:addWebStatisticsInfo?a=1&b", the toasts are "a=1" and "b=".
                    // With no "?", indexOf returns -1, so the whole URL is split.
                    String dataStr = url.substring(url.indexOf("?") + 1, url.length());
                    String[] parmStrs = dataStr.split("&");
                    for (String str : parmStrs) {
                        String[] keyValStrs = str.split("=");
                        CToast.show(keyValStrs[0] + "=" + (keyValStrs.length > 1 ? keyValStrs[1] : ""));
                    }
                    return true;
                } else if (url.contains("wlanHelp")) {
                    Bundle bundleWlan = new Bundle();
                    bundleWlan.putBoolean("AUTO_CLICK", true);
                    return true;
                }
            }
            // edriveneutral: URLs matching neither keyword fall through to this line and are
            // loaded like any other link.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void refreshViewOnBadNetWork() {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view may never have been created if the fragment is destroyed before onCreateView,
        // which is why mWebView is checked for null.
        if (mWebView != null) {
            mWebView.onDestroy();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Both views come from onCreateView, so this expects the layout to have been inflated with
        // arguments present.
        titleView.onThemeChanged(theme);
        // The spacer uses P_Main_bg from the given theme, while the page background set in
        // onCreateView uses C_Main_BG from the phone theme.
        vStatueSpace.setBackgroundColor(theme.color(R.color.P_Main_bg));
    }
}
