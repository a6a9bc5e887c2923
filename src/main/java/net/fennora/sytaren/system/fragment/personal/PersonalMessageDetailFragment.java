/*
 * Shows one message center item's page in a WebView. getBundleExtras reads the item from the
 * "item" argument. doAction loads its URL, configures scripting, viewport and zoom, and installs a
 * WebViewClient that hands one kind of product link to a separately installed app. It then passes
 * the item to the shared helper's reduceCount. Back presses first walk the WebView history, and
 * onDestroy tears the WebView down before the base class runs.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.httpapi.response.MessageCenterItem;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.fragment.BaseSystemFragment;
import net.fennora.sytaren.system.present.impl.PersonalMessageCenterHelper;
import net.fennora.sytaren.utils.L;

public class PersonalMessageDetailFragment extends  BaseSystemFragment{
    private MessageCenterItem item;
    private ImageView iv_back;
    private WebView wv_message;
    private String TAG = "PersonalMessageDetailFragment";
    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_personal_message_detail;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // bundle is dereferenced directly, so it must be non-null. A missing "item" leaves item
        // null, which doAction tolerates.
        item = bundle.getParcelable("item");
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void assignViews(View v) {
        iv_back = (ImageView) v.findViewById(R.id.iv_message_detail_back);
        wv_message = (WebView) v.findViewById(R.id.wv_message_detail);
    }

    @Override
    protected void registListener() {
        iv_back.setOnClickListener(onSingleClickListener);
    }

    @Override
    protected void doAction() {
        // A null item or a null URL falls back to an empty string instead of passing null to
        // loadUrl.
        String url = "";
        if (null != item && null != item.getUrl()) {
            url = item.getUrl();
        }
        wv_message.loadUrl(url);
        WebSettings webSettings=wv_message.getSettings();
        // Wide viewport together with overview mode fits the page to the screen width. Zoom works
        // by gesture while the on-screen zoom buttons stay hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode( true);
        // Default zoom is chosen from the display density: 120 maps to CLOSE, 213, 240 and 320 map
        // to FAR, and 160 or any other value falls through to MEDIUM.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;
        L.p(TAG,"densityDpi = " + densityDpi);
        if (densityDpi == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }else if (densityDpi == 320) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if (densityDpi == 213) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wv_message.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; only the hand-off below
                // returns true.
                if (url == null) {
                    return false;
                }
                // 天猫商品详情页交给已安装的淘宝客户端打开
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    final Activity activity = getActivity();
                    if (null != activity) {
                        // Requires both the exact URL prefix and the package reported as installed
                        // by BaseActivity.checkPackage; otherwise the link opens inside this
                        // WebView.
                        if (url.startsWith("https://detail.m.tmall.com/item.htm?") && BaseActivity.checkPackage(activity, "com.taobao.taobao")) {
                            // The explicit class name sends the link straight to a named activity
                            // inside the package checked above.
                            Intent intent = new Intent();
                            intent.setAction("Android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                            startActivity(intent);
                            // After the hand-off, this fragment's onBackPressed runs on the UI
                            // thread and steps the WebView back one page if it has history.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onBackPressed();
                                }
                            });
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // Runs on every doAction after the page is set up, with item possibly null.
        PersonalMessageCenterHelper.getInstance().reduceCount(item);
    }

    @Override
    public boolean onBackPressed() {
        // true tells the caller the press was used for WebView history, so the fragment stays;
        // false leaves the press to the host.
        if (wv_message.canGoBack()) {
            wv_message.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Scripts are turned off and the view is detached from its parent before destroy(). The
        // field is then nulled so the destroyed WebView is not reused, all before super.onDestroy.
        if (null != wv_message) {
            wv_message.getSettings().setJavaScriptEnabled(false);
            wv_message.clearHistory();
            if (wv_message.getParent() instanceof ViewGroup) {
                ((ViewGroup) wv_message.getParent()).removeView(wv_message);
            }
            wv_message.clearView();
            wv_message.removeAllViews();
            wv_message.destroy();
            wv_message = null;
        }
        super.onDestroy();
    }

    OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The back icon delegates to the activity's own back handling whenever an activity is
            // attached.
            if (mFragmentActivity != null) {
                mFragmentActivity.onBackPressed();
            }
        }
    };
}
