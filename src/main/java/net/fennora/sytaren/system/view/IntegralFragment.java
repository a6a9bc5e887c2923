/*
 * Loads a remote page into a CustomWebView and, when loading fails, swaps it for a network-check
 * view. Once views are assigned and listeners registered, doAction sets the title and calls the
 * presenter's showContent. This fragment's showContent builds the page URL from stored profile
 * values and POSTs a header string to that URL. A load error arrives through
 * refreshViewOnBadNetWork and shows the check view. That view's refresh button restores the web
 * view and reloads, but only when an active network is reported. Both the back key and the
 * top-left button walk back through the web history first.
 */
package net.fennora.sytaren.system.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.common.httpapi.api.Integral;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.footmark.view.FootMarkCheckNetWorkView;
import net.fennora.sytaren.system.fragment.BaseSystemFragment;
import net.fennora.sytaren.system.present.impl.IntegralFragmentPresent;
import net.fennora.sytaren.system.view.sub_inter.IIntegralFragmentTopView;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public final class IntegralFragment extends BaseSystemFragment implements IIntegralFragmentTopView,
        CustomWebView.LoadErroListener {

    public static final String TAG = "IntegralFragment";
    /**
     * Shared instance handed out by newInstance. onDestroyView clears it, so the next call builds
     * a new fragment.
     */
    protected static IntegralFragment INSTANCE;
    protected CustomWebView mWebView;
    protected FootMarkCheckNetWorkView checkNetWorkIntegral;
    protected IntegralFragmentPresent mPresent;
    protected RelativeLayout mRlLeft;
    protected TextView mTvTitle;

    public IntegralFragment() {
        super();
    }

    @Override
    public String getSelfTag() {
        return IntegralFragment.TAG;
    }

    public static IntegralFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Returns the shared instance and creates it on first use. Non-null args replace its
     * arguments; null args leave any earlier arguments in place.
     */
    public static IntegralFragment newInstance(Bundle args) {
        if (INSTANCE == null) {
            INSTANCE = new IntegralFragment();
        }
        if (args != null) {
            INSTANCE.setArguments(args);
        }
        return INSTANCE;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the static reference means a later newInstance call creates a fresh fragment
        // instead of reusing one whose views were destroyed.
        if (INSTANCE != null) {
            INSTANCE = null;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_integral;
    }

    @Override
    protected void initPresenter() {
        // Creates the presenter once per fragment. doAction calls mPresent.showContent, so this
        // has to run before it.
        if (mPresent == null) {
            synchronized (IntegralFragment.class) {
                if (mPresent == null) {
                    mPresent = new IntegralFragmentPresent(this);
                }
            }
        }
    }

    @Override
    protected void assignViews(View fragmentView) {
        mRlLeft = (RelativeLayout) fragmentView.findViewById(R.id.rl_left);
        mTvTitle = (TextView) fragmentView.findViewById(R.id.tv_title);
        mWebView = (CustomWebView) fragmentView.findViewById(R.id.web_view);
        checkNetWorkIntegral = (FootMarkCheckNetWorkView) fragmentView.findViewById(R.id.check_net_work_integral);
    }

    /**
     * true shows the web view and hides the network-check view. false does the reverse and also
     * tells the check view that the network is off.
     */
    public void refreshView(boolean enable) {
        if (enable) {
            mWebView.setVisibility(View.VISIBLE);
            checkNetWorkIntegral.setVisibility(View.GONE);
        } else {
            mWebView.setVisibility(View.GONE);
            checkNetWorkIntegral.setVisibility(View.VISIBLE);
            checkNetWorkIntegral.notOpenNetWork();
        }
    }

    @Override
    protected void registListener() {
        mRlLeft.setOnClickListener(mSingleClickListener);
        mWebView.setErroListener(this);
        checkNetWorkIntegral.setOnRefreshListener(mCheckNetWorkActionListener);
    }

    @Override
    protected void doAction() {
        setTopTitle();
        mPresent.showContent();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the web view handled the back press by going back one page. false
        // leaves the press to the caller.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void setTopTitle() {
        mTvTitle.setText(R.string.integral_shop);
    }

    @Override
    public void showContent() {
        String avatar = SpUtil.getString(getActivity(), "avatar", "");

        String integral = SpUtil.getString(getActivity(), "integral", "0");

        String nick_name = SpUtil.getString(getActivity(), "nick_name", "");
        String gender = SpUtil.getString(getActivity(), "gender", "");
        String isGuest = "";
        // isGuest is "1" when the stored token is an empty string, and "0" otherwise.
        if ("".equals(Accounts.getToken(getActivity()))) {
            isGuest = "1";
        } else {
            isGuest = "0";
        }
        try {
            // Only nickname and gender are URL-encoded; avatar and credit are appended as stored.
            // The current time in milliseconds goes last, so two loads never produce the same URL.
            // If encode throws UnsupportedEncodingException, it is only logged and nothing is
            // loaded.
            String url = Config.get().getEnvironment().getUrlPage() + "/creditsExchange3?user_avatar=" + avatar +
                    "&nick=" + URLEncoder.encode(nick_name, "utf-8") +
                    "&credit=" + integral +
                    "&gender=" + URLEncoder.encode(gender, "utf-8") +
                    "&isGuest=" + isGuest +
                    "&t=" + System.currentTimeMillis();

            // The header string from Integral is sent as the UTF-8 body of a POST request, not as
            // HTTP headers.
            String header = new Integral().getHttpHeader();
            L.i(TAG, header);
            mWebView.postUrl(url, header.getBytes(StandardCharsets.UTF_8));

        } catch (UnsupportedEncodingException e) {
            L.e(TAG, e);
        }
    }

    @Override
    public void onClickTopLeftButton() {
        // Uses the same history rule as onBackPressed. When there is no page to go back to, it
        // forwards the press to the hosting activity, if one is attached.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (mFragmentActivity != null) {
            mFragmentActivity.onBackPressed();
        }
    }

    @Override
    public void refreshViewOnBadNetWork() {
        refreshView(false);
    }

    private FootMarkCheckNetWorkView.OnRefreshActionListener mCheckNetWorkActionListener = new FootMarkCheckNetWorkView.OnRefreshActionListener() {
        @Override
        public void onClickRefresh() {
            // Returns without doing anything when no active network is reported. Otherwise it
            // shows the web view again and reloads the current page.
            ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null)
                return;
            refreshView(true);
            mWebView.reload();
        }
    };

    private OnSingleClickListener
            mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Only the top-left layout uses this listener; the presenter decides what the click
            // does.
            if (v.getId() == R.id.rl_left) {
                mPresent.clickRlLeft();
            }
        }
    };
}
