/*
 * Base fragment that inflates a subclass-supplied layout and then runs a fixed setup sequence in
 * onViewCreated. Screen metrics, the host activity and StringBean are captured first, then
 * getBundleExtras (only when arguments exist), initPresenter, assignViews, setupListener and
 * doAction are called in that order, and the elapsed time is logged. Subclasses can therefore use
 * the presenter in assignViews and rely on views and listeners being set in doAction. It also
 * offers helpers that start activities with optional extras.
 */
package net.fennora.sytaren.system.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.system.source_bean.StringBean;
import net.fennora.sytaren.utils.L;

public abstract class SystemBaseFragment extends BaseFragment {

    protected BaseActivity mFragmentActivity;

    protected Context mContext;

    protected int mScreenWidth = 0;
    protected int mScreenHeight = 0;
    /**
     * Static, so it is shared by every subclass and holds the simple class name of whichever
     * instance ran onCreate last.
     */
    protected static String TAG_LOG;
    protected float mScreenDensity = 0;
    protected StringBean mStringBean;

    /**
     * 获得fragment的布局文件
     */
    protected abstract int getContentViewLayoutID();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the application context, which outlives the activity; onViewCreated passes it to
        // StringBean.getInstance.
        mContext = activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG_LOG = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A layout id of 0 falls back to the superclass view; otherwise the layout is inflated
        // with no parent, so layout_* attributes on its root element are not applied.
        if (getContentViewLayoutID() != 0) {
            return inflater.inflate(getContentViewLayoutID(), null);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        long currentTimeMillis = System.currentTimeMillis();
        // 获取屏幕参数
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenDensity = dm.density;
        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;

        // getActivity() is cast to BaseActivity, so hosting this fragment in any other activity
        // type throws ClassCastException here.
        mFragmentActivity = (BaseActivity) getActivity();
        mStringBean = StringBean.getInstance(mContext);
        Bundle bundle = getArguments();
        // getBundleExtras runs first so subclasses can read their arguments before the presenter
        // and views are created.
        if (bundle != null) {
            getBundleExtras(bundle);
        }
        initPresenter();
        assignViews(view);
        setupListener();
        doAction();
        L.w("offlinemap","init " +this+ "cost:" +(System.currentTimeMillis() - currentTimeMillis));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 不带参数的页面跳转
     *
     * @param cls 页面的class对象
     */
    protected void readyToActivity(Class<?> cls) {
        readyToActivity(cls, null);
    }

    /**
     * 带参数的页面跳转
     *
     * @param cls  页面的class对象
     * @param args 传递参数
     */
    protected void readyToActivity(Class<?> cls, Bundle args) {
        Intent intent = new Intent(getActivity(), cls);
        // Extras are added only for a non-null bundle; the one-argument overload passes null for a
        // plain start.
        if (args != null)
            intent.putExtras(args);
        startActivity(intent);
    }

    protected void readyToActivityForResult(Class<?> cls, int requestCode, Bundle args) {
        Intent intent = new Intent(getActivity(), cls);
        if (args != null)
            intent.putExtras(args);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 拿到拼接的参数
     *
     * @param bundle 传递的参数
     */
    protected abstract void getBundleExtras(Bundle bundle);

    /**
     * 初始化Presenter
     */
    protected abstract void initPresenter();

    /**
     * 初始化View
     *
     * @param v 布局view
     */
    protected abstract void assignViews(View v);

    /**
     * 设置监听器
     */
    protected abstract void setupListener();

    /**
     * 初始化数据
     */
    protected abstract void doAction();

    @Override
    public abstract boolean onBackPressed();

}
