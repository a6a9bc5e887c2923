/*
 * Hosts a browser screen in the wb_contain layout. That screen shows either a BrowserViewContainer
 * start page or the WebViewContainer shared through the WebviewContainManager singleton. onCreate
 * picks one of them from the "come_from" extra, then wires the title bar's back, forward and home
 * buttons and the complete button. The activity registers itself as the manager's card-click
 * listener, so onClickBrowseCard, onPageChange and onLayerDestroy are called from outside to swap
 * containers, refresh the button icons and address text, or close the screen. The web view is
 * paused through onActivityDestroy and resumed through resumeWebView, tied to onPause and
 * onResume. onDestroy detaches the shared container and clears the manager's references to this
 * activity.
 */
package net.fennora.sytaren.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.WebviewContainManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerBorwseTitleView;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.OnTitleBackClickListener;
import net.fennora.sytaren.common.base.mirror.OnTitleForwardClickListener;
import net.fennora.sytaren.common.base.mirror.OnTitleHomePageClickListener;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.inter.OnCardClickListener;
import net.fennora.sytaren.inter.OnWebViewLifeCycleListener;
import net.fennora.sytaren.layer.WebViewLayer;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ImageCacheUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

public class BrowserWebViewActivity extends FragmentActivity implements OnCardClickListener {
    private static final String TAG = "BrowserWebViewActivity";

