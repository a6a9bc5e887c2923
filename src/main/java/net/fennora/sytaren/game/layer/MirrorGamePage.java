/*
 * Hosts a game web page full-screen in a WebView, with a back button kept for when loading fails.
 * onCreate sets up the WebView, adds two JavaScript bridges, loads the URL given to setGameUrl and
 * registers a connectivity receiver, which onDestroy unregisters. While the layer is resumed,
 * global MVW stays paused for the game, and EngineManager is notified on each change. hasError,
 * shared by the page client, decides whether the back button stays visible after loading.
 */
package net.fennora.sytaren.game.layer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ReceiverUtils;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.game.jsinterface.ExitControlInterface;
import net.fennora.sytaren.game.jsinterface.GameNativeInterface;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IMVWPresenter;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.view.VirtualHomeView;

public class MirrorGamePage extends BaseLayer {
    public static final String TAG = "MirrorGamePage";
    /**
     * Read once by loadUrl in onCreate, so setGameUrl must be called before the layer is created;
     * later changes do not reload the page.
     */
    private String gameUrl = "";
    private WebView webView;
    private ImageView backButton;
    private NetworkReceiver networkReceiver;
    /**
     * Set by either error callback and never cleared, so after any load error the back button is
     * not hidden again by later page finishes.
     */
    private boolean hasError = false;
    /**
     * Type name of the last network seen, with the literal "NULL" standing for no usable network
     * so repeated broadcasts can be filtered out.
     */
    private String lastNetworkType;
    private ConnectivityManager connectivityManager;

    @NonNull
    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mirror_game_page_port;
    }


    @Override
    public int containerId() {
        return R.id.mirror_full_container;
    }

    @Override
    public void onCreate(@NonNull View view) {
        super.onCreate(view);
        webView = view.findViewById(R.id.game_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        backButton = view.findViewById(R.id.iv_back);
        // JavaScript is needed for the bridges added below; zoom is off, and the page lays out in
        // a single column without a wide viewport.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            // Becomes true once any page has finished, after which newer-API errors seen while
            // offline are only logged.
            boolean pageFinished = false;
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The back button is hidden on finish only when no error was seen, so a failed
                // load keeps a way out.
                if (!hasError) {
                    backButton.setVisibility(View.GONE);
                }
                pageFinished = true;
                L.d(TAG, "onPageFinished  hasError="+hasError);

            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // An error shows the button and the toast when the network is up or the page has
                // not finished yet. After finishing while offline, the error is only logged, and
                // the connectivity receiver reports the lost network separately.
                if (NetUtils.isOpenNetWork(getContext()) || !pageFinished) {
                    backButton.setVisibility(View.VISIBLE);
                    hasError = true;
                    MToast.show(R.string.game_load_failure);
                }
                L.d(TAG, "onReceivedError");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                backButton.setVisibility(View.VISIBLE);
                hasError = true;
                L.d(TAG, "onReceivedError2");

            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        // Each bridge object receives this layer, and page script reaches them as
        // game_native_interface and JsExitControl.
        webView.addJavascriptInterface(new GameNativeInterface(MirrorGamePage.this), "game_native_interface");
        webView.addJavascriptInterface(new ExitControlInterface(MirrorGamePage.this),"JsExitControl");
        webView.loadUrl(gameUrl);

        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Goes through LayerManager's mirror back handling instead of closing the layer
                // directly.
                LayerManager.get().pressMirrorBack();
            }
        });


        // The current network is recorded before registering, so the first broadcast is compared
        // with a real starting value; the null check on networkReceiver prevents a second
        // registration.
        if (getConnectivityManager() != null) {
            NetworkInfo activeNetwork = getConnectivityManager().getActiveNetworkInfo();
            lastNetworkType = (activeNetwork != null && activeNetwork.isAvailable())
                    ? activeNetwork.getTypeName() : "NULL";
            if (networkReceiver == null) {
                networkReceiver = new NetworkReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                ReceiverUtils.registerReceiver(getContext(), networkReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            }
        }

        // Sent on the pool 1.5 s after creation, off the UI thread.
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
            PXCService.getInstance(getContext()).getPXCForCar().sendAcquireBtA2dpCommand("music playing", false);
        }, 1500);


    }


    @Override
    public boolean onBackPressed() {
        return super.onBackPressed(); //game 返回
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate and clears it, so a later call does not
        // unregister it again.
        if (networkReceiver != null) {
            getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //恢复启动
        MVWPresenter.getInstance().resumeGlobalMVW(IMVWPresenter.PauseType.PAUSE_TYPE_GAME);
        EngineManager.getInstance().notifyVRTipsState();
    }

    @Override
    public void onResume() {
        super.onResume();
        //game 停止
        MVWPresenter.getInstance().pauseGlobalMVW(IMVWPresenter.PauseType.PAUSE_TYPE_GAME);
        EngineManager.getInstance().notifyVRTipsState();
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    /**
     * Looked up on first use and cached; both onCreate and the receiver go through here.
     */
    private ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getConnectivityManager() == null) {
                return;
            }
            // Locks on VirtualHomeView.class, so this handler never overlaps other code holding
            // that class lock.
            synchronized (VirtualHomeView.class) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    NetworkInfo activeNetwork = getConnectivityManager().getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isAvailable()) {
                        final String typeName = activeNetwork.getTypeName();
                        String txt;
                        // Coming from no network always logs. Between networks, only a change of
                        // type name logs, so WIFI then WIFI returns early, while WIFI then MOBILE
                        // logs and stores MOBILE.
                        if (TextUtils.equals(lastNetworkType, "NULL")) {
                            txt = "网络状态改变: NULL -> " + typeName;
                        } else {
                            if (TextUtils.equals(lastNetworkType, typeName)) {
                                return;
                            }
                            txt = "网络状态改变: " + lastNetworkType + " -> " + typeName;
                        }
                        L.d(TAG, txt);
                        lastNetworkType = typeName;
                    } else {
                        // Losing the network toasts once; a second no-network broadcast finds
                        // "NULL" already stored and returns.
                        if (TextUtils.equals(lastNetworkType, "NULL")) {
                            return;
                        }
                        L.d(TAG, "网络状态改变: " + lastNetworkType + " -> " + "NULL");
                        lastNetworkType = "NULL";
                        MToast.show(context.getString(R.string.stander_network_avoid));
                    }
                }
            }
        }
    }




}
