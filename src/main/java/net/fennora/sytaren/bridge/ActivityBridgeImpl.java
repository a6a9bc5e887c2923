/*
 * Routes navigation requests either onto one host FragmentActivity's fragment back stack or into
 * the LayerManager layer system, and keeps the current projection type. setFragmentActivity must
 * be called first; each back-stack method checks the held activity and only logs and returns while
 * it is null, and release puts it back to null. Fragments are pushed with their getSelfTag as both
 * fragment tag and back-stack entry name, which is how the lookup and pop methods map entries back
 * to fragments with findFragmentByTag. Because pushes and pops do not raise the BaseFragment and
 * BaseActivity hooks, the code calls _onPause and _onResume by hand around them. The "to..."
 * methods build argument bundles and hand off to addFragment, replaceFragment or LayerManager.
 */
package net.fennora.sytaren.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CrashReport;
import net.fennora.sytaren.NiLockFloatManager;
import net.fennora.sytaren.PermissionRequestActivity;
import net.fennora.sytaren.RunnableWithName;
import net.fennora.sytaren.TrueMirrorService;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.IBaseActivityImpl;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.common.httpapi.HttpConstants;
import net.fennora.sytaren.common.inter.OnQrScanExecuteListener;
import net.fennora.sytaren.common.orientation.ChangeOrientationHandle;
import net.fennora.sytaren.common.view.NormalWebviewFragment;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.ReflectUtil;
import net.fennora.sytaren.fragment.StatementPageFragment;
import net.fennora.sytaren.fragment.WifiDirectConnectFragment;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.fragment.ImInviteFriendFragment;
import net.fennora.sytaren.im.fragment.ImMainNewFragment;
import net.fennora.sytaren.im.fragment.ImSettingFragment;
import net.fennora.sytaren.im.fragment.JoinRoomFragment;
import net.fennora.sytaren.im.fragment.SelectGroupFragment;
import net.fennora.sytaren.im.mirror.mirrorview.RoomListLayer;
import net.fennora.sytaren.layer.CommonInfoLayer;
import net.fennora.sytaren.layer.CommonNavInfoLayer;
import net.fennora.sytaren.mirror.MirrorOperateOnPhone;
import net.fennora.sytaren.mirror.MirrorTalkieCard;
import net.fennora.sytaren.mirror.vm.VmBackgroundPresenter;
import net.fennora.sytaren.navi.fragment.NavigationMapFragment;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.qr.HWQrFragment;
import net.fennora.sytaren.qr.MixQrBleFragment;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.utils.EasyConnectListenerForVoice;
import net.fennora.sytaren.system.fragment.NaviSettingFragment;
import net.fennora.sytaren.system.fragment.OtaFragment;
import net.fennora.sytaren.system.fragment.personal.HUDMainFragment;
import net.fennora.sytaren.system.fragment.personal.LoginFragment;
import net.fennora.sytaren.system.layer.MirrorLoginLayer;
import net.fennora.sytaren.system.view.fragment.imp.OfflineMapFragment;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WifiUtls;

public class ActivityBridgeImpl implements ActivityBridgeInterface {
    /**
     * Application instance captured when the bridge is built; toLoginFragment and toQrFragment use
     * it for their SpUtil writes, so they work even while no activity is attached.
     */
    private final Context context = MainApplication.getInstance();
    /**
     * Starts as STANDARD and changes only through onProjectionTypeChanged.
     */
    private ProjectionType projectionType = ProjectionType.STANDARD;
    /**
     * View id that every add and replace transaction targets; set together with the activity and
     * kept after release.
     */
    private int containerId;
    /**
     * Single host for all back-stack work; null before setFragmentActivity and after release.
     */
    private FragmentActivity activity;

    public ActivityBridgeImpl() {

    }

