/*
 * Shows a web page inside a fragment: the URL and title come from the arguments, and the page
 * loads into a web view that exposes a script bridge. A listener on the web view intercepts links.
 * Mail links and links to other hosts go to external apps, and phone links are confirmed in a
 * dialog, then dialled over the car's Bluetooth link or by the phone. Links with a custom scheme
 * either show their query as toasts or are swallowed. Back and title-bar actions step back through
 * web history before leaving the screen, and the page reloads when the fragment resumes after a
 * pause.
 */
package net.fennora.sytaren.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.CommonTitleView;
import net.fennora.sytaren.common.view.NormalWebView;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.utils.ConnectJavascriptInterface;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

public class ConnectWebFragment extends BaseFragment implements CommonTitleView.OnTiltleClick2Listener {
    public static final String KEY_BACK_CLICK_NEED_CLOSE = "key_back_click_need_close";
    public static final String KEY_IS_CHANGE_TITLE = "isChangeTitle";
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    protected NormalWebView mWebView;
    protected String mTitle;
    protected String defaultUrl;
    protected CommonTitleView titleView;
    /**
     * Set true when the view is created and false on pause; onResume reloads only when it is
     * false, so the first resume does not reload but every resume after a pause does.
     */
    private boolean isActive = false;

    @Override
    public String getSelfTag() {
        return "NormalWebviewFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isActive = true;
        View rootView = inflater.inflate(R.layout.layout_webview_normal, container, false);
        View root = rootView.findViewById(R.id.ll_webview_bg);
        root.setBackgroundColor(ThemeManager.get().getPhoneTheme().color(R.color.C_Main_BG));
        mWebView = rootView.findViewById(R.id.normal_web_view);
        mWebView.setOnWebViewActionListener(actionListener);
        // Remote debugging of web contents is switched on only when the app's debuggable flag is
        // set.
        NormalWebView.setWebContentsDebuggingEnabled((inflater.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString(KEY_TITLE);
            initTitleView(rootView, mTitle);
            defaultUrl = bundle.getString(KEY_URL);
            L.d(getSelfTag(), "defaultUrl:" + defaultUrl);
            // The script bridge is registered before loadUrl so the first page can already call it
            // under the name AndroidInterface.
            mWebView.addJavascriptInterface(new ConnectJavascriptInterface(getContext()), "AndroidInterface");
            if (!TextUtils.isEmpty(defaultUrl)) {
                mWebView.loadUrl(defaultUrl);
            }
        }
        return rootView;
    }

    /**
     * Both the title and the listener are only set up when arguments exist, so titleView stays
     * null without them.
     */
    private void initTitleView(View view, String titleStr) {
        titleView = view.findViewById(R.id.normal_tv_title);
        titleView.setLineVisibility(View.INVISIBLE);
        // The title theme is applied after a 100 ms delay on the web view's handler: the phone
        // theme when Config.isMotoOrEasyRide() holds, otherwise the forced dark theme.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Config.isMotoOrEasyRide()) {
                    titleView.onThemeChanged(ThemeManager.get().getPhoneTheme());
                } else {
                    titleView.onThemeChanged(ThemeManager.get().forceGetDarkTheme());
                }
            }
        }, 100L);
        // The check uses the field but sets the parameter; both hold the same argument value here.
        if (!TextUtils.isEmpty(mTitle)) {
            titleView.setTitleText(titleStr);
        }
        titleView.setOnTitleClickListener(this);
    }

    private final NormalWebView.OnWebViewActionListener actionListener = new NormalWebView.OnWebViewActionListener() {
        @Override
        public void onPageFinished(String title, String url) {
            L.d(getSelfTag(), "onPageFinished()  " + url + "   title = " + title);
            // The close button is updated only for http or https pages: hidden on the starting URL
            // (case-insensitive match) and shown on any other page.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (url.equalsIgnoreCase(defaultUrl)) {
                    titleView.showClose(false);
                } else {
                    titleView.showClose(true);
                }
            }
        }

        @Override
        public void onReceiveTitle(String title) {
            L.d(getSelfTag(), "onReceiveTitle()    title = " + title);
            // A page title replaces the title text only when it is non-empty and the title bar is
            // visible.
            if (!TextUtils.isEmpty(title) && titleView.getVisibility() == View.VISIBLE) {
                titleView.setTitleText(title);
            }
        }

        @Override
        public void refreshViewOnBadNetWork() {

        }

        @Override
        public boolean shouldOverrideUrlLoading(NormalWebView NormalWebView, String s) {
            // A missing mail app is only logged; the link counts as handled either way.
            if (s.startsWith("mailto:")) {//发送邮件
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    L.d(getSelfTag(), "no activity for " + s);
                }
                return true;
            }
            if (s.startsWith("tel:")) {//拨打电话
                // Everything after the four-character prefix is the number, so "tel:12345" gives
                // "12345".
                final String tel = s.substring(4);
                new AlertDialog.Builder(mActivity).setMessage(tel)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PXCForCar pxc = PXCService.getInstance(mActivity).getPXCForCar();
                                // The car path is used only when the car supports Bluetooth calls
                                // and a headset is connected; the number is then sent as both name
                                // and number.
                                if (pxc.isSupportBTCall() && BluetoothUtil.isBlueToothHeadsetConnected()) {
                                    ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH request = new ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH(mActivity);
                                    request.setName(tel);
                                    request.setNumber(tel);
                                    pxc.addSendCmdIfConnected(request);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Without the CALL_PHONE permission, confirming the dialog
                                    // does nothing.
                                    if (PermissionChecker.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) ==
                                            PermissionChecker.PERMISSION_GRANTED) {
                                        mActivity.startActivity(intent);
                                    }
                                }
                            }
                        }).show();
                return true;
            }
            if (s.startsWith("edriveneutral:")) {
                if (s.contains("addWebStatisticsInfo")) {
                    // The query is the text after the first "?"; if there is none, indexOf gives
                    // -1 and the whole link is used.
                    String action = s.substring(s.indexOf("?") + 1, s.length());
                    String[] arr = action.split("&");
                    for (String item : arr) {
                        String[] keyValue = item.split("=");
                        // Each "&" part is shown as key=value, or as-is when it has no "=":
                        // "a=1&b" shows "a=1", then "b".
                        CToast.show(keyValue.length > 1 ? keyValue[0] + "=" + keyValue[1] : item);
                    }
                    return true;
                }
                if (s.contains("wlanHelp")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("AUTO_CLICK", true);
                    return true;
                }
            }
            // Hosts are compared with the starting URL's host; a link to another host is handed to
            // an external viewer rather than loaded here.
            if (!TextUtils.equals(Uri.parse(s).getHost(), Uri.parse(defaultUrl).getHost())) {//其他网站的页面不带本地接口，交给浏览器打开
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                } catch (ActivityNotFoundException e) {
                    L.d(getSelfTag(), "no activity for " + s);
                }
                return true;
            }
            // Same-host links are loaded into this web view and reported as handled.
            NormalWebView.loadUrl(s);
            return true;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before its view was ever created.
        if (mWebView != null) {
            mWebView.onDestroy();
        }
    }


    @Override
    public boolean onBackPressed() {
        // Returns true when the press was used to go back in web history, and false so the host
        // can handle it otherwise.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d(this.getTag(), "onResume : ");
        if (!isActive) {
            // The reload runs one second after resuming, posted on the web view.
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    L.d(getTag(), "mWebView : 刷新");
                    mWebView.reload();
                }
            }, 1000);
        }
    }

    @Override
    public void onClickTitleBack() {
        // Unlike onBackPressed, an empty history here forwards the back action to the activity.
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
    public void onClickTitleDone(boolean b) {

    }

    @Override
    public void onClickClose() {
        FragmentActivity activity = getActivity();
        // When the host activity's class name contains "MainActivity", closing goes through its
        // back handling; otherwise the top fragment is popped through the bridge.
        if (activity != null && activity.getClass().getName().contains("MainActivity")) {
            activity.onBackPressed();
        } else {
            ActivityBridge.getImpl().popTopFragment();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // titleView is assigned only in initTitleView, so this relies on the fragment having had
        // arguments.
        titleView.onThemeChanged(theme);

    }
}
