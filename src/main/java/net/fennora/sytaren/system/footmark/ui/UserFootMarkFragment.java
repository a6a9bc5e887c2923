/*
 * Footmark screen that holds a title bar, a personal footmark panel, a web-based mileage ranking
 * panel and a no-network view in one layout. onActivityCreated binds the four views, attaches
 * their listeners, passes saved state to the footmark panel and then starts the title request. The
 * title callbacks choose which panel is visible. Every network-loss or request-failure callback
 * goes to onNoHasNetWork, and the refresh action on the no-network view repeats the title request.
 * Resume, pause, state saving and view teardown are passed on to the child views, so those views
 * must be bound before any of these calls run.
 */
package net.fennora.sytaren.system.footmark.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.footmark.view.FootMarkCheckNetWorkView;
import net.fennora.sytaren.system.footmark.view.UserFootMark;
import net.fennora.sytaren.system.footmark.view.UserFootMarkTitle;
import net.fennora.sytaren.system.footmark.view.UserMileageRanking;
import net.fennora.sytaren.system.fragment.personal.LoginFragment;
import net.fennora.sytaren.utils.L;

public class UserFootMarkFragment extends BaseFragment {
    public static final String TAG = "UserFootMarkFragment";

    private BaseActivity mFragmentActivity;

    private BaseActivity mActivity;
    private View mRootView;
    private UserFootMarkTitle mTitle;
    private FootMarkCheckNetWorkView mCheckNetWork;
    private UserFootMark mFootMark;
    private UserMileageRanking mMileageRanking;

    /**
     * Set to true on every attach and handed to the title through setCheckItem when the views are
     * bound.
     */
    private boolean isFootmarkCheck;
    /**
     * Fixed count handed to the title's showTitle in initView.
     */
    private static final int sTitleCount = 1;

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a BaseActivity; the title's back callback uses this
        // reference to run the activity's back handling.
        mActivity = (BaseActivity) activity;
        isFootmarkCheck = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_user_foot_mark, container, false);
        return mRootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound before listeners are attached, and both happen before the footmark panel
        // gets saved state and the title request starts, so any callback from that request finds
        // its listener and target views in place.
        initView();
        initListener();
        mFootMark.onCreate(savedInstanceState);
        mTitle.startRequest();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the footmark panel add its own state to the bundle that it later receives through
        // onCreate in onActivityCreated.
        mFootMark.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mFootMark.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mFootMark.onPause();
    }

    @Override
    public void onDestroyView() {
        L.p(TAG, "onDestroyView");
        // Each child view gets its onDestroyView before the base fragment's own teardown runs.
        mFootMark.onDestroyView();
        mTitle.onDestroyView();
        mMileageRanking.onDestroyView();
        super.onDestroyView();
    }

    private void initView() {
        mTitle = mRootView.findViewById(R.id.fm_title);
        mCheckNetWork = mRootView.findViewById(R.id.check_net_work);
        mFootMark = mRootView.findViewById(R.id.foot_mark);
        mMileageRanking = mRootView.findViewById(R.id.mileage_ranking);

        mTitle.setCheckItem(isFootmarkCheck);
        mTitle.showTitle(sTitleCount);
    }

    private void initListener() {
        mTitle.setOnTitleActionListener(mTitleActionListener);
        mFootMark.setActionListener(mFootMarkActionListener);
        mMileageRanking.setOnActionListener(mMileageRankingActionListener);
        mCheckNetWork.setOnRefreshListener(mCheckNetWorkActionListener);
        // Installs a client on the ranking panel's WebView that decides for each link whether to
        // open login or load the link in place.
        mMileageRanking.getWebView().setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links whose scheme starts with mideto and that mention login open the login
                // screen instead of loading in the WebView.
                if (url.startsWith("mideto") && url.contains("login")) {
                    // 跳转登录
                    mFragmentActivity = (BaseActivity) getActivity();
                    // The bundle given to LoginFragment records this screen's TAG under
                    // WhichFragmentFrom.
                    Bundle bundle = new Bundle();
                    bundle.putString("WhichFragmentFrom", UserFootMarkFragment.TAG);
                    ActivityBridge.getImpl().replaceFragment(new LoginFragment(), bundle);
                    mMileageRanking.display();
                    return false;
                }
                // Any other link is loaded into the same WebView, and true is returned because the
                // load has already been started here.
                view.loadUrl(url);
                return true;
            }
        });

    }

    /**
     * 返回-回调
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }



    /**
     * Each display path hides the no-network view first and sets the other panel to GONE, so at
     * most one of the three views is visible.
     */
    private UserFootMarkTitle.OnTitleActionListener mTitleActionListener = new UserFootMarkTitle.OnTitleActionListener() {

        /** 返回*/
        @Override
        public void onBackClick() {
            // Back from the title goes through the hosting activity's back handling rather than
            // removing this fragment directly.
            mActivity.onBackPressed();
        }

        /** 没有网络*/
        @Override
        public void onNotOpenNetWork() {
            onNoHasNetWork();
        }

        /** 我的足迹信息*/
        @Override
        public void onDisplayMyFootMarkInfo() {
            mCheckNetWork.hide();
            mMileageRanking.setVisibility(View.GONE);
            mFootMark.setVisibility(View.VISIBLE);
            mFootMark.display();
        }

        /** 行驶里程排行列表*/
        @Override
        public void onDisplayMileageRanking() {
            mCheckNetWork.hide();
            mFootMark.setVisibility(View.GONE);
            mMileageRanking.setVisibility(View.VISIBLE);
            mMileageRanking.display();
        }


    };

    /** 我的足迹*/
    private UserFootMark.OnActionListener mFootMarkActionListener = new UserFootMark.OnActionListener() {
        // A missing network and a failed request are shown the same way, as the no-network view.
        @Override
        public void onNotOpenNewWork() {
            onNoHasNetWork();
        }

        @Override
        public void onRequestFailure() {
            onNoHasNetWork();
        }
    };

    /** 行驶里程排行*/
    private UserMileageRanking.OnMileageRankingActionListener mMileageRankingActionListener = new UserMileageRanking.OnMileageRankingActionListener() {
        @Override
        public void onNotOpenNewWork() {
            onNoHasNetWork();
        }

        @Override
        public void onStartLoadUrl() {
            // Hides the no-network view once the ranking page starts loading.
            mCheckNetWork.hide();
        }
    };

    private FootMarkCheckNetWorkView.OnRefreshActionListener mCheckNetWorkActionListener = new FootMarkCheckNetWorkView.OnRefreshActionListener() {
        @Override
        public void onClickRefresh() {
            // Retrying repeats the same request that onActivityCreated starts.
            mTitle.startRequest();
        }
    };

    /**
     * Shared by all four failure callbacks: hides both content panels and hands the screen to the
     * no-network view, whose refresh action retries.
     */
    private void onNoHasNetWork() {
        mFootMark.setVisibility(View.GONE);
        mMileageRanking.setVisibility(View.GONE);
        mCheckNetWork.notOpenNetWork();
    }
}