    @Override
    public void setFragmentActivity(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    @Override
    public void popTopFragment() {
        if (activity == null) {
            L.e("ActivityBridgeImpl", "popTopFragment() mActivity null");
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        int stackCount = fm.getBackStackEntryCount();
        if (stackCount > 0) {
            Fragment nextFragment = null;
            // Example: with 3 entries the one at index 1 (stackCount - 2) becomes the top after
            // the pop; with 1 entry nextFragment stays null and the activity is resumed instead.
            if (stackCount > 1) { // 有后一个
                FragmentManager.BackStackEntry entry = fm
                        .getBackStackEntryAt(stackCount - 2);
                // The lookup works because addFragment names each entry with the fragment's self
                // tag.
                nextFragment = fm.findFragmentByTag(entry.getName());
            }
            try {
                //处理状态 下popBackStack 处理  Can not perform this action after onSaveInstanceState
                try {
                    FragmentManager supportFragmentManager = this.activity.getSupportFragmentManager();
                    // After onSaveInstanceState the manager refuses to pop; the private
                    // noteStateNotSaved is called through reflection to clear that flag. If
                    // reflection fails it is only logged and the pop is still attempted, with any
                    // exception there caught by the outer handler and reported.
                    if (supportFragmentManager.isStateSaved()) {
                        Method resetState = FragmentManager.class.getDeclaredMethod("noteStateNotSaved");
                        resetState.setAccessible(true);
                        resetState.invoke(supportFragmentManager);
                        L.d("ActivityBridgeImpl", "resetState invoke success");
                    }
                } catch (Exception e) {
                    L.e("ActivityBridgeImpl", e);
                }

                // popBackStack only queues the pop, so the _onResume calls below run before the
                // pop is carried out.
                fm.popBackStack();
            } catch (Throwable e) {
                CrashReport.postCatchedException(e);
                L.e("ActivityBridgeImpl", e);
            }
            // This resume step runs even when the pop threw.
            if (nextFragment == null) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity)._onResume();
                }
            } else {
                if (nextFragment instanceof BaseFragment) {
                    ((BaseFragment) nextFragment)._onResume();
                }
            }
        }
    }

    @Override
    public void moveTaskToBack(String from, boolean nonRoot) {
        L.d("ActivityBridgeImpl", "moveTaskToBack() reason: " + from + " nonRoot: " + nonRoot);
        if (activity == null) {
            L.e("ActivityBridgeImpl", "moveTaskToBack() mActivity null");
            return;
        }
        activity.moveTaskToBack(nonRoot);
    }

    @Override
    public void addFragment(BaseFragment fragment) {
        addFragment(fragment, null);
    }

    @Override
    public void addFragment(BaseFragment fragment, Bundle bundle) {
        if (activity == null) {
            L.e("ActivityBridgeImpl", "replaceFragment() mActivity null");
            return;
        }
        // The keyboard is hidden before any transition so it does not stay over the new page.
        KeyboardStatus.hideKeyboard(activity);
        try {
            // Adding an already added instance would fail, so popFragmentTo removes the entries
            // above it instead.
            if (fragment.isAdded()) {
                popFragmentTo(fragment);
                return;
            }
            FragmentManager fm = activity.getSupportFragmentManager();
            int stackCount = fm.getBackStackEntryCount();

            Fragment lastFragment = null;
            // The previous top is read before the commit so its _onPause can be called afterwards.
            if (stackCount > 0) {
                FragmentManager.BackStackEntry entry = fm
                        .getBackStackEntryAt(stackCount - 1);
                lastFragment = fm.findFragmentByTag(entry.getName());
            }
            if (bundle != null) {
                Bundle arguments = fragment.getArguments();
                if (arguments == null) {
                    fragment.setArguments(bundle);
                } else {
                    // Keys in the passed bundle overwrite keys of the same name already in the
                    // fragment's arguments.
                    arguments.putAll(bundle);
                }
            }
            FragmentTransaction transaction = fm.beginTransaction();
            // Using the self tag for both tag and entry name is what findFragmentByTag,
            // popFragmentTo and getTopFragment rely on.
            transaction.add(containerId, fragment,
                    fragment.getSelfTag());
            transaction.addToBackStack(fragment.getSelfTag());
            // Does not throw after onSaveInstanceState, but the transaction can be lost if the
            // activity state is later restored.
            transaction.commitAllowingStateLoss();
            // instanceof is false for null, so when the stack was empty nothing is paused and the
            // activity gets no pause call.
            if (lastFragment instanceof BaseFragment) {
                ((BaseFragment) lastFragment)._onPause();
            }
        } catch (Throwable e) {
            L.e("ActivityBridgeImpl", e);
        }
    }

    @Override
    public void addFragmentForResult(BaseFragment fromFragment, BaseFragment fragment, int requestCode, Bundle bundle) {
        if (activity == null) {
            L.e("ActivityBridgeImpl", "addFragmentForResult() mActivity null");
            return;
        }
        KeyboardStatus.hideKeyboard(activity);
        try {
            if (fragment.isAdded()) {
                popFragmentTo(fragment);
                return;
            }
            // When the fragment already has arguments, a null bundle leaves them untouched.
            Bundle arguments = fragment.getArguments();
            // A fragment without arguments gets the bundle as is, even when the bundle is null.
            if (arguments == null) {
                fragment.setArguments(bundle);
            } else if (bundle != null) {
                arguments.putAll(bundle);
            }
            fragment.setRequestCode(requestCode);
            fragment.setFromFragment(fromFragment);
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(containerId, fragment,
                    fragment.getSelfTag());
            transaction.addToBackStack(fragment.getSelfTag());
            transaction.commitAllowingStateLoss();
        } catch (Throwable e) {
            // Only the exception message is logged, not the stack trace.
            L.e("ActivityBridgeImpl", e.getMessage());
        }
    }

    @Override
    public void showConnectingDialog() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showConnectingDialog(false);
        }
    }

    @Override
    public void dismissConnectingDialog() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissConnectingDialog();
        }
    }

    @Override
    public void enforceLandscape() {
        Application appContext = MainApplication.getInstance();
        if (!ChangeOrientationHandle.checkDrawOverlay(appContext)) {
            L.d("ActivityBridgeImpl", "enforceLandscapeOrPortrait  checkDrawOverlay fail");
            ChangeOrientationHandle.requestOverLay(appContext);
            return;
        }
        ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_LANDSCAPE, appContext);
    }

    @Override
    public void enforceLandscapeCancel() {
        Application appContext = MainApplication.getInstance();
        ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_HOME, appContext);
    }

    @Override
    public void enforceLandscapeOrPortrait(boolean isLandscape, int delay) {
        Application appContext = MainApplication.getInstance();
        if (!ChangeOrientationHandle.checkDrawOverlay(appContext)) {
            L.d("ActivityBridgeImpl", "enforceLandscapeOrPortrait  checkDrawOverlay fail");
            ChangeOrientationHandle.requestOverLay(appContext);
            return;
        }
        if (isLandscape) {
            ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_LANDSCAPE, appContext);
        } else {
            ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_PORTRAIT, appContext);
        }
    }

    @Override
    public Fragment findFragmentByTag(String tag) {
        if (tag == null || tag.length() <= 0) {
            L.e("ActivityBridgeImpl", "findFragmentByTag() tag null");
            return null;
        }
        if (activity == null) {
            L.e("ActivityBridgeImpl", "findFragmentByTag() mActivity null");
            return null;
        } else {
            FragmentManager fm = activity.getSupportFragmentManager();
            int stackCount = fm.getBackStackEntryCount();
            if (stackCount >= 0) {
                for (int i = stackCount - 1; i >= 0; i--) {
                    if (tag.equals(fm.getBackStackEntryAt(i).getName())) {
                        return fm.findFragmentByTag(fm.getBackStackEntryAt(i).getName());
                    }
                }
            }
            Fragment fragment = fm.findFragmentByTag(tag);
            return fragment;
        }
    }

    @Override
    public void popAllFragment() {
        if (activity == null) {
            L.e("ActivityBridgeImpl", "popAllFragment() mActivity null");
            return;
        }
        KeyboardStatus.hideKeyboard(activity);
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            int stackCount = fm.getBackStackEntryCount();
            if (stackCount > 0) {
                L.ps("ActivityBridgeImpl", "popAllFragment()");
                // The loop runs stackCount times and each popBackStackImmediate removes the
                // current top, so index i is always the top when it is read; the entry is read
                // before the pop only for logging.
                for (int i = stackCount - 1; i >= 0; i--) {
                    FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
                    try {
                        // While state is saved, each pop is skipped and the entries stay, but the
                        // activity is still resumed below.
                        if (!fm.isStateSaved()) {
                            fm.popBackStackImmediate();
                        }
                    } catch (Throwable e) {
                        L.e("ActivityBridgeImpl", e);
                    }
                    L.d("ActivityBridgeImpl", "popAllFragment() backStackIndex:" + i + " tag:" + entry.getName());
                }
                // Only the activity is resumed; no fragment gets a resume call.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity)._onResume();
                }
            }
        } catch (Exception e) {
            L.e("ActivityBridgeImpl", e);
        }
    }

    @Override
    public void popAllFragmentByReflect() {
        if (activity == null) {
            L.e("ActivityBridgeImpl", "popAllFragmentByReflect() mActivity null");
            return;
        }
        KeyboardStatus.hideKeyboard(activity);
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            int stackCount = fm.getBackStackEntryCount();
            if (stackCount > 0) {
                if (fm.isStateSaved()) {
                    try {
                        // Reads the private mFragments field of FragmentActivity; any reflection
                        // failure is logged and the state is checked again below.
                        Field field = FragmentActivity.class.getDeclaredField("mFragments");
                        field.setAccessible(true);
                        Object mFragments = field.get(activity);
                        if (mFragments != null) {
                            Class<?> aClass = mFragments.getClass();
                            Method method = aClass.getDeclaredMethod("noteStateNotSaved");
                            method.setAccessible(true);
                            method.invoke(mFragments);
                        }
                    } catch (Throwable e) {
                        L.e("ActivityBridgeImpl", e);
                    }
                }
                // This second read, taken after the reflection attempt, decides whether any pops
                // run.
                boolean stateSaved = fm.isStateSaved();
                L.ps("ActivityBridgeImpl", "popAllFragmentByReflect() isStateSaved: " + stateSaved);
                if (!stateSaved) {
                    for (int i = stackCount - 1; i >= 0; i--) {
                        FragmentManager.BackStackEntry entry = fm
                                .getBackStackEntryAt(i);
                        fm.popBackStackImmediate();
                        L.d("ActivityBridgeImpl", "popAllFragmentByReflect() backStackIndex:" + i + " tag:" + entry.getName());
                    }
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity)._onResume();
                    }
                }
            }
        } catch (Throwable e) {
            L.e("ActivityBridgeImpl", e);
        }
    }


    @Override
    public void popFragmentTo(BaseFragment tag) {
        if (activity == null) {
            L.e("ActivityBridgeImpl", "popFragmentTo() mActivity null");
            return;
        }
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            int stackCount = fm.getBackStackEntryCount();
            if (stackCount != 0) {
                for (int i = stackCount - 1; i > 0; i--) {
                    FragmentManager.BackStackEntry entry = fm
                            .getBackStackEntryAt(i);
                    String name = entry.getName();
                    // The argument is a fragment, not a tag; its self tag is compared with each
                    // entry name.
                    if (tag.getSelfTag().equals(name)) {
                        return;
                    }
                    fm.popBackStackImmediate();
                }
            }
        } catch (Exception e) {
            L.e("ActivityBridgeImpl", e);
        }
    }

    @Override
    public void popAllAMapFragment() {
        if (activity == null) {
            L.e("ActivityBridgeImpl", "popAllAMapFragment() mActivity null");
            return;
        }

        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            int stackCount = fm.getBackStackEntryCount();
            if (stackCount != 0) {
                // Each matching entry is popped by its id, inclusive, so that entry and any entries
                // above it are removed. The same holds for popAllSpeechFragment.
                for (int i = stackCount - 1; i >= 0; i--) {
                    // Walking downwards keeps index i valid after an inclusive pop, since that pop
                    // only removes entries at i and above.
                    FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
                    String name = entry.getName();
                    L.w("ActivityBridgeImpl", "--------------------Fragment:" + name);
                    // Names are compared without regard to case; a null entry name never matches.
                    if ("NavigationMapFragment".equalsIgnoreCase(name) || "AMapFragment".equalsIgnoreCase(name)) {
                        fm.popBackStackImmediate(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            L.e("ActivityBridgeImpl", e);
        }
    }


    @Override
    public void popAllSpeechFragment() {
        if (activity == null) {
            L.e("ActivityBridgeImpl", "popAllSpeechFragment() mActivity null");
            return;
        }

        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            int stackCount = fm.getBackStackEntryCount();
            if (stackCount != 0) {
                for (int i = stackCount - 1; i >= 0; i--) {
                    FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
                    String name = entry.getName();
                    L.w("ActivityBridgeImpl", "--------------------Fragment " + name);
                    if (name != null && name.contains("Speech")) {
                        fm.popBackStackImmediate(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            L.e("ActivityBridgeImpl", e);
        }
    }

    @Override
    public void removeBackground(BaseFragment fragment) {
        if (activity == null) {
            L.e("ActivityBridgeImpl", "replaceFragment() mActivity null");
            return;
        }
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            int stackCount = fm.getBackStackEntryCount();
            Fragment f;
            if (stackCount != 0) {
                for (int i = stackCount - 1; i >= 0; i--) {
                    f = fm.findFragmentByTag(fm.getBackStackEntryAt(i).getName());
                    // Fragment.equals is identity, so only the exact instance matches, not another
                    // fragment with the same tag.
                    if (f != null && f.equals(fragment)) {
                        L.d("ActivityBridgeImpl", "find: " + f);
                        fm.beginTransaction().remove(f).commitAllowingStateLoss();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            L.e("ActivityBridgeImpl", e);
        }
    }

    @Override
    public List<Fragment> getFragments() {
        if (activity == null) {
            L.e("ActivityBridgeImpl", "getFragments() mActivity null");
            return null;
        } else {
            FragmentManager fm = activity.getSupportFragmentManager();
            List<Fragment> fragmentList = fm.getFragments();
            return fragmentList;
        }
    }

    @Override
    public List<BaseFragment> getStackFragments() {
        if (activity == null) {
            L.e("ActivityBridgeImpl", "getStackFragments() mActivity null");
            return null;
        } else {
            FragmentManager fm = activity.getSupportFragmentManager();
            int stackCount = fm.getBackStackEntryCount();
            List<BaseFragment> fragmentList = null;
            if (stackCount >= 0) {
                fragmentList = new ArrayList<>(stackCount);
                for (int i = stackCount - 1; i >= 0; i--) {
                    BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(fm.getBackStackEntryAt(i).getName());
                    fragmentList.add(fragment);
                }
            }
            return fragmentList;
        }
    }

    @Override
    public int getStackFragmentSize() {
        if (activity == null) {
            L.e("ActivityBridgeImpl", "getStackFragmentSize() mActivity null");
            return 0;
        } else {
            FragmentManager fm = activity.getSupportFragmentManager();
            int stackCount = fm.getBackStackEntryCount();
            return stackCount;
        }
    }


    @Override
    public BaseFragment getTopFragment() {
        BaseFragment topFragment;
        if (activity == null) {
            return null;
        } else {
            FragmentManager fm = activity.getSupportFragmentManager();
            int stackCount = fm.getBackStackEntryCount();
            if (stackCount == 0) {
                return null;
            }
            topFragment = (BaseFragment) fm.findFragmentByTag(fm.getBackStackEntryAt(stackCount - 1).getName());
            return topFragment;
        }


    }

    @Override
    public BaseFragment getTopFragmentExcludeSpeech() {
        if (activity == null) {
            L.e("ActivityBridgeImpl", "getTopFragmentExcludeSpeech() mActivity null");
            return null;
        } else {
            FragmentManager fm = activity.getSupportFragmentManager();
            int stackCount = fm.getBackStackEntryCount();
            if (stackCount >= 0) {
                for (int i = stackCount - 1; i >= 0; i--) {
                    Fragment fragment = fm.findFragmentByTag(fm.getBackStackEntryAt(i).getName());
                    if (fragment instanceof BaseFragment) {
                        BaseFragment frag = (BaseFragment)fragment;
                        if("SpeechFragment".equals(frag.getSelfTag()) || "SpeechMultiFragment".equals(frag.getSelfTag())) {
                            continue;
                        }
                        return frag;
                    }
                }
            }
            return null;
        }
    }

    @Override
    public void release() {
        activity = null;
    }

    @Override
    public void shortCutStartFragment(int i) {
        MirrorBasePresentation presentation = IBaseActivityImpl.getInstance(activity).getPresentation();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).shortCutStartFragment(i);
        } else if (presentation != null) {
            presentation.shortCutStartSpecialFragment(i);
        } else {
            L.e("ActivityBridgeImpl", "skip shortCutStartFragment");
        }
    }

    @Override
    public MirrorBasePresentation getPresentation() {
        // Delegates to IBaseActivityImpl for the currently held activity.
        return IBaseActivityImpl.getInstance(activity).getPresentation();
    }


    @Override
    public boolean isTopDangerFragment() {
        Activity act = ActivityStackManager.getInstance().getLastRemainActivity();
        return act instanceof PermissionRequestActivity;
    }

    @Override
    public void replaceFragment(BaseFragment fragment) {
        replaceFragment(fragment, null);
    }

    @Override
    public void replaceFragment(BaseFragment fragment, Bundle bundle) {
        if (activity == null) {
            L.e("ActivityBridgeImpl", "replaceFragment() mActivity null");
            return;
        }
        KeyboardStatus.hideKeyboard(activity);
        try {
            if (fragment.isAdded()) {
                popFragmentTo(fragment);
                return;
            }
            // popAllFragment also resumes the activity, and when state is saved it leaves entries
            // in place, so the new fragment then lands above them.
            popAllFragment();
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(containerId,
                    fragment, fragment.getSelfTag());
            // Arguments are attached after replace but before commit; the transaction only runs on
            // commit, so the fragment sees them when it starts.
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                fragment.setArguments(bundle);
            } else if (bundle != null) {
                arguments.putAll(bundle);
            }
            transaction.addToBackStack(fragment.getSelfTag());
            transaction.commitAllowingStateLoss();
        } catch (Throwable e) {
            L.e("ActivityBridgeImpl", e);
        }
    }

    @Override
    public boolean isShowNiLockView() {
        return NiLockFloatManager.get().isShowingLockView();
    }

    @Override
    public void showOwnActivityIfHidden() {
        L.d("ActivityBridgeImpl", "showOwnActivityIfHidden");
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).switchForegroundIfOnBackground();
        } else {
            L.e("ActivityBridgeImpl", "showOwnActivityIfHidden() mActivity null");
        }
    }

    @Override
    public void onProjectionTypeChanged(ProjectionType projectionType) {
        this.projectionType = projectionType;
        switch (projectionType) {
            case STANDARD:
            case SPLIT_SCREEN:
                ActivityStackManager.getInstance().setOpenedPackageName("");
                break;
        }
    }

    @Override
    public ProjectionType getProjectionType() {
        return this.projectionType;
    }

    @Override
    public void requestMirrorProjectionPermission() {
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (topActivity instanceof FragmentActivity) {
            EcManager.getManager().requestMirrorProjection((FragmentActivity) topActivity);
            L.e("ActivityBridgeImpl", "requestMirrorProjectionPermission topActivity = null");
        } else {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).requestMediaProjection(null);
            }
        }
    }

    @Override
    public void addDebugFragment() {
        EcManager.getManager().startDebugPage();
    }

    @Override
    public String getSdkVersion() {
        return "12.13.0.0413";
    }

    @Override
    public void onReadyRequestPermission() {
        VmBackgroundPresenter.get().setSkipToast(true);
    }

    @Override
    public void onPermissionResult(int requestCode, boolean granted) {
        ReflectUtil.callBackPermission(requestCode, granted);
    }

    @Override
    public void startMirrorProjectionPermission(ActivityResult data) {
        TrueMirrorService.startMediaProjection(data);
    }


    /**
     * Shows the MirrorOperateOnPhone layer for a bundle, either reusing the top instance or
     * rebuilding it; as a named runnable it can be queued until the connection is up.
     */
    private static class ShowOperateOnPhoneRunnable extends RunnableWithName {

        private final Bundle bundle;

        private ShowOperateOnPhoneRunnable(Bundle bundle) {
            super("ShowOperateOnPhoneRunnable");
            this.bundle = bundle;
        }

        @Override
        public void run() {
            Layer topLayer = LayerManager.get().getTop();
            if (topLayer instanceof MirrorOperateOnPhone) {
                MirrorOperateOnPhone topMirrorOperateOnPhone = (MirrorOperateOnPhone) topLayer;
                // A missing show_page key reads as -1, in both the new bundle and the old
                // arguments.
                int page = bundle.getInt("show_page", -1);
                Bundle topLayerArguments = topMirrorOperateOnPhone.getArguments();
                // If the top layer has no arguments, nothing is done at all.
                if (topLayerArguments != null) {
                    int pageOld = topLayerArguments.getInt("show_page", -1);
                    L.d("ActivityBridgeImpl", "showOperateOnPhone page = " + page + ",pageOld = " + pageOld);
                    // Page 6 forces a rebuild when switching to or from it; any other change just
                    // updates the bundle. Example: 3 to 6 rebuilds, 6 to 3 rebuilds, 3 to 4 and 6
                    // to 6 call setBundle.
                    if ((page == 6 || pageOld == 6) && page != pageOld) {
                        LayerManager.get().removeBackground("MirrorOperateOnPhone");
                        LayerManager.get().add(new MirrorOperateOnPhone(), bundle);
                    } else {
                        topMirrorOperateOnPhone.setBundle(bundle);
                    }
                }

            } else {
                // An existing instance below the top is removed first, so only one
                // MirrorOperateOnPhone layer exists after the add.
                if (LayerManager.get().findLayerByTag("MirrorOperateOnPhone") != null) {
                    LayerManager.get().removeBackground("MirrorOperateOnPhone");
                }
                LayerManager.get().add(new MirrorOperateOnPhone(), bundle);
            }
        }
    }

    @Override
    public void showOperateOnPhone(Bundle bundle) {
        L.ps("ActivityBridgeImpl", "showOperateOnPhone() ->>> bundle: " + bundle);
        Application context = MainApplication.getInstance();
        ShowOperateOnPhoneRunnable showOperateOnPhoneRunnable = new ShowOperateOnPhoneRunnable(bundle);
        // DA products reset the launch layer page before anything is shown.
        if (MediaProjectService.getInstance().isDAProduct()) {
            MirrorBasePresentation.resetLaunchLayerPage();
        }
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        //如果镜像已连接到前台
        if (MediaProjectService.getInstance().isProjectionConnected()) {
            // The connected branch falls through to the immediate run below after the optional
            // switch.
            if (!pxcForCar.isForegroundState()) {
                PXCService.getInstance(context).getPXCForCar().switchEc2Front(" showOperateOnPhone is not foreground ");
            }
        } else if (pxcForCar.isConnecting()) {
            //如果镜像已连接不到前台，等待连接中
            PXCService.getInstance(context).getPXCForCar().switchEc2Front(" showOperateOnPhone ");
            // Queued for after connection; the return stops it also running now.
            EasyConnectListenerForVoice.getInstance().addOnEasyConnectedDelay(showOperateOnPhoneRunnable);
            return;
        }
        showOperateOnPhoneRunnable.run();
    }

    @Override
    public void showPageOnProjectionConnected(Runnable runnable) {
        if (MediaProjectService.getInstance().isDAProduct()) {
            MirrorBasePresentation.resetLaunchLayerPage();
        }
        OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(runnable);
    }

    @Override
    public void toCommonInfoLayer(Bundle bundle, Context context) {
        BaseLayer layer = new CommonInfoLayer();
        if (bundle != null && "navi".equalsIgnoreCase(bundle.getString("editInfo"))) {
            layer = new CommonNavInfoLayer();
        }
        if (context != null && context instanceof Activity) {
            LayerManager.get().getPhoneImpl().add(layer, bundle);
        } else {
            LayerManager.get().add(layer, bundle);
        }
    }

    @Override
    public void toTalkieLayer(Bundle bundle) {
        if (KeyConfig.sdkConfig().isDirectStartTalkie())  {
            LayerManager.get().replaceAll(new RoomListLayer(), bundle);
        }
    }

    @Override
    public void toMapFragment(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (bundle.getInt("TO") == 15 || bundle.getInt("TO") == 2) {
            LayerManager.get().add(new AMapLayer(), bundle);
        } else {
            if (NaviDataManager.isOnNavigation()) {
                LayerManager.get().replaceAll(new NaviLayer(), bundle);
            } else {
                LayerManager.get().replaceAll(new AMapLayer(), bundle);
            }
        }
    }

    @Override
    public void toLoginFragment(String from) {
        // The origin is stored even when the push is then skipped because LoginFragment is already
        // on top.
        SpUtil.put(context, "WhichFragmentFrom", from);
        if (!(getTopFragment() instanceof LoginFragment)) {
            addFragment(new LoginFragment());
        }
    }

    @Override
    public void toQrFragment(String from) {
        toQrFragment(from, null);
    }

    @Override
    public void toQrFragment(String from, OnQrScanExecuteListener listener) {

        L.d("ActivityBridgeImpl", String.format("toQrFragment--(from:%s)", from));
        SpUtil.put(context, "FromFragment", from);
        if (Config.isMotoOrEasyRide()) {
            addFragment(new MixQrBleFragment(listener));
        } else {
            L.e("ActivityBridgeImpl", "");
            if (WifiUtls.isWifiEnabled(MainApplication.getInstance())) {
                addFragment(new HWQrFragment(listener));
            } else {
                MToast.showPhone(net.fennora.sytaren.ec.R.string.wifi_not_open);
            }
        }
    }

    @Override
    public void toTalkieMainFragment() {
        addFragment(new ImMainNewFragment());
    }

    @Override
    public void toTalkieMainFragment(String from) {
        ImMainNewFragment talkieFragment = new ImMainNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        //直连进聊天
        IRoom current = ImDispatcher.get().getCurrentRoom();
        // page is 1 only when the current room is private and from is the map follow or map
        // navigation page, otherwise 0; e.g. no current room gives 0.
        bundle.putInt("page",
                current != null && current.isPrivateRoom() && (Page.MAP_FOLLOW.value.equals(from) || Page.MAP_NAVIGATION.value.equals(from)) ? 1 : 0);
        addFragment(talkieFragment, bundle);
    }

    @Override
    public void toHudMainFragment(String from) {
        L.d("ActivityBridgeImpl", String.format("toQrFragment--(from:%s)", from));
        addFragment(new HUDMainFragment());
    }

    @Override
    public void toOfflineMapFragment(String from) {
        addFragment(new OfflineMapFragment());
    }

    @Override
    public void toOtaFragment() {
        // Avoids stacking a second OTA page on an OTA page already on top.
        if (getTopFragment() instanceof OtaFragment) {
            L.w("ActivityBridgeImpl", "topFragment is otaFragment return");
            return;
        }
        addFragment(new OtaFragment());
    }

    @Override
    public void toWifiDirectFragment() {
        addFragment(new WifiDirectConnectFragment());
    }

    @Override
    public void toNaviMapFragment(Bundle bundle) {
        // Uses replaceFragment, so the navigation map becomes the only back-stack entry.
        replaceFragment(new NavigationMapFragment(), bundle);
    }

    @Override
    public void toNaviSettingFragment(boolean isShowDialog, String from) {
        // The page reads both the origin and whether to show its dialog from these keys.
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putBoolean("isShowDialog", isShowDialog);
        addFragment(new NaviSettingFragment(), bundle);
    }

    @Override
    public void toEasyHelpFragment(int code, String title) {
        Bundle arg = new Bundle();
        arg.putString("title", title);
        arg.putBoolean("isChangeTitle", true);
        // The help page URL is derived from the code through HttpConstants; isChangeTitle makes
        // the web page use the passed title.
        arg.putString("url", HttpConstants.getEasyUseHelpUrl(code));
        addFragment(new NormalWebviewFragment(), arg);
    }

    @Override
    public void toStatePageFragment(Bundle bundle) {
        // Only a null bundle gets the default style 1; a passed bundle is used unchanged, even
        // without a style key.
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putInt("style", 1);
        }
        addFragment(new StatementPageFragment(), bundle);
    }

    @Override
    public void toTalkieJoinRoomFragment(String from) {
        JoinRoomFragment fragment = new JoinRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        addFragment(fragment, bundle);
    }

    @Override
    public void toTalkieInviteFriendFragment(String roomId, String from) {
        ImInviteFriendFragment fragment = new ImInviteFriendFragment();
        Bundle bundle = new Bundle();
        // Only roomId is placed in the arguments.
        bundle.putString("roomId", roomId);
        addFragment(fragment, bundle);
    }

    @Override
    public void toTalkieSettingFragment(String roomId, String from) {
        ImSettingFragment fragment = new ImSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("roomId", roomId);
        addFragment(fragment, bundle);
    }

    @Override
    public void toTalkieSelectGroupFragment(String encryptId, List<IRoomSnapshot> rooms) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", encryptId);
        // The raw cast requires the passed list to be an ArrayList at runtime, or it throws
        // ClassCastException.
        bundle.putParcelableArrayList("rooms", (ArrayList) rooms);
        addFragment(new SelectGroupFragment(), bundle);
    }

    @Override
    public void toLogin(Bundle bundle) {
        int action;
        if (bundle != null) {
            action = bundle.getInt("KEY_LOGIN_ACTION", -1);
        } else {
            action = -1;
        }
        if (action == 1 || action == 2) {
            MirrorTalkieCard.toLoginLayer(bundle);
        } else {
            MirrorLoginLayer loginLayer = new MirrorLoginLayer();
            LayerManager.get().add(loginLayer);
        }
    }
}
