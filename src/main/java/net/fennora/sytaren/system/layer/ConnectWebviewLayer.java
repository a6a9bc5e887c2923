/*
 * Hosts a web page inside a full-container layer, with a title bar above a NormalWebView.
 * toConnectWebFragment picks the page URL and adds the layer. onCreate then reads the title and
 * URL arguments, registers a JavaScript bridge and loads the page. Every link the page follows
 * passes through shouldOverrideUrlLoading, which handles mail, phone, statistics and foreign-host
 * links itself and loads same-host links in place. The back button, the close button and system
 * back walk web history before leaving the layer. The isCreate flag, shared by the lifecycle
 * callbacks, makes the page reload only when the activity resumes after a pause.
 */
package net.fennora.sytaren.system.layer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.PermissionChecker;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerWebViewTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.OnTitleActionClickListener;
import net.fennora.sytaren.common.base.mirror.OnTitleBackClickListener;
import net.fennora.sytaren.common.httpapi.HttpConstants;
import net.fennora.sytaren.common.view.NormalWebView;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.utils.ConnectJavascriptInterface;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

/**
 * 公共的H5加载页面
 */
public class ConnectWebviewLayer extends BaseLayer {
    private static final String TAG = "ConnectWebviewLayer";


    /**
     * Start-page URL from the arguments. Link hosts are compared against its host, and a finished
     * page equal to it hides the close button.
     */
    private String defaultUrl;
    private NormalWebView mWebView;
    /**
     * Title from the arguments. When it is non-empty, onReceiveTitle never replaces it with the
     * page's own title.
     */
    private String mTitle;
    private LayerWebViewTitleView vTitleView;
    private View vRoot;
    /**
     * True from onCreate until the next pause, so onActivityResume skips the reload on the first
     * resume after creation.
     */
    private boolean isCreate = false;

