/*
 * Stands in as a mirror layer while a page is operated on the phone. It reads "show_page" from its
 * arguments, shows a placeholder view, and on the main thread opens the matching fragment through
 * ActivityBridge: personal center for 1, create-or-join for 3, or the permission request for 6. If
 * the top activity is not showing, it is brought to the front and the dispatch waits for
 * resumeRunnable, except page 6, which also dispatches at once. On destroy, leftover fragments are
 * popped and switchEc2Background may be called, depending on fromWhich, permissionSuccess and
 * switchECBackground, which the callbacks, onBackPressed and setSwitchECBackground set.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.bluetoothpair.AutoPairCover;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.fragment.DangerShadeActionCallback;
import net.fennora.sytaren.im.fragment.ImCreateOrJoinFragment;
import net.fennora.sytaren.im.fragment.TalkieShadeActionCallback;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.permission.DangerousPermissionFragment;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.system.fragment.personal.PersonalCenterFragment;
import net.fennora.sytaren.system.fragment.personal.PersonalShadeActionCallback;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.sytaren.view.DangerousPermissionView;

public class MirrorOperateOnPhone extends BaseLayer {

    /**
     * Bundle keys that setBundle copies from an incoming bundle into this layer's own arguments,
     * so that later reads of getArguments see the new values.
     */
    public static final String KEY_LOGIN_ACTION = "KEY_LOGIN_ACTION";
    public static final String KEY_DATA = "KEY_DATA";

    private View defaultView;
    private TextView nameView;
    private TextView backView;
    private DangerousPermissionView dangerPermissionView;
    /**
     * 从哪里请求的权限？
     * 2是从车机端请求
     */
    private int fromWhich;
    /**
     * 一次性请求权限是否成功
     */
    private boolean permissionSuccess;

    @Override
    public String TAG() {
        return "MirrorOperateOnPhone";
    }

    /**
     * Page code read from "show_page"; it stays -1 when no arguments exist. Both -1 and 5 only
     * show the placeholder, and onDestroy skips all fragment cleanup while it is -1.
     */
    private int page = -1;

    /**
     * Binds the views, then runs initPageFromArguments. That call must come after the binding
     * because it sets the visibility of defaultView and dangerPermissionView.
     */
    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        defaultView = view.findViewById(R.id.v_default);
        nameView = view.findViewById(R.id.tv_name);
        backView = view.findViewById(R.id.tv_back);
        dangerPermissionView = view.findViewById(R.id.view_danger_permission);
        // Closing the permission view hides it and then presses the mirror back, the same back
        // path as the back text.
        dangerPermissionView.setCallback(this::dismissDangerAndBack);
        // In portrait, the name and back texts get 14dp and 20dp top margins, converted to pixels
        // for this context.
        if (OrientationManager.get().isPort(getContext())) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
            params.topMargin = ScreenUtils.dp2px(getContext(), 14);
            ConstraintLayout.LayoutParams backParams = (ConstraintLayout.LayoutParams) backView.getLayoutParams();
            backParams.topMargin = ScreenUtils.dp2px(getContext(), 20);
        }
        initPageFromArguments();
        view.findViewById(R.id.tv_back).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backToMirror();
            }
        });
    }

    private void backToMirror() {
        LayerManager.get().pressMirrorBack();
    }

    private void dismissDangerAndBack() {
        dangerPermissionView.setVisibility(View.GONE);
        LayerManager.get().pressMirrorBack();
    }

    /**
     * Teardown runs in a fixed order: drop the pending resume dispatch, clean up fragments
     * according to page, then decide whether to call switchEc2Background. Nothing happens when the
     * top activity is not a BaseActivity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        L.ps(TAG(), "destroy");
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).removeOnResumeFinish(resumeRunnable);
            BaseFragment topPageFragment = ActivityBridge.getImpl().getTopFragment();
            L.d(TAG(), "onDestroy page = " + page + ", isShowing = " + ((BaseActivity) activity).isShowing());
            if (page != -1) {
                boolean allPermissionSuccess = DangerPermissionCheckHelper.isAllPermissionSuccess();
                L.d(TAG(), "topFragment = " + topPageFragment + ", isAllPermissionSuccess:" + allPermissionSuccess);
                // While an AutoPairCover is the top cover view, fragments are left untouched.
                if (((BaseActivity) activity).getCoverRoot() != null && ((BaseActivity) activity).getCoverRoot().getTopView() instanceof AutoPairCover) {
                    L.d("MirrorOperateOnPhone", "onDestroy() ->  topView is AutoPairCover");
                } else if (topPageFragment instanceof DangerousPermissionFragment) {
                    // A permission fragment that has already got every permission is left for its
                    // own flow to close.
                    if (!allPermissionSuccess) { // 权限未全部申请成功时，主动pop权限页面
                        CBThreadPoolExecutor.runOnMainThread(() -> ActivityBridge.getImpl().popTopFragment(), 100);
                    }
                } else {
                    // For the other pages, all fragments are cleared after 100 ms. If the request
                    // came from source 2 and this layer is still on top, the layer is popped and
                    // switchEc2Background is called right away.
                    CBThreadPoolExecutor.runOnMainThread(() -> ActivityBridge.getImpl().popAllFragment(), 100);
                    if (fromWhich == 2) {
                        if (LayerManager.get().getTop() instanceof MirrorOperateOnPhone) {
                            LayerManager.get().pop();
                            PXCService.getInstance(getContext()).getPXCForCar().switchEc2Background("onDestroy - first request permission success");
                        }
                    }
                }
            }
            L.d(TAG(), "onDestroy LayerCount() = " + LayerManager.get().getLayerCount() + ",mPermissionSuccess = " + permissionSuccess);
            int openedPage = ActivityStackManager.getInstance().getOpenedPage();
            // When the opened page maps to app info, the request came from source -1, and the
            // permission succeeded, the method returns early and skips the background switch
            // below.
            if (AppInfoManager.getInstance().getAppInfoByEcpAppPage(openedPage) != null) {
                L.e("MirrorOperateOnPhone", "is to open app");
                if (fromWhich == -1 && permissionSuccess) {
                    L.d(TAG(), "open App skip switch background");
                    return;
                }
            }
            // Falls back to switchEc2Background only when no layers remain, no callback has
            // cleared switchECBackground, and the product reports isDAProduct.
            if (LayerManager.get().getLayerCount() == 0 && switchECBackground) {
                if (PXCService.getInstance(getContext()).getPXCForCar().isDAProduct()) {
                    if (LayerManager.get().getTop() instanceof MirrorOperateOnPhone) {
                        LayerManager.get().pop();
                    }
                    PXCService.getInstance(getContext()).getPXCForCar().switchEc2Background("onDestroy - getLayerCount() == 0");
                }
            }
        } else {
            L.d(TAG(), "onDestroy CheckFrontAppUtils activity is null ");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_operate_on_phone;
    }

    @Override
    public int containerId() {
        return R.id.mirror_full_container;
    }

    public int getPage() {
        L.d(TAG(), "current page = " + page);
        return page;
    }

    /**
     * Sets switchECBackground back to true, so a back press always allows the background switch in
     * onDestroy even after dangerCallback cleared it.
     */
    @Override
    public boolean onBackPressed() {
        switchECBackground = true;
        return super.onBackPressed();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        dangerPermissionView.onThemeChanged(theme);
    }

    /**
     * Posts to the main thread. For 1 and 3 it adds the fragment only if one of the same type is
     * not already on top, which avoids stacked duplicates. Codes other than 1, 3 and 6 are
     * ignored.
     */
    private void dispatchPage(int page, Bundle data) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            switch (page) {
                case 1:
                    if (!(ActivityBridge.getImpl().getTopFragment() instanceof PersonalCenterFragment)) {
                        PersonalCenterFragment fragment = new PersonalCenterFragment();
                        fragment.setShadeAction(personalCallback);
                        ActivityBridge.getImpl().addFragment(fragment);
                    }
                    break;
                case 3:
                    if (!(ActivityBridge.getImpl().getTopFragment() instanceof ImCreateOrJoinFragment)) {
                        ImCreateOrJoinFragment fragment = new ImCreateOrJoinFragment();
                        fragment.setShadeAction(talkieCallback);
                        ActivityBridge.getImpl().addFragment(fragment, data);
                    }
                    break;
                case 6:
                    showDangerFragment(data);
                    L.d("MirrorOperateOnPhone", " page danger");
                    break;
                default:
                    break;
            }
        });
    }


    /**
     * Example: show_page 6 while the activity is hidden. The placeholder stays hidden, the
     * activity moves to the front, resumeRunnable is queued, and the page is dispatched at once.
     * When the runnable later fires, showDangerFragment finds the fragment still on top and
     * re-binds it instead of adding a second one.
     */
    private void initPageFromArguments() {
        dangerPermissionView.setVisibility(View.GONE);
        Bundle data = getArguments();
        if (data == null) return;
        page = data.getInt("show_page", -1);
        if (page == -1 || page == 5) {
            defaultView.setVisibility(View.VISIBLE);
            return;
        }
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        // Without a BaseActivity on top, page stays set but nothing is dispatched.
        if (!(activity instanceof BaseActivity)) return;
        if (page != 6) {
            defaultView.setVisibility(View.VISIBLE);
        }
        CBThreadPoolExecutor.runOnMainThread(() -> {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity.isShowing()) {
                dispatchPage(page, data);
            } else {
                CheckFrontAppUtils.moveToFront(activity);
                baseActivity.runOnceOnResumeFinished(resumeRunnable);
                if (page == 6) {
                    dispatchPage(page, data);
                }
            }
            // Runs whether or not the activity was showing.
            baseActivity.lightScreenAndDarkLater();
        });
    }

    /**
     * Reads the arguments when it runs rather than at creation, so it uses any values that
     * setBundle wrote in the meantime.
     */
    private Runnable resumeRunnable = () -> {
        Bundle data = getArguments();
        if (data != null) {
            dispatchPage(page, data);
        }
    };

    /**
     * Back returns to the mirror. onExecute has no effect here.
     */
    private final PersonalShadeActionCallback personalCallback = new PersonalShadeActionCallback() {
        @Override
        public void onBack() {
            L.d(TAG(), "onBack click");
            backToMirror();
        }

        @Override
        public void onExecute(Bundle data) {

        }
    };

    private final TalkieShadeActionCallback talkieCallback = new TalkieShadeActionCallback() {
        @Override
        public void onExecute() {
            // While navigating, every layer is replaced by a NaviLayer. Otherwise only the top is
            // replaced by an AMapLayer with "Type" set to 5.
            if (NaviDataManager.isOnNavigation()) {
                LayerManager.get().replaceAll(new NaviLayer());
            } else {
                Bundle data = new Bundle();
                data.putInt("Type", 5);
                LayerManager.get().replace(new AMapLayer(), data);
            }
        }

        @Override
        public void onBack() {
            backToMirror();
        }
    };

    /**
     * Gates the final background switch in onDestroy. It is cleared when the permission fragment
     * executes with "showCover", and set again by onBackPressed or setSwitchECBackground.
     */
    private boolean switchECBackground = true;

    private final DangerShadeActionCallback dangerCallback = new DangerShadeActionCallback() {
        @Override
        public void onExecute(Bundle data) {

            if (data != null && data.getBoolean("showCover")) {
                switchECBackground = false;
            }

        }

        @Override
        public void onBack(boolean permissionSuccess) {
            L.d(TAG(), "dangerCallback: " + permissionSuccess + " top layer: " + LayerManager.get().getTop());
            // Keeps the result so that onDestroy can decide whether to skip the background switch.
            MirrorOperateOnPhone.this.permissionSuccess = permissionSuccess;
            // Acts only while the permission view is visible. If this layer is on top, it hides
            // the view and pops the layer. If no layer is left, it calls switchEc2Background only
            // when projection is connected on a DA product.
            if (dangerPermissionView.getVisibility() == View.VISIBLE) {
                // 权限视图显示时：本层在顶部则移除，无层时切换到后台
                Layer top = LayerManager.get().getTop();
                if (top instanceof MirrorOperateOnPhone) {
                    dangerPermissionView.setVisibility(View.GONE);
                    LayerManager.get().pop();
                } else if (top == null) {
                    if (MediaProjectService.getInstance().isProjectionConnected() && MediaProjectService.getInstance().isDAProduct())
                        PXCService.getInstance(getContext()).getPXCForCar().switchEc2Background("onDangerFragment onBack");
                }
            }
        }
    };

    /**
     * Does nothing unless the top activity is a BaseActivity, and in that case fromWhich keeps its
     * old value. Callers always pass non-null data, because getInt is called on it directly.
     */
    private void showDangerFragment(Bundle data) {
        L.d("MirrorOperateOnPhone", " page showDangerFragmentAndView");
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).switchForegroundIfOnBackground();
            if (VoicePresenter.getPresenter().isAlive()) {
                VoiceBridge.getImpl().dismissSpeechDialog();
            }
            // 记录权限申请的来源
            fromWhich = data.getInt("from_which", 2);
            if (!(ActivityBridge.getImpl().getTopFragment() instanceof DangerousPermissionFragment)) {
                DangerousPermissionFragment fragment = new DangerousPermissionFragment();
                fragment.setMirrorDangerView(dangerPermissionView);
                fragment.setShadeAction(dangerCallback);
                ActivityBridge.getImpl().addFragment(fragment, data);
                L.d(TAG(), "add dangerFragment");
            } else {
                // An existing permission fragment on top is re-bound to this layer's view and
                // callback, and onResume is called to refresh it instead of adding another
                // fragment.
                DangerousPermissionFragment dangerousPermissionFragment = (DangerousPermissionFragment) ActivityBridge.getImpl().getTopFragment();
                dangerousPermissionFragment.setMirrorDangerView(dangerPermissionView);
                dangerousPermissionFragment.setShadeAction(dangerCallback);
                dangerousPermissionFragment.onResume();
                L.d(TAG(), "onResume dangerFragment");
            }
            dangerPermissionView.setVisibilityAndFrom(View.VISIBLE, fromWhich);
        }
    }

    /**
     * Updates an already created layer. Page 6 opens the permission flow directly on the calling
     * thread. Any other page only shows the placeholder, with no dispatch. The login action is
     * copied as -1 when it is absent. An existing KEY_DATA entry is kept when the new bundle has
     * none.
     */
    public void setBundle(Bundle data) {
        if (data != null) {
            page = data.getInt("show_page", -1);
            int action = data.getInt(KEY_LOGIN_ACTION, -1);
            if (page == 6) {
                showDangerFragment(data);
            } else {
                defaultView.setVisibility(View.VISIBLE);
            }
            Parcelable parcelable = data.getParcelable(KEY_DATA);
            Bundle argument = getArguments();
            if (argument != null) {
                argument.putInt(KEY_LOGIN_ACTION, action);
                if (parcelable != null) {
                    argument.putParcelable(KEY_DATA, parcelable);
                }
            }
        }
    }

    public void setSwitchECBackground(boolean b) {
        switchECBackground = b;
    }
}