    private WebViewLayer webViewLayer;
    private LinearLayout webContainerLayout;
    private ConstraintLayout rootLayout;
    private LayerBorwseTitleView titleView;
    private EditText urlInput;
    private Button completeButton;
    /**
     * Counts taps on the address field for the whole life of the activity; its parity alone
     * decides what a tap selects.
     */
    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        L.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_browser_webview);
        rootLayout = findViewById(R.id.cl_root);
        TranslucentStatusUtil.setTransparent(this);
        TranslucentStatusUtil.applyStatusBarPadding(rootLayout);
        // 设置状态栏图标颜色
        TranslucentStatusUtil.setTextDark(this, Config.get().isStatusColorDark());
        titleView = findViewById(R.id.ly_title);
        urlInput = findViewById(R.id.et_input_ac);
        urlInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps alternate: the first (count 1, odd) puts the cursor at the end, the second
                // (count 2, even) selects all text, and the third goes back to the cursor at the
                // end.
                clickCount++;
                EditText editText = (EditText) v;
                if (clickCount % 2 == 0) {
                    //全选
                    editText.setSelection(0, editText.getText().length());
                } else {
                    // 设置光标在末尾
                    editText.setSelection(editText.getText().length());
                }
            }
        });
        titleView.isShowInputView(false);

        // Registers this activity so the manager's OnCardClickListener callbacks reach it;
        // onDestroy sets the listener back to null.
        WebviewContainManager.getInstance().setOnCardClickListener(this);
        //WebView容器
        webContainerLayout = findViewById(R.id.wb_contain);
        //完成按钮
        completeButton = findViewById(R.id.bt_complete);
        // Draws the complete button above its siblings in the same parent, so views laid out after
        // it do not cover it.
        completeButton.bringToFront();
        //清空原来web页面
        webContainerLayout.removeAllViews();
        titleView.setIv_backImage(R.drawable.theme_ivi_common_title_ic_back);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (intent != null) {
            // Coming from "BrowseLayer" builds a new start page, stores it in the manager and
            // shows the forward and home icons as invalid. Any other origin reattaches the shared
            // web view container and resumes it.
            if (intent.getStringExtra("come_from").equals("BrowseLayer")) {
                BrowserViewContainer browserViewContainer = new BrowserViewContainer(this);
                WebviewContainManager.getInstance().setBrowserViewContainer(browserViewContainer);
                webContainerLayout.addView(browserViewContainer, params);
                titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward_invalid);
                titleView.setIv_homeImage(R.drawable.theme_ivi_common_title_ic_homepage_invalid);
            } else {
                if (WebviewContainManager.getInstance().getWebViewContainer() != null) {
                    // The shared container is a single view instance, and addView throws if it
                    // still has another parent, so whoever showed it before must have detached it
                    // first.
                    webContainerLayout.addView(WebviewContainManager.getInstance().getWebViewContainer(), params);
                    resumeWebView();
                    WebviewContainManager.getInstance().getWebViewContainer().requestFocus();
                } else {
                    L.e(TAG, "getWebViewContainer() is null");
                }
            }
        }

        titleView.isShowKeyboard(false);

        //前进
        titleView.setTitleForwardClickListener(new OnTitleForwardClickListener() {
            @Override
            public void onForwardClick() {
                // Forward acts only when a shared web view exists and has forward history; in
                // every other case the tap does nothing.
                if (WebviewContainManager.getInstance().getWebViewContainer() != null) {
                    WebView webView = WebviewContainManager.getInstance().getWebViewContainer().getWebView();
                    if (webView != null) {
                        if (webView.canGoForward()) {
                            webView.goForward();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
        });
        //完成
        completeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Detaches the shared container from this screen and pauses its web view before
                // any loading or finishing happens.
                webContainerLayout.removeView(WebviewContainManager.getInstance().getWebViewContainer());
                onActivityDestroy();
                // Empty input, or input equal to the cached url path from ImageCacheUtils, skips
                // loading and just finishes.
                if (!urlInput.getText().toString().trim().isEmpty()) {
                    if (!urlInput.getText().toString().trim().equals(ImageCacheUtils.getInstance().getUrlPath())) {
                        Bundle bundle = new Bundle();
                        try {
                            // Input is treated as a search query by default, so "hello world"
                            // becomes the search URL ending in wd=hello+world. Any input beginning
                            // with "http" is used unchanged as the address instead.
                            String url = "https://www.baidu.com/s?wd=" + URLEncoder.encode(urlInput.getText().toString().trim(), "UTF-8");
                            if (urlInput.getText().toString().trim().startsWith("http")) {
                                url = urlInput.getText().toString().trim();
                            }
                            bundle.putString("url", url);
                            WebviewContainManager.getInstance().setUrl(url);
                            // If a web view container exists, the new url is loaded in place. If
                            // only webViewLayer exists, nothing is loaded. If neither exists, a
                            // new WebViewLayer is added with the url in its bundle, listeners are
                            // notified, an action is logged via MobclickAgent, and an A2DP acquire
                            // command is sent.
                            if (WebviewContainManager.getInstance().getWebViewContainer() != null || webViewLayer != null) {
                                if (WebviewContainManager.getInstance().getWebViewContainer() != null) {
                                    WebviewContainManager.getInstance().getWebViewContainer().getWebView().loadUrl(url);
                                }
                            } else {
                                webViewLayer = new WebViewLayer();
                                LayerManager.get().add(webViewLayer, bundle);
                                if (WebviewContainManager.getInstance().getOnCardClickListener() != null) {
                                    for (OnWebViewLifeCycleListener listener : WebviewContainManager.getInstance().getOnWebViewLifeCycleListener()) {
                                        listener.onCardClick();
                                    }
                                    WebviewContainManager.getInstance().getOnCardClickListener().onClickBrowseCard(false);
                                }
                                MobclickAgent.onAction(NewMotion.BROWSE_OPEN_APP, url);
                                PXCService.getInstance(MainApplication.getInstance())
                                        .getPXCForCar()
                                        .sendAcquireBtA2dpCommand("start browse web", MusicPlayerStatusManager.isOriginalPlaying());
                            }
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java runtime must support, so this branch
                            // is not expected to run.
                            throw new RuntimeException(e);
                        }
                    }
                }
                // Reached on every path, including empty or unchanged input, so the complete
                // button always closes the screen.
                finish();
            }
        });
        //点击返回的回调
        titleView.setTitleBackClickListener(new OnTitleBackClickListener() {
            @Override
            public void onBackClick() {
                // Back goes back in web history when it can. At the first page, each lifecycle
                // listener gets onFinishLayer then onCardClick, and the screen swaps to the start
                // page. When only the start page exists the activity finishes; with neither
                // container the tap does nothing.
                if (WebviewContainManager.getInstance().getWebViewContainer() != null) {
                    if (WebviewContainManager.getInstance().getWebViewContainer().getWebView().canGoBack()) {
                        WebviewContainManager.getInstance().getWebViewContainer().getWebView().goBack();
                    } else {
                        for (OnWebViewLifeCycleListener listener : WebviewContainManager.getInstance().getOnWebViewLifeCycleListener()) {
                            listener.onFinishLayer();
                            listener.onCardClick();
                        }
                        onClickBrowseCard(true);
                    }
                } else if (WebviewContainManager.getInstance().getBrowserViewContainer() != null) {
                    finish();
                }
            }
        });
        //点击HomePage的回调
        titleView.setTitleHomePageClickListener(new OnTitleHomePageClickListener() {
            @Override
            public void onHomePageClick() {
                // Home does the same teardown as back at the first page, then also clears the
                // address text and reapplies the theme colors to it.
                for (OnWebViewLifeCycleListener listener : WebviewContainManager.getInstance().getOnWebViewLifeCycleListener()) {
                    listener.onFinishLayer();
                    listener.onCardClick();
                }
                onClickBrowseCard(true);
                urlInput.setText(null);
                Theme theme = ThemeManager.get().getTheme(titleView.getContext());
                urlInput.setTextColor(theme.color(R.color.c_t2));
                urlInput.setHintTextColor(theme.color(R.color.c_t2));
            }
        });
    }

    @Override
    public void onLayerDestroy() {
        // The card-click interface reports the layer destroyed; the activity simply closes.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Theme theme = ThemeManager.get().getTheme(this);
        // Theme colors are reapplied on every resume, so a theme change made while paused shows up
        // here.
        rootLayout.setBackgroundColor(theme.color(R.color.c_bg));
        String urlPath = ImageCacheUtils.getInstance().getUrlPath();
        // A null or empty cached path shows the placeholder text instead.
        urlInput.setText(urlPath == null || urlPath.isEmpty() ? "请输入" : urlPath);
        urlInput.setTextColor(theme.color(R.color.c_t2));
        urlInput.setHintTextColor(theme.color(R.color.c_t2));
        BrowserViewContainer browserViewContainer = WebviewContainManager.getInstance().getBrowserViewContainer();
        if (browserViewContainer != null) {
            browserViewContainer.onThemeChanged(theme);
        }
        // onPageChange then refreshes the forward and home icons and rewrites the address text
        // from the cached path, before the web view is resumed.
        onPageChange();
        resumeWebView();
    }

    @Override
    protected void onPause() {
        onActivityDestroy();
        super.onPause();
    }

    /**
     * Counterpart of onActivityDestroy. WebView timers are process-wide, so resumeTimers restarts
     * them for every WebView, not only this one.
     */
    private void resumeWebView() {
        WebViewContainer webViewContainer = WebviewContainManager.getInstance().getWebViewContainer();
        if (webViewContainer != null) {
            WebView webView = webViewContainer.getWebView();
            if (webView != null) {
                webView.onResume();
                webView.resumeTimers();
            }
        }
    }

    @Override
    public void onClickBrowseCard(boolean isClose) {
        // Both branches start from an empty container, so the start page and the web view are
        // never shown together.
        webContainerLayout.removeAllViews();
        // Closing ends the browsing session: the address and cached url path are cleared, a start
        // page is created if the manager has none, and the forward and home icons become invalid.
        // Not closing reattaches, resumes and focuses the shared web view container.
        if (isClose) {
            urlInput.setText(null);
            Theme theme = ThemeManager.get().getTheme(this);
            urlInput.setTextColor(theme.color(R.color.c_t2));
            urlInput.setHintTextColor(theme.color(R.color.c_t2));
            ImageCacheUtils.getInstance().setUrlPath(null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (WebviewContainManager.getInstance().getBrowserViewContainer() == null) {
                WebviewContainManager.getInstance().setBrowserViewContainer(new BrowserViewContainer(this));
            }
            webContainerLayout.addView(WebviewContainManager.getInstance().getBrowserViewContainer(), params);
            titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward_invalid);
            titleView.setIv_homeImage(R.drawable.theme_ivi_common_title_ic_homepage_invalid);
        } else {
            if (WebviewContainManager.getInstance().getWebViewContainer() != null) {
                webContainerLayout.addView(WebviewContainManager.getInstance().getWebViewContainer());
                resumeWebView();
                WebviewContainManager.getInstance().getWebViewContainer().requestFocus();
            } else {
                L.e(TAG, "getWebViewContainer() is null");
            }
        }
        titleView.setIv_backImage(R.drawable.theme_ivi_common_title_ic_back);
    }

    @Override
    public void onPageChange() {
        // The forward icon follows canGoForward, and the home icon is active whenever a web view
        // container exists. Without one, both icons are shown as invalid.
        WebViewContainer webViewContainer = WebviewContainManager.getInstance().getWebViewContainer();
        if (webViewContainer != null) {
            WebView webView = webViewContainer.getWebView();
            webView.requestFocus();
            if (titleView != null) {
                if (webView.canGoForward()) {
                    titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward);
                } else {
                    titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward_invalid);
                }
                titleView.setIv_homeImage(R.drawable.theme_ivi_common_title_ic_homepage);
            }
        } else {
            titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward_invalid);
            titleView.setIv_homeImage(R.drawable.theme_ivi_common_title_ic_homepage_invalid);
        }
        urlInput.setText("" + ImageCacheUtils.getInstance().getUrlPath());
        Theme theme = ThemeManager.get().getTheme(this);
        urlInput.setTextColor(theme.color(R.color.c_t2));
        urlInput.setHintTextColor(theme.color(R.color.c_t2));
    }

    /**
     * Only pauses the web view and the process-wide WebView timers; it is called from onPause,
     * from the complete button and from onDestroy.
     */
    private void onActivityDestroy() {
        WebViewContainer webViewContainer = WebviewContainManager.getInstance().getWebViewContainer();
        if (webViewContainer != null) {
            WebView webView = webViewContainer.getWebView();
            if (webView != null) {
                webView.onPause();
                webView.pauseTimers();
            }
        }
    }

    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy");
        // The shared container is detached first so it stays free for reuse after this activity is
        // gone. The method then pauses the web view, tells each lifecycle listener, drops the
        // title listeners, and clears the manager's references to this activity and its start
        // page.
        webContainerLayout.removeAllViews();
        onActivityDestroy();
        if (WebviewContainManager.getInstance().getOnWebViewLifeCycleListener() != null) {
            for (OnWebViewLifeCycleListener listener : WebviewContainManager.getInstance().getOnWebViewLifeCycleListener()) {
                listener.onLifeCycleDestroy();
            }
        }
        webViewLayer = null;
        if (titleView != null) {
            titleView.clearClickListener();
            titleView = null;
        }
        WebviewContainManager.getInstance().setOnCardClickListener(null);
        WebviewContainManager.getInstance().setBrowserViewContainer(null);
        super.onDestroy();
    }
}
