/*
 * Full-screen page that shows a web view loading the address from HttpConstants.getWrcBuyPageUrl,
 * under a title bar with the help action hidden. Views are looked up in onViewCreated. The title
 * is set up and the page loaded in onActivityCreated, once both views exist. The title's back
 * action hands off to the host activity's onBackPressed, and the web view is destroyed when the
 * fragment's view is torn down.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.httpapi.HttpConstants;
import net.fennora.sytaren.common.view.TitleView;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.view.TopProgressBarWebView;

public final class WrcBuyFragment extends BaseFragment {
    private BaseActivity mActivity;

    private TitleView mTitleView;
    private TopProgressBarWebView mWebView;

    /**
     * Back on the title bar calls the activity's back handling, not this fragment's onBackPressed,
     * which does nothing.
     */
    private TitleView.TitleActionListener mTitleActionListener = new TitleView.TitleActionListener() {
        @Override
        public void onClickBack() {
            super.onClickBack();
            mActivity.onBackPressed();
        }
    };


    @Override
    public String getSelfTag() {
        return WrcBuyFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a BaseActivity.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hardware_buy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleView = view.findViewById(R.id.tv_title_view);
        mWebView = view.findViewById(R.id.pw_web_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TitleView.TitleArguments arguments = new TitleView.TitleArguments();
        arguments.setHelpShow(false);
        arguments.setTitleTextRes(R.string.wrc_buy);
        mTitleView.initArguments(arguments, mTitleActionListener);
        // The page address comes from HttpConstants, not from fragment arguments.
        mWebView.loadUrl(HttpConstants.getWrcBuyPageUrl());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroyed after super.onDestroyView, and only if the view was ever found.
        if (null != mWebView) mWebView.destroy();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
