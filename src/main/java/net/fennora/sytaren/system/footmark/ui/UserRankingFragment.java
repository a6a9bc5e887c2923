package net.fennora.sytaren.system.footmark.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;

import net.fennora.sytaren.amap3d.database.FootMarkUiHelper;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.common.view.CommonTitleView;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.footmark.view.FootMarkCheckNetWorkView;
import net.fennora.sytaren.system.footmark.view.UserFootMark;
import net.fennora.sytaren.system.footmark.view.UserMileageRanking;
import net.fennora.sytaren.system.fragment.personal.LoginFragment;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserRankingFragment extends BaseFragment implements CommonTitleView.OnTitleClickListener, PersonalInfoChangeManager.RefreshListener{
    public static final String TAG = "UserRankingFragment";
    private BaseActivity mActivity;
    private BaseActivity mFragmentActivity;
    private View mRootView;
    private CommonTitleView mTitle;
    private FootMarkCheckNetWorkView mCheckNetWork;
    private UserMileageRanking mMileageRanking;
    private boolean isNormalCheck;

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_user_ranking, container, false);
        // Registered here and removed in onDestroy, so that onRefresh can reload the page after a
        // login.
        PersonalInfoChangeManager.get().addListener(this);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();

        // The network is checked once here; later, the ranking panel's onNotOpenNewWork callback
        // switches to the no-network view.
        if (NetUtils.isOpenNetWork(mActivity)){
            onDisplayMileageRanking();
        }else {
            onNoHasNetWork();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume stores LoginFragment under WhichFragmentFrom, overwriting the value this
        // fragment writes just before it opens login from the page.
        SpUtil.put(mActivity,"WhichFragmentFrom","LoginFragment");
    }

    @Override
    public void onDestroyView() {
        L.p(TAG, "onDestroyView");
        mMileageRanking.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PersonalInfoChangeManager.get().removeListener(this);
    }

    private void initView() {
        mCheckNetWork = mRootView.findViewById(R.id.check_net_work);
        mMileageRanking = mRootView.findViewById(R.id.mileage_ranking);

        mTitle = mRootView.findViewById(R.id.ctv_title);
        mTitle.setTitleText(R.string.mileage_ranking);

    }

    private void initListener() {
        mTitle.setOnTitleClickListener(this);
        mMileageRanking.setOnActionListener(mMileageRankingActionListener);
        // The progress listener and the WebView client are installed only when the panel exposes a
        // WebView.
        if(mMileageRanking.getWebView() != null){
            mMileageRanking.getWebView().setWebLoadListener((view, progress) -> {
                // Progress 0 shows the panel's image and 100 hides it. Both close the progress
                // dialog opened in onRefresh, and values in between change nothing.
                if (progress == 0) {
                    mMileageRanking.setImgWebVisiable(true);
                    SytarenDialogUtil.dismiss();
                } else if (progress == 100){
                    mMileageRanking.setImgWebVisiable(false);
                    SytarenDialogUtil.dismiss();
                }
            });
            mMileageRanking.getWebView().setWebViewClient(new android.webkit.WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Login links store this TAG under WhichFragmentFrom, add LoginFragment on top
                    // of this screen, and return true so the WebView does not try to load the
                    // mideto URL.
                    if (url.startsWith("mideto") && url.contains("login")) {
                        SpUtil.put(mActivity, "WhichFragmentFrom", UserRankingFragment.TAG);
                        ActivityBridge.getImpl().addFragment(new LoginFragment());
                        return true;
                    }
                    // Other links load in the same WebView, and true is returned because the load
                    // has already been started here.
                    webView.loadUrl(url);
                    return true;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // This is a prefix match, so the mileage URL is still answered locally when
                    // the page adds a query string.
                    if (url.startsWith("mideto://api/mileage")) {
                        String avatar = SpUtil.getString(mActivity, "avatar", "");
                        String nickName = SpUtil.getString(mActivity, "nick_name", "");
                        // Level defaults to "1" when unset; guest is "1" when there is no account
                        // token and "0" otherwise.
                        String level = SpUtil.getString(mActivity, "level", "1");
                        String guest = TextUtils.isEmpty(Accounts.getToken(MainApplication.getInstance())) ? "1" : "0";
                        JSONObject params = new JSONObject();
                        try {
                            params.put("avatar", avatar);
                            params.put("user", nickName);
                            // The total distance is divided by 1000 and formatted to one decimal
                            // place, e.g. 12345 becomes 12.345 and is sent as "12.3".
                            params.put("mileage", new DecimalFormat("0.0").format(FootMarkUiHelper.totalNavigationDistance / 1000.0F));
                            // City value read from preferences, defaulting to 1 when unset.
                            params.put("city", SpUtil.getInt(mActivity, "navigation_city_number", 1));
                            params.put("amount", FootMarkUiHelper.totalNavigationCount);
                            params.put("level", level);
                            params.put("guest", guest);
                            // The current time in milliseconds makes each payload differ from the
                            // previous one.
                            params.put("t", System.currentTimeMillis());
                            L.i(TAG, "InterceptRequest:" + params.toString());
                            // The JSON text is wrapped so the response body reads
                            // getMileage({...}), a call carrying the whole object.
                            byte[] result = ("getMileage(" + params.toString() + ")").getBytes();
                            InputStream is = new ByteArrayInputStream(result);
                            // Served as text/html with utf-8 declared, from an in-memory stream,
                            // so no network request is made for this URL.
                            WebResourceResponse wvr = new WebResourceResponse("text/html", "utf-8", is);
                            return wvr;
                        } catch (JSONException e) {
                            // A JSON failure is only logged, and control falls through to the
                            // default handling below.
                            L.e(TAG, e);
                        }
                    }
                    // Other URLs, and a mileage payload that failed, get the base WebViewClient
                    // behavior, which lets the WebView fetch the resource itself.
                    return super.shouldInterceptRequest(view, url);
                }
            });

        }


    }


    /** 行驶里程排行列表*/
    public void onDisplayMileageRanking() {
        // Hides the no-network view, shows the ranking panel and asks it to display; the initial
        // online path in onActivityCreated also uses it.
        mCheckNetWork.hide();
        mMileageRanking.setVisibility(View.VISIBLE);
        mMileageRanking.display();
    }




    /**
     * Ranking panel callbacks: a lost network brings in the no-network view, and the start of a
     * page load clears it.
     */
    private UserMileageRanking.OnMileageRankingActionListener mMileageRankingActionListener = new UserMileageRanking.OnMileageRankingActionListener() {
        @Override
        public void onNotOpenNewWork() {
            onNoHasNetWork();
        }

        @Override
        public void onStartLoadUrl() {
            mCheckNetWork.hide();
        }
    };


    /** 我的足迹*/
    private UserFootMark.OnActionListener mFootMarkActionListener = new UserFootMark.OnActionListener() {
        // Both callbacks lead to the same no-network view.
        @Override
        public void onNotOpenNewWork() {
            onNoHasNetWork();
        }

        @Override
        public void onRequestFailure() {
            onNoHasNetWork();
        }
    };

    /** 没有网络提示 */
    private void onNoHasNetWork() {
        // Hides the ranking panel and shows the no-network view in its place.
        mMileageRanking.setVisibility(View.GONE);
        mCheckNetWork.notOpenNetWork();
    }

    @Override
    public void onClickTitleBack() {
        // getActivity can return null once the fragment is detached, so back is passed on only
        // while attached.
        Activity activity = getActivity();
        if(activity != null){
            activity.onBackPressed();
        }
    }

    @Override
    public void onClickTitleDone(boolean isDone) {

    }

    @Override
    public void onClickTitleCancel() {

    }

    /**
     * 返回-回调
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onRefresh(int auth) {
        // Only ACTION_LOGIN reloads the page. The reload is posted to the UI thread because this
        // listener may be called from another thread.
        if(auth == PersonalInfoChangeManager.ACTION_LOGIN){
            if(mActivity != null){
                mActivity.runOnUiThread(()->{
                    SytarenDialogUtil.show();
                    mMileageRanking.display();
                });
            }
            // True marks the login notification as handled; any other auth value returns false and
            // has no effect.
            return true;
        }
        return false;
    }
}
