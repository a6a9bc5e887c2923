/*
 * Shows a web page inside a mirror layer, with a title bar above it. onCreate reads a title and a
 * start URL from the layer arguments, wires the title bar and web view listeners, and loads the
 * URL. The web view listener routes each link: mail links go to an outside activity, phone links
 * go to a Bluetooth car call or the dialer, statistics links are shown as toasts, and any other
 * link loads in the same view. Back steps through web history before leaving the layer, while
 * close always leaves. A title passed in the arguments takes priority over the page's own title,
 * and the close button is hidden on the start URL.
 */
package net.fennora.sytaren.common.base.mirror;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.NormalWebView;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.L;

public class NormalWebviewLayer extends BaseLayer {

    /**
     * Bundle keys a caller fills before the layer is created; onCreate reads both.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";

    private NormalWebView webView;
    private String title;
    private LayerWebViewTitleView titleView;
    /**
     * Start URL from the arguments; onPageFinished compares finished pages against it, ignoring
     * case, to decide whether the close button shows.
     */
    private String defaultUrl;
    private View rootView;

    private final NormalWebView.OnWebViewActionListener webViewListener = new NormalWebView.OnWebViewActionListener() {

        @Override
        public void onReceiveTitle(String title) {
            // A page title is used only while the title bar is visible and no fixed title was
            // given; a missing title argument reads as "" and no arguments leave it null, and both
            // count as empty here.
            if (!TextUtils.isEmpty(title) && titleView.getVisibility() == View.VISIBLE &&
                    TextUtils.isEmpty(NormalWebviewLayer.this.title)) {
                titleView.setTitle(title);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(NormalWebView v, String url) {
            // FLAG_ACTIVITY_NEW_TASK lets the intent start even when the layer's context is not an
            // Activity.
            if (url.startsWith("mailto:")) {
                final Intent email = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(email);
                } catch (ActivityNotFoundException e) {
                    L.d(TAG(), "no activity for " + url);
                }
                // The link is consumed even when no activity handles it, so the web view never
                // tries to load a mailto page.
                return true;
            } else if (url.startsWith("tel:")) {
                // Drops the four characters of "tel:", so "tel:5551234" gives "5551234".
                final String tel = url.substring(4);
                PXCService pxc = PXCService.getInstance(getContext());
                PXCForCar pxcForCar = pxc.getPXCForCar();
                // The call goes through the car only when it supports Bluetooth calls and a
                // headset is connected; the number is sent as both name and number, otherwise
                // ACTION_DIAL opens the dialer with the number filled in without placing the call.
                if (pxcForCar.isSupportBTCall() && BluetoothUtil.isBlueToothHeadsetConnected()) {
                    ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH cmd = new ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH(getContext());
                    cmd.setName(tel);
                    cmd.setNumber(tel);
                    pxcForCar.addSendCmdIfConnected(cmd);
                } else {
                    Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(phone);
                }
            } else if (url.startsWith("edriveneutral:") && url.contains("addWebStatisticsInfo")) {
                // Takes everything after the first "?"; with no "?", indexOf gives -1, so the
                // whole URL is parsed. For "edriveneutral:addWebStatisticsInfo?a=1&b=2" this
                // toasts "a=1" and then "b=2".
                String params = url.substring(url.indexOf("?") + 1);
                String[] paramArray = params.split("&");
                for (String param : paramArray) {
                    // A parameter without "=" gives a one-element array and is skipped.
                    String[] data = param.split("=");
                    if (data.length > 1) {
                        MToast.show(getContext(), data[0] + "=" + data[1]);
                    }
                }

            } else {
                // Every other link is loaded here by hand, and the true returned below keeps the
                // web view from loading it a second time.
                v.loadUrl(url);
            }
            return true;
        }

        @Override
        public void refreshViewOnBadNetWork() {

        }

        @Override
        public void onPageFinished(String title , String url) {
            // Pages that are not http or https leave the title bar as it is.
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                return;
            }
            // Back on the start URL the fixed title replaces any page title and close is hidden; a
            // null defaultUrl never matches, so close then always shows.
            if(url.equalsIgnoreCase(defaultUrl)){
                titleView.setTitle(NormalWebviewLayer.this.title);
                titleView.setCloseVisibility(false);
            }else{
                titleView.setCloseVisibility(true);
            }
        }
    };

    private final OnTitleBackClickListener backClickListener = new OnTitleBackClickListener() {
        @Override
        public void onBackClick() {
            // Web history is used up first; only when none is left does the layer leave, through
            // the phone implementation for an Activity context and through the layer manager
            // otherwise.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (isActivityContext(NormalWebviewLayer.this)) {
                    LayerManager.get().getPhoneImpl().pressMirrorBack();
                } else
                    getLayerManager().pressMirrorBack();
            }
        }
    };


    private final OnTitleActionClickListener closeClickListener = new OnTitleActionClickListener() {

        @Override
        public void onActionClick(View v) {
            // Close skips web history and leaves the layer at once, on the same path that back
            // takes.
            if (isActivityContext(NormalWebviewLayer.this)) {
                LayerManager.get().getPhoneImpl().pressMirrorBack();
            } else {
                getLayerManager().pressMirrorBack();
            }
        }
    };

    /**
     * A null context counts as not an Activity.
     */
    static boolean isActivityContext(@NonNull NormalWebviewLayer normalWebviewLayer) {
        if (normalWebviewLayer.getContext() != null) {
            return normalWebviewLayer.getContext() instanceof Activity;
        }
        return false;
    }

    @Override
    public String TAG() {
        return "NormalWebviewLayer";
    }

    @Override
    public int containerId() {
        return R.id.mirror_full_container;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_normal_webview;
    }

    @Override
    public void onCreate(@NonNull View contentView) {
        super.onCreate(contentView);
        rootView = contentView.findViewById(R.id.ll_root);
        titleView = contentView.findViewById(R.id.title_view);
        titleView.setOnTitleBackClickListener(backClickListener);
        titleView.setOnTitleCloseClickListener(closeClickListener);
        webView = contentView.findViewById(R.id.normal_web_view);
        webView.setOnWebViewActionListener(webViewListener);
        // With no arguments nothing is loaded, and title and defaultUrl stay null.
        Bundle arg = getArguments();
        if (arg != null) {
            title = arg.getString(KEY_TITLE, "");
            titleView.setTitle(title);
            defaultUrl = arg.getString(KEY_URL);
            L.d(TAG(), "defaultUrl:" + defaultUrl);
            // An empty or missing URL leaves the web view blank.
            if (!TextUtils.isEmpty(defaultUrl)) {
                webView.loadUrl(defaultUrl);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against webView never having been set because onCreate did not run.
        if (webView != null) {
            webView.onDestroy();
        }
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        super.onThemeChanged(theme);
        // Activity contexts get the default background and other contexts the phone one, matching
        // the split that isActivityContext makes.
        if(getContext() instanceof Activity){
            rootView.setBackground(theme.drawable(getContext(),R.drawable.theme_bg_layer_default));
        }else{
            rootView.setBackground(theme.drawable(getContext(),R.drawable.theme_bg_layer_default_phone));
        }
    }

}
