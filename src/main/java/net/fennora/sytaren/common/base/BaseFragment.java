/*
 * Base fragment that logs its lifecycle steps under the tag that a subclass supplies through
 * getSelfTag. Unless useThemeBySelf returns true, it registers with ThemeManager in
 * onActivityCreated and unregisters in onDestroyView. Resume, pause and user-visible-hint changes
 * all end in the single onVisibilityChangedToUser callback. It also carries a small result
 * channel: a caller passes itself to setFromFragment and sets a nonzero request code, and
 * setResult or setFramgentResult later calls that caller's onFragmentResult.
 */
package net.fennora.sytaren.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;

public abstract class BaseFragment extends Fragment implements OnImPlayingListener, OnThemeChangedListener {
    public static final int FRAGMENT_RESET = -1;
    public static final int FRAGMENT_ADD_NONE = -999;
    public static final int FRAGMENT_ADD_DANGERPERMISSION = -101;
    public static final int FRAGMENT_TO_VIVO = -500;
    /**
     * Set in onAttach and not cleared in this class. The result methods treat null as "not yet
     * attached" and deliver nothing.
     */
    public Activity mActivity;
    private BaseFragment fromFragment;
    /**
     * Zero means no result is delivered to fromFragment, because both result methods skip
     * onFragmentResult when it is 0.
     */
    private int requestCode = 0;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d(getSelfTag(), "onCreate()->>");
    }

    public abstract String getSelfTag();

    @Override
    public void onPlayImPause() {

    }

    @Override
    public void onPlayImStart(String tip) {

    }

    @Override
    public void onPlayImEnd() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        L.d(getSelfTag(), "onCreateView()->>");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.d(getSelfTag(), "onViewCreated()->>");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!useThemeBySelf()) {
            // The removal in onDestroyView is guarded by the same check. An override of
            // useThemeBySelf must therefore return the same value on both calls, or registration
            // and removal will not pair up.
            ThemeManager.get().addThemeChangeListener(getContext(), this);
        }
    }

    /**
     * 是否不使用{@link ThemeManager}, 而使用自闭环的主题设定.
     *
     * @return 默认 {@code false}. 返回 {@code true} 即为自闭环的主题设定. 主题相关的工作由该{@link BaseFragment 页面}的子类来完成.
     */
    public boolean useThemeBySelf() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.d(getSelfTag(), "onDestroyView()->>");
        if (!useThemeBySelf()) {
            ThemeManager.get().removeThemeChangeListener(this);
        }

    }

    @Override
    public void onThemeChanged(Theme theme) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(getSelfTag(), "onDestroy()->>");
    }

    @Override
    public void onDetach() {
        // Glide memory is cleared with mActivity before super.onDetach runs.
        GeneralUtil.onClearGlideMemory(mActivity);
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment whose user-visible hint is true is told about the change, so hidden
        // pages sharing the activity get no callback. The second argument is false here and in
        // onPause, marking the call as lifecycle-driven.
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false);
        }
    }

    public final void finish() {
        ActivityBridge.getImpl().popTopFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint is stored only once a FragmentManager is present. The callback fires only while
        // resumed and passes true as the second argument, marking it as hint-driven.
        if (null != this.getFragmentManager()) {
            super.setUserVisibleHint(isVisibleToUser);
        }
        if (isResumed()) {
            onVisibilityChangedToUser(isVisibleToUser, true);
        }
    }

    public void onVisibilityChangedToUser(boolean isVisible, boolean isVisibleToUser) {
        if ("LaunchPageFragment".equals(getSelfTag())) {
        } else if ("WelcomePageFragment".equals(getSelfTag())) {
        }
    }

    public final void processBack() {
        // getActivity is null once detached, and then the back press is skipped.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean isBackgroundTransparent() {
        return false;
    }

    protected int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setFromFragment(BaseFragment fromFragment) {
        this.fromFragment = fromFragment;
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {

    }

    /**
     * Delivers the result only when a caller is set, this fragment is attached and requestCode is
     * nonzero; the page stays open.
     */
    protected void setResult(int resultCode, Bundle result) {
        if (fromFragment != null && mActivity != null) {
            if (requestCode != 0) {
                fromFragment.onFragmentResult(requestCode, resultCode, result);
            }
        }
    }

    /**
     * Same delivery rule as setResult, but it then presses back on the host activity whenever a
     * caller is set and attached, even with requestCode 0. For example, with fromFragment set and
     * requestCode 0, nothing is delivered, yet the page is still left.
     */
    protected void setFramgentResult(int resultCode, Bundle result) {
        if (fromFragment != null && mActivity != null) {
            if (requestCode != 0) {
                fromFragment.onFragmentResult(requestCode, resultCode, result);
            }
            mActivity.onBackPressed();
        }
    }

    public void _onResume() {

    }

    public void _onPause() {

    }

    public void onEasyConnect(boolean connect) {

    }

    public void onPXCConnectStateChange(boolean connect) {

    }

    public void onWifiDirectChange(boolean isConnect) {

    }
}
