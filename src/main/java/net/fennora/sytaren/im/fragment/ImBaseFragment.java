/*
 * Base for fragments that fixes the lifecycle order and lets subclasses fill in the content
 * through hooks. The final lifecycle methods store the host activity and inflate the subclass
 * layout. Once the view exists they call initView, initListener and initViewParams in that order.
 * After the activity is created they call initBundleArguments and then initPresenter.
 * onViewDestroy runs before the base teardown of the view.
 */
package net.fennora.sytaren.im.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public abstract class ImBaseFragment extends BaseFragment {

    /**
     * Assigned in onAttach, so it is already set when initView runs; showProgressDialog(int) needs
     * it to resolve the string.
     */
    protected BaseActivity mActivity;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getRootViewLayoutId(), container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initViewParams();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes getArguments through unchanged, which is null when the fragment was created
        // without arguments.
        initBundleArguments(getArguments());
        initPresenter();
        if (isSupportWrcTurnPage()) {
            new ImBaseFragmentHandler(this, Looper.getMainLooper());
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    protected abstract int getRootViewLayoutId();

    protected abstract void initView(View rootView);

    protected abstract void initListener();

    protected void initBundleArguments(Bundle bundle) {
    }

    protected void initViewParams() {

    }

    protected void initPresenter() {
    }

    @Override
    public void onDestroyView() {
        // The subclass hook runs before super.onDestroyView, while the views still exist.
        onViewDestroy();
        super.onDestroyView();
    }

    protected void onViewDestroy() {
        /* 子类实现 */
    }

    protected void showProgressDialog(String msg) {
        SytarenDialogUtil.show();
    }

    protected void showProgressDialog(int msg) {
        SytarenDialogUtil.show(mActivity.getString(msg));
    }

    protected void dismissProgressDialog() {
        SytarenDialogUtil.dismiss();
    }

    protected boolean isSupportWrcTurnPage() {
        return false;
    }

    /**
     * Treats what 1 and what 3 as toggles: the first message schedules what 2 (or 4) 500 ms later,
     * and a second one before then removes it instead. For example, a 1 at 0 ms schedules a 2 for
     * 500 ms, and another 1 at 300 ms cancels it. What 2 and 4 have no case here, so a delivered
     * one does nothing in this handler.
     */
    static class ImBaseFragmentHandler extends WeakReferenceHandler<ImBaseFragment> {

        public ImBaseFragmentHandler(ImBaseFragment instance, Looper looper) {
            super(instance, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImBaseFragment fragment = mWeakReferenceInstance.get();
            if (fragment == null) return;
            switch (msg.what) {
                case 1:
                    if (hasMessages(2)) {
                        removeMessages(2);
                    } else {
                        sendEmptyMessageDelayed(2, 500L);
                    }
                    break;
                case 3:
                    if (hasMessages(4)) {
                        removeMessages(4);
                    } else {
                        sendEmptyMessageDelayed(4, 500L);
                    }
                    break;
            }
        }
    }

}
