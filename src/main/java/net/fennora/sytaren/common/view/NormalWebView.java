package net.fennora.sytaren.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import net.fennora.sytaren.utils.L;

/**
 * WebView with a thin loading progress bar on top, JavaScript and DOM storage on, and one listener
 * for page finish, title, network failure and URL overriding.
 */
public class NormalWebView extends WebView {

    /** What the users of the view want to know about its pages. */
    public interface OnWebViewActionListener {
        void onPageFinished(String title, String url);

        void onReceiveTitle(String title);

        void refreshViewOnBadNetWork();

        /** @return true when the URL was handled and the view must not load it itself. */
        boolean shouldOverrideUrlLoading(NormalWebView view, String url);
    }

    private final ProgressBar progressBar;
    private OnWebViewActionListener listener;
    private int progressBarVisibility = VISIBLE;

    public NormalWebView(Context context) {
        this(context, null);
    }

    public NormalWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public NormalWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // At least 1 px, so a low-density screen still shows the bar. Density 2.0 gives 6 px, and
        // density 0.25 gives 0.75, which rounds to 0 and is raised to 1.
        int height = Math.max(1, (int) (3 * context.getResources().getDisplayMetrics().density));
        // WebView lays out its children with AbsoluteLayout params. Position (0, 0) pins the bar
        // across the top of the page.
        addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                // A request without a URL is never passed to the listener, so the WebView loads it
                // itself.
                return url != null && shouldOverride(url.toString());
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older platforms call only this String overload, so both overloads must route to
                // shouldOverride.
                return shouldOverride(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // showProgress applies progressBarVisibility, so a bar set to GONE stays hidden
                // here too.
                showProgress(0);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(GONE);
                if (listener != null) {
                    listener.onPageFinished(view.getTitle(), url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures count as a bad network. A failed image or script inside
                // the page is ignored.
                if (request.isForMainFrame()) {
                    L.e("NormalWebView", "onReceivedError() " + request.getUrl() + " " + error.getDescription());
                    if (listener != null) {
                        listener.refreshViewOnBadNetWork();
                    }
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden rather than shown full. onPageFinished hides it as
                // well, whichever comes first.
                if (newProgress >= 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    showProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.onReceiveTitle(title);
                }
            }
        });
    }

    private boolean shouldOverride(String url) {
        // Without a listener nothing is overridden and the WebView loads every URL.
        return listener != null && listener.shouldOverrideUrlLoading(this, url);
    }

    private void showProgress(int progress) {
        progressBar.setProgress(progress);
        // The stored visibility is applied on every progress step, so setProgressBarVisible(GONE)
        // holds across all later loads.
        progressBar.setVisibility(progressBarVisibility);
    }

    public void setOnWebViewActionListener(OnWebViewActionListener listener) {
        this.listener = listener;
    }

    /** {@link #VISIBLE} shows the loading bar while a page loads, {@link #GONE} never shows it. */
    public void setProgressBarVisible(int visibility) {
        progressBarVisibility = visibility;
        // VISIBLE is only stored, not applied. The bar appears at the next page start or progress
        // step, not over an idle page.
        if (visibility != VISIBLE) {
            progressBar.setVisibility(visibility);
        }
    }

    /** Stops loading, detaches the view and releases the web engine. */
    public void onDestroy() {
        // The listener is dropped first, so callbacks fired during teardown reach nobody.
        listener = null;
        stopLoading();
        // The view leaves its parent before destroy(), because WebView must be out of the view
        // system when it is destroyed.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Also drops the progress bar added in the constructor.
        removeAllViews();
        destroy();
    }
}
