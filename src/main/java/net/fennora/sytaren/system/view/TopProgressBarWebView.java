/*
 * Wraps a WebView with a thin horizontal progress bar pinned to the top of the visible page, and
 * sends downloads out to other apps. Both constructors run the same steps: background colour,
 * settings plus download listener, the bar as a child view, then the view and chrome clients. The
 * chrome client drives the bar from load progress and forwards each value to an optional listener.
 * Scroll events move the bar with the scroll offset, and the back key walks the page history
 * unless a back listener claims it.
 */
package net.fennora.sytaren.system.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.L;

public class TopProgressBarWebView extends WebView {

    private ProgressBar mProgressBar;

    private OnLoadProgressListener progressListener;
    private Context context;
    private static final String TAG = "TopProgressBarWebView";

    public TopProgressBarWebView(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(getResources().getColor(R.color.all_layout_bg));
        addSettings();
        addTopProgressBar(context);
        mWebViewClient = new AppWebViewClient();
        mWebChromeClient = new AppWebChromeClient();
        setWebViewClient(mWebViewClient);
        setWebChromeClient(mWebChromeClient);
    }

    public TopProgressBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundColor(getResources().getColor(R.color.all_layout_bg));
        addSettings();
        addTopProgressBar(context);
        mWebViewClient = new AppWebViewClient();
        mWebChromeClient = new AppWebChromeClient();
        setWebViewClient(mWebViewClient);
        setWebChromeClient(mWebChromeClient);
    }

    private OnBackActionListener onBackActionListener;
    private AppWebViewClient mWebViewClient;
    private AppWebChromeClient mWebChromeClient;

    private void addTopProgressBar(Context context) {
        // The horizontal style gives a determinate bar running 0 to 100, the same range the chrome
        // client passes in.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView lays out its children as an AbsoluteLayout, so the bar spans the full width, is
        // 3 pixels high and starts at x 0, y 0; onScrollChanged later rewrites x and y.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0);
        mProgressBar.setLayoutParams(params);
        addView(mProgressBar);
    }

    @SuppressWarnings("unused")
    public void setOnBackActionListener(OnBackActionListener onBackActionListener) {
        this.onBackActionListener = onBackActionListener;
    }

    private void addSettings() {
        WebSettings settings =getSettings();
        // Every load bypasses the cache, so each page is fetched again from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setSupportZoom(true);

        // Any download the page triggers goes to TopProgressBarWebViewDownLoadListener instead of
        // being saved here.
        setDownloadListener(new TopProgressBarWebViewDownLoadListener());

    }


    public interface OnLoadProgressListener {
        void onProgressChanged(WebView view, int progress);
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null stops
     * forwarding.
     */
    public void setWebLoadListener(OnLoadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // keep the progress bar pinned to the top of the visible area
        if (mProgressBar != null) {
            // The cast relies on addTopProgressBar having given the bar AbsoluteLayout params.
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
            // After scrolling down 1200 pixels, x becomes 0 and y 1200, which puts the bar at the
            // top-left of what is on screen.
            params.x = l;
            params.y = t;
            mProgressBar.setLayoutParams(params);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            // The page steps back only when no back listener is set or it returns false; if it
            // returns true, the key falls through to the default handling.
            if (onBackActionListener == null || !onBackActionListener.doBackPressed()) {
                goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class AppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class AppWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mProgressBar != null) {
                // At 100 the bar is hidden, and any lower value makes it visible again, so the
                // next load shows it anew.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(GONE);
                } else {
                    if (mProgressBar.getVisibility() == GONE)
                        mProgressBar.setVisibility(VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
            if (null != progressListener) {
                progressListener.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }


    /**
     * A true result from doBackPressed stops this view from stepping back through the page
     * history.
     */
    public interface OnBackActionListener{
        boolean doBackPressed();
    }

    private class TopProgressBarWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                // The URL goes to whichever app handles ACTION_VIEW for it; failures such as no
                // matching app are logged and otherwise ignored.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
    }
}
