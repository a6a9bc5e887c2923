/*
 * Shows a protocol web page as a layer and lets the page decide what happens next. onCreate loads
 * the page when the network is on; otherwise it shows an empty state with a back button, and load
 * errors switch to that same state. The page calls JsBridge methods, which post their work to the
 * UI thread through the web view. Agreeing stores a preference flag and opens the next step;
 * exiting finishes the layer.
 */
package net.fennora.sytaren.mirror.vm;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.layer.TwinSpaceLauncherLayer;
import net.fennora.sytaren.layer.VmBaseLayer;
import net.fennora.sytaren.mirror.MirrorVMCard;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.AdbGuideManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.SpUtil;

public class PandaProtocolLayer extends VmBaseLayer {

    private ViewGroup webViewBackground;
    private ImageView backButton;
    private WebView webView;
    private ImageView emptyImage;
    private TextView emptyText;
    private ViewGroup emptyRoot;

    @Override
    public String TAG() {
        return "PandaProtocolLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_panda_protocol_land;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        webViewBackground = view.findViewById(R.id.ll_webview_bg);
        backButton = view.findViewById(R.id.iv_back);
        webView = view.findViewById(R.id.web_view);
        emptyRoot = view.findViewById(R.id.cl_empty_root);
        emptyImage = view.findViewById(R.id.iv_empty_img);
        emptyText = view.findViewById(R.id.tv_empty_text);
        emptyText.setText("网络异常，请检查网络后重试");
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // Exposed to page scripts as the object jsbridge; only methods marked @JavascriptInterface
        // can be called from the page.
        webView.addJavascriptInterface(new JsBridge(), "jsbridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                emptyRoot.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        });
        OutlineProvider.clipRoundRect(webViewBackground, R.dimen.r_2);
        boolean isOpenNetWork = NetUtils.isOpenNetWork(getContext());
        // With network, the back button stays hidden while the page is shown, so leaving goes
        // through the page's exit call. The button appears only together with the empty state.
        if (isOpenNetWork) {
            String serverUrl = "https://h5.example/";
            // The sandbox setting switches the base host, and the protocol path is appended to
            // whichever base is chosen.
            if (Config.get().isSandbox()) {
                serverUrl = "https://sandbox.h5.example/";
            }
            String url = serverUrl + "drivePartner/protocol#";
            L.d(TAG(), "getUrl: " + url);
            webView.loadUrl(url);
            emptyRoot.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        } else {
            emptyRoot.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                L.d(TAG(), "mWebView: getWidth=" + webView.getWidth() + " ,getHeight=" + webView.getHeight() + " ,dpi=" + getContext().getResources().getDisplayMetrics().densityDpi);
            }
        });
    }


    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        emptyImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_img_wifi));
        emptyText.setTextColor(theme.color(R.color.c_t5));
    }

    /**
     * WebView calls these methods on its own background thread, not the UI thread, so each one
     * posts its layer changes to the web view.
     */
    private class JsBridge {

        @JavascriptInterface
        public void agreeProtocol() {
            L.d(TAG(), "jsBridge.agreeProtocol():");
            // Stored at once on the bridge thread; the layer change follows later on the UI
            // thread.
            SpUtil.put(MainApplication.getInstance(), "AGREE_PANDA_PROTOCOL", true);
            L.d(TAG(), "nextPage: ");
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // When the ADB guide is needed, it replaces every layer. Otherwise the
                    // virtual-launcher entry runs if supported; if not, split mirroring stops
                    // before MirrorVMCard.topClick(-1).
                    if (AdbGuideManager.getInstance().getNeedShowAdbGuide()) {
                        LayerManager.get().replaceAll(new AdbGuideLayer());
                    } else {
                        if (Config.supportVirtualLauncher()) {
                            TwinSpaceLauncherLayer.topClick(false);
                        } else {
                            SplitMirrorManager.getInstance().stopMirror(false);
                            MirrorVMCard.topClick(-1);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void exit() {
            L.d(TAG(), "jsBridge.exit():");
            webView.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }


    }
}
