/*
 * Hosts a payment web page inside a cover layer. onCreate binds the NormalWebView, attaches a
 * PhoneObject to it as the JavaScript object "phone", and loads the url taken from the cover's
 * Bundle. Native code answers the page by calling phoneGetDataAsyncCallback from onRefresh when
 * PersonalInfoChangeManager reports events. Closing goes through onBackPressed or popSelf, which
 * interrupt the current ConnectPro and pop the top cover; onHide releases the web view and the
 * PhoneObject and drops the refresh listener.
 */
package net.fennora.sytaren.system.pay.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.common.view.CoverStateView;
import net.fennora.sytaren.common.view.NormalWebView;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.pay.ConnectPro;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.system.pay.PhoneObject;
import net.fennora.sytaren.system.pay.inter.H5PayInterface;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class H5PersonalPayCover extends CoverStateView implements H5PayInterface, PersonalInfoChangeManager.RefreshListener {
    protected NormalWebView mWebView;
    /**
     * JavaScript bridge for the page; onBackPressed also asks it whether payment has finished.
     */
    private PhoneObject phoneObject;

    private String mUid;

    public H5PersonalPayCover(Context context) {
        this(context, null, 0);
    }

    public H5PersonalPayCover(Context context, Bundle bundle) {
        super(context, bundle);
    }

    public H5PersonalPayCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5PersonalPayCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * initView must run first because every later step dereferences mWebView, and the bridge is
     * added before loadUrl because WebView exposes a newly added JavaScript object only to pages
     * loaded after that call.
     */
    @Override
    protected void onCreate() {
        initView();
        initListener();
        initWebdata();
        initUrl();
    }

    private void initUrl() {
        Bundle bundle = getBundle();
        String url = bundle.getString("url");
        // The flag defaults to true when the key is absent; it drives only the progress bar, which
        // becomes GONE when the flag is false.
        boolean isShowTitle = bundle.getBoolean("isShowTitle", true);
        mWebView.setProgressBarVisible(isShowTitle ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        L.d(tag(), "url:" + url);
    }

    private void initListener() {
        // Registers at most once, and only when Accounts holds no token, so with a token this
        // cover never gets onRefresh calls.
        if (!PersonalInfoChangeManager.get().isRegistListener(this)) {
            String token = Accounts.getToken(getContext());
            if (TextUtils.isEmpty(token)) {
                PersonalInfoChangeManager.get().addListener(this);
            }
        }

    }


    private void initWebdata() {
        mUid = getBundle().getString("mUid");
        phoneObject = new PhoneObject(this, mUid);
        mWebView.addJavascriptInterface(phoneObject, "phone");
        WebSettings webSettings = mWebView.getSettings();
        if (webSettings != null) {
            // LOAD_NO_CACHE makes every load go to the network instead of the WebView cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }


    private void initView() {
        mWebView = (NormalWebView) findViewById(R.id.normal_web_view);//实例化WebView对象
    }

    @Override
    public String tag() {
        return "H5PersonalPayCover";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_cover_h5_pay;
    }

    @Override
    public void onHide() {
        CustomChargeManger.getInstance().getConnectPro().onInterruptPro();
        if (mWebView != null) {
            mWebView.onDestroy();
        }
        if (phoneObject != null) {
            phoneObject.onDestroy();
        }
        PersonalInfoChangeManager.get().removeListener(this);
    }

    public void show() {
        // Posting to the view's queue runs addCoverView on the UI thread; with no cover root
        // nothing is shown.
        post(() -> {
            BaseCoverLayout coverRoot = mActivity.getCoverRoot();
            if (coverRoot != null) {
                coverRoot.addCoverView(this);
            }
        });
    }

    @Override
    public void onShow() {
        invalidate();
    }

    @Override
    public BaseCoverLayout.CoverPageType getPage() {
        return BaseCoverLayout.CoverPageType.PAGE_PAY_LAYOUT;
    }

    @Override
    public boolean onBackPressed() {
        // Back walks through the page history while there is any and payment is unfinished;
        // otherwise it closes the cover. The key is consumed either way.
        if (mWebView.canGoBack() && phoneObject != null && !phoneObject.isPayFinish()) {// Then go back, not close this page
            mWebView.goBack();
            return true;
        }
        popSelf();
        return true;
    }

    @Override
    public void popSelf() {
        ConnectPro pro = CustomChargeManger.getInstance().getConnectPro();
        if (pro != null) {
            pro.onInterruptPro();
        }
        // popTop is sent to the UI thread, so popSelf may be called from any thread.
        mActivity.runOnUiThread(() -> {
            BaseCoverLayout coverRoot = mActivity.getCoverRoot();
            if (coverRoot != null) {
                coverRoot.popTop();
            }
        });
    }

    @Override
    public WebView getWeb() {
        return mWebView;
    }

    @Override
    public boolean onRefresh(int event) {
        // Both events answer the page only when the stored "WhichFragmentFrom" equals this tag
        // ignoring case, e.g. "h5personalpaycover" matches. Event 11 passes '1' and returns true;
        // event 15 passes '0' but still returns false, as do all other events.
        if (event == 11) {
            String whichFragment = SpUtil.getString(MainApplication.getInstance(),
                    "WhichFragmentFrom", "");
            if (whichFragment.equalsIgnoreCase(tag())) {
                if (mActivity != null) {
                    mActivity.runOnUiThread(() -> mWebView.loadUrl("javascript:phoneGetDataAsyncCallback(" + "'" + "1" + "'"+")"));
                }
                return true;
            }
        }else if (event == 15) {
            String whichFragment = SpUtil.getString(MainApplication.getInstance(),
                    "WhichFragmentFrom", "");
            if (whichFragment.equalsIgnoreCase(tag())) {
                if (mActivity != null) {
                    mActivity.runOnUiThread(() -> mWebView.loadUrl("javascript:phoneGetDataAsyncCallback(" + "'" + "0" + "'"+")"));
                }
            }
        }
        return false;
    }

    @Override
    public int getPageType() {
        return 0;
    }
}
