package net.fennora.sytaren.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.List;

import net.fennora.sytaren.WebviewContainManager;
import net.fennora.sytaren.adapter.BrowseCardAdapter;
import net.fennora.sytaren.db.WebPageDao;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.inter.OnWebViewLifeCycleListener;
import net.fennora.sytaren.theme.Theme;

/**
 * The browser's web view, shared between the browser layer and the browser page: pages open in
 * place, each new page is told to the web view's listeners, and the current page can be kept
 * among (or removed from) the saved sites.
 */
public class WebViewContainer extends FrameLayout {

    private WebView webView;
    /**
     * Set on every page start, possibly to null, and again when the icon arrives. While it is
     * null, saveWebViewInfo stores a blank icon.
     */
    private Bitmap favicon;

    public WebViewContainer(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport plus overview mode lays the page out at its own viewport width, then
        // zooms out so it fits the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                super.onPageStarted(view, url, icon);
                favicon = icon;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The manager may return null instead of a list, so there may be no one to tell.
                List<OnWebViewLifeCycleListener> listeners = WebviewContainManager.getInstance().getOnWebViewLifeCycleListener();
                if (listeners != null) {
                    for (OnWebViewLifeCycleListener listener : listeners) {
                        listener.onWebPageChange();
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                favicon = icon;
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    /** Whether the current page is among the saved sites. */
    public boolean isCollected() {
        // webView is null after releaseWebView, which is why every method here checks it first.
        String url = webView != null ? webView.getUrl() : null;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // This reads every saved site and needs an exact string match. An address that differs
        // only in a trailing slash or query counts as not saved.
        for (BrowseCardAdapter.BrowseCard card : WebPageDao.getInstance(getContext()).queryAll()) {
            if (url.equals(card.url)) {
                return true;
            }
        }
        return false;
    }

    /** Saves the current page (title, icon, address) among the saved sites. */
    public void saveWebViewInfo() {
        if (webView == null || TextUtils.isEmpty(webView.getUrl())) {
            return;
        }
        // A page without a title is saved under its address.
        String title = TextUtils.isEmpty(webView.getTitle()) ? webView.getUrl() : webView.getTitle();
        // If no icon has arrived yet, a 1x1 ARGB bitmap with no pixels set is stored, so the DAO
        // always receives an icon.
        Bitmap icon = favicon != null ? favicon : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        WebPageDao.getInstance(getContext()).add(title, icon, webView.getUrl());
    }

    /** Removes the current page from the saved sites. */
    public void deleteWebViewInfo() {
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            WebPageDao.getInstance(getContext()).delete(webView.getUrl());
        }
    }

    public void onThemeChanged(Theme theme) {
        setBackgroundColor(theme.color(R.color.c_b1));
    }

    /** Ends the web view; the container can't show pages afterwards. */
    public void releaseWebView() {
        if (webView != null) {
            // The order matters. The view is detached, loading stops, and a plain client replaces
            // ours so a late onPageFinished no longer notifies listeners. Only then is the view
            // destroyed.
            removeView(webView);
            webView.stopLoading();
            webView.setWebViewClient(new WebViewClient());
            webView.destroy();
            // Once nulled, the other methods here return early.
            webView = null;
        }
    }
}