    /**
     * Argument key for the fixed title. toConnectWebFragment does not set it, so mTitle becomes ""
     * and the page's own title is shown instead.
     */
    public static final String KEY_TITLE = "title";
    /**
     * Argument key for the start URL. toConnectWebFragment writes the same literal "url".
     */
    public static final String KEY_URL = "url";

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_normal_webview;
    }

    @Override
    public int containerId() {
        return R.id.mirror_full_container;
    }


    /**
     * Uses the SDK-specific URL only when Config.isSdk() is true and that URL is non-empty.
     * Otherwise it falls back to the general URL, then pushes a new layer through the phone
     * LayerManager implementation.
     */
    public static void toConnectWebFragment() {
        Bundle args = new Bundle();
        String antiDisconnectUrl = HttpConstants.getAntiDisconnectUrlSDK(MainApplication.getInstance());
        // If the app is not an SDK build, the SDK URL is discarded even when set. If it is an SDK
        // build but the SDK URL is empty, the general URL is used instead.
        if (!Config.isSdk() || TextUtils.isEmpty(antiDisconnectUrl)) {
            antiDisconnectUrl = HttpConstants.getAntiDisconnectUrl();
        }
        L.d(TAG, "防断连设置url:" + antiDisconnectUrl);
        args.putString("url", antiDisconnectUrl);
        LayerManager.get().getPhoneImpl().add(new ConnectWebviewLayer(), args);
    }

    @Override
    public void onCreate(View parent) {
        super.onCreate(parent);

        TranslucentStatusUtil.setTextDark(getContext(), Config.get().isStatusColorDark());

        // Set before the first resume, so onActivityResume does not reload a page that is still
        // loading for the first time.
        isCreate = true;

        vRoot = parent.findViewById(R.id.ll_root);
        vTitleView = (LayerWebViewTitleView) parent.findViewById(R.id.title_view);
        vTitleView.setOnTitleBackClickListener(mTitleBackClickListener);
        vTitleView.setOnTitleCloseClickListener(mTitleCloseClickListener);
        mWebView = (NormalWebView) parent.findViewById(R.id.normal_web_view);
        mWebView.setOnWebViewActionListener(mWebViewActionListener);
        // Without arguments nothing is loaded, and the title and defaultUrl stay unset.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString(KEY_TITLE, "");
            vTitleView.setTitle(mTitle);
            defaultUrl = bundle.getString(KEY_URL);
            L.d(TAG(), "defaultUrl:" + defaultUrl);
            // The bridge is registered before loadUrl, so scripts on the first page already see it
            // as AndroidInterface.
            mWebView.addJavascriptInterface(new ConnectJavascriptInterface(getContext()), "AndroidInterface");
            // A null or empty URL leaves the web view blank.
            if (!TextUtils.isEmpty(defaultUrl)) {
                mWebView.loadUrl(defaultUrl);
            }
        }
    }


    @Override
    public void onActivityResume() {
        super.onActivityResume();
        L.d("ConnectWebviewLayer", "onResume : ");
        // isCreate is false only after onActivityPause, so returning to the activity reloads the
        // page after a 1000 ms delay.
        if (!isCreate) {
            mWebView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    L.d("ConnectWebviewLayer", "mWebView : 刷新");
                    mWebView.reload();
                }
            }, 1000);
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        L.d("ConnectWebviewLayer", "onPause : ");
        isCreate = false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Activity contexts get the default layer background; any other context gets the phone
        // variant. isOnPhone uses the same test.
        if (getContext() instanceof Activity) {
            vRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default));
        } else {
            vRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default_phone));
        }
    }

    /**
     * A null context counts as not on the phone.
     */
    private boolean isOnPhone() {
        if (getContext() != null) {
            return getContext() instanceof Activity;
        }
        return false;
    }

    private final NormalWebView.OnWebViewActionListener mWebViewActionListener = new NormalWebView.OnWebViewActionListener() {

        @Override
        public boolean shouldOverrideUrlLoading(NormalWebView view, String url) {

            if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    L.d(TAG, "no activity for " + url);
                }
            } else if (url.startsWith("tel:")) {
                // For example, "tel:12345" becomes "12345", which is shown in a confirm dialog and
                // used as both name and number.
                final String tel = url.substring("tel:".length());
                new AlertDialog.Builder(getContext()).setMessage(tel)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
                                // Sends the call to the car over Bluetooth when the car side
                                // supports it and a headset is connected. Otherwise it dials from
                                // the device.
                                if (pxcForCar.isSupportBTCall() && BluetoothUtil.isBlueToothHeadsetConnected()) {
                                    ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH call = new ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH(getContext());
                                    call.setName(tel);
                                    call.setNumber(tel);
                                    pxcForCar.addSendCmdIfConnected(call);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Without CALL_PHONE permission, pressing OK does nothing.
                                    if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PermissionChecker.PERMISSION_GRANTED) {
                                        getContext().startActivity(intent);
                                    }
                                }
                            }
                        }).show();
            } else if (url.startsWith("edriveneutral:") && url.contains("addWebStatisticsInfo")) {
                //统计信息
                String paramsUrl = url.substring(url.indexOf("?") + 1);
                // Takes the text after the first "?", or the whole URL if there is none. For
                // example, "…addWebStatisticsInfo?a=1&b" toasts "a=1" and then "b=".
                String[] params = paramsUrl.split("&");
                String[] value;
                for (String param1 : params) {
                    value = param1.split("=");
                    MToast.show(getContext(), value[0] + "=" + (value.length > 1 ? value[1] : ""));
                }
            } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(defaultUrl).getHost())) {
                //其他网站的页面不带本地接口，交给浏览器打开
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Links to a host other than the start page's host open in an outside app. If none
                // can handle the link, it is only logged.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    L.d(TAG, "no activity for " + url);
                }
            } else {
                // Same-host links load in this web view, so they keep the registered bridge.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void refreshViewOnBadNetWork() {
        }

        @Override
        public void onPageFinished(String view, String url) {
            // Only http and https pages change the title bar. The start page, matched to
            // defaultUrl ignoring case, restores the argument title and hides the close button;
            // any other page shows the close button.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (url.equalsIgnoreCase(defaultUrl)) {
                    vTitleView.setTitle(mTitle);
                    vTitleView.setCloseVisibility(false);
                } else {
                    vTitleView.setCloseVisibility(true);
                }
            }
        }

        @Override
        public void onReceiveTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                // The page title is applied only while the title bar is visible and no argument
                // title was given.
                if (vTitleView.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mTitle)) {
                    vTitleView.setTitle(title);
                }
            }
        }
    };

    private final OnTitleBackClickListener mTitleBackClickListener = new OnTitleBackClickListener() {

        @Override
        public void onBackClick() {

            // Steps back through web history first and leaves the layer only from the first page,
            // using the phone manager for Activity contexts.
            if (mWebView.canGoBack()) {

                mWebView.goBack();
            } else {
                if (isOnPhone()) {
                    LayerManager.get().getPhoneImpl().pressMirrorBack();
                } else {
                    getLayerManager().pressMirrorBack();

                }
            }
        }
    };

    private final OnTitleActionClickListener mTitleCloseClickListener = new OnTitleActionClickListener() {

        @Override
        public void onActionClick(View v) {
            // Close leaves the layer at once, skipping any web history.
            if (isOnPhone()) {
                LayerManager.get().getPhoneImpl().pressMirrorBack();
            } else {
                getLayerManager().pressMirrorBack();
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        // Returns true to consume system back while history remains, and false to let the caller
        // close the layer.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mWebView is assigned only in onCreate, so it is null if the layer was never created.
        if (mWebView != null) {
            mWebView.onDestroy();
        }
    }
}
