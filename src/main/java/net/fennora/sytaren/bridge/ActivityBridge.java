/*
 * Gives the rest of the app one process-wide entry point for activity navigation and
 * fragment-stack work, while the real implementation lives in a separate class loaded by name.
 * getImpl lazily builds a single ActivityBridge. Its constructor tries once to instantiate the
 * sibling class named with an Impl suffix and keeps it as the delegate. Every interface method
 * then forwards to that delegate unchanged. If loading failed, the delegate stays null for the
 * life of the process, and each method quietly does nothing or returns a fixed fallback: null,
 * false, 0, ProjectionType.STANDARD or "1".
 */
package net.fennora.sytaren.bridge;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.inter.OnQrScanExecuteListener;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.utils.L;

/**
 * Implements the interface itself so callers never need to know whether a delegate was found;
 * getImpl hands the instance out typed as ActivityBridgeInterface.
 */
public class ActivityBridge implements ActivityBridgeInterface {
    /**
     * The one bridge instance, created on the first getImpl call and never cleared afterwards, not
     * even by release.
     */
    private static ActivityBridgeInterface sInstance = null;
    /**
     * Assigned only in the constructor and null when the Impl class could not be loaded, which is
     * why every method checks it before forwarding.
     */
    private ActivityBridgeInterface mImpl;
    private static final String TAG = "ActivityBridge";

    /**
     * Private so that the only instance comes from getImpl, where the constructor runs under the
     * class lock and only while sInstance is still null.
     */
    private ActivityBridge() {
        // The implementation is looked up by reflection as "<this class name>Impl"
        String implClassName = String.format("%sImpl", getClass().getName());
        try {
            // The target class needs an accessible no-argument constructor. A class that cannot be
            // found, a constructor that throws, or a class that does not implement
            // ActivityBridgeInterface (ClassCastException) all raise Exceptions caught below.
            mImpl = (ActivityBridgeInterface) Class.forName(implClassName).newInstance();
        } catch (Exception e) {
            // The failure is only logged and not rethrown, so the bridge is still built and falls
            // back to its do-nothing behaviour for every later call.
            L.e(TAG, String.format("not support %s", implClassName));
        }
    }

    /**
     * Checks sInstance once without the lock for the common case, then again under the class lock
     * so that two threads arriving together cannot both run the constructor.
     */
    public static ActivityBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (ActivityBridge.class) {
                if (sInstance == null) {
                    sInstance = new ActivityBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public List<Fragment> getFragments() {
        if (null != mImpl) {
            return mImpl.getFragments();
        }
        // Callers must handle null here, both when no delegate exists and whenever the delegate
        // itself returns null.
        return null;
    }

    @Override
    public ProjectionType getProjectionType() {
        if (null != mImpl) {
            return mImpl.getProjectionType();
        }
        // Without a delegate the type is always reported as STANDARD, even after
        // onProjectionTypeChanged, because that call is dropped too.
        return ProjectionType.STANDARD;
    }

    @Override
    public MirrorBasePresentation getPresentation() {
        if (null != mImpl) {
            return mImpl.getPresentation();
        }
        return null;
    }

    @Override
    public String getSdkVersion() {
        if (null != mImpl) {
            return mImpl.getSdkVersion();
        }
        // Fixed version string returned only when no delegate was loaded.
        return "1";
    }

    @Override
    public void setFragmentActivity(FragmentActivity activity, int resId) {
        if (null != mImpl) {
            mImpl.setFragmentActivity(activity, resId);
        }
    }

    @Override
    public void onProjectionTypeChanged(ProjectionType type) {
        if (null != mImpl) {
            mImpl.onProjectionTypeChanged(type);
        }
    }

    @Override
    public void showOwnActivityIfHidden() {
        if (null != mImpl) {
            mImpl.showOwnActivityIfHidden();
        }
    }

    @Override
    public void onReadyRequestPermission() {
        if (null != mImpl) {
            mImpl.onReadyRequestPermission();
        }
    }

    @Override
    public void onPermissionResult(int requestCode, boolean allGranted) {
        if (null != mImpl) {
            mImpl.onPermissionResult(requestCode, allGranted);
        }
    }

    @Override
    public void toHudMainFragment(String from) {
        if (null != mImpl) {
            mImpl.toHudMainFragment(from);
        }
    }

    @Override
    public void toWifiDirectFragment() {
        if (null != mImpl) {
            mImpl.toWifiDirectFragment();
        }
    }

    @Override
    public void toLogin(Bundle data) {
        if (null != mImpl) {
            mImpl.toLogin(data);
        }
    }

    @Override
    public void toCommonInfoLayer(Bundle bundle, Context context) {
        if (null != mImpl) {
            mImpl.toCommonInfoLayer(bundle, context);
        }
    }

    @Override
    public void addDebugFragment() {
        if (null != mImpl) {
            mImpl.addDebugFragment();
        }
    }

    @Override
    public void toMapFragment(Bundle data) {
        if (null != mImpl) {
            mImpl.toMapFragment(data);
        }
    }

    @Override
    public void toOtaFragment() {
        if (null != mImpl) {
            mImpl.toOtaFragment();
        }
    }

    @Override
    public boolean isShowNiLockView() {
        if (null != mImpl) {
            return mImpl.isShowNiLockView();
        }
        // With no delegate the lock view is reported as not shown.
        return false;
    }

    @Override
    public void addFragment(BaseFragment fragment, Bundle data) {
        if (null != mImpl) {
            mImpl.addFragment(fragment, data);
        }
    }

    /**
     * Each addFragment overload forwards to the matching delegate overload and neither calls the
     * other, so how an absent Bundle is handled is up to the delegate.
     */
    @Override
    public void addFragment(BaseFragment fragment) {
        if (null != mImpl) {
            mImpl.addFragment(fragment);
        }
    }

    @Override
    public void addFragmentForResult(BaseFragment from, BaseFragment target, int requestCode, Bundle bundle) {
        if (null != mImpl) {
            mImpl.addFragmentForResult(from, target, requestCode, bundle);
        }
    }

    @Override
    public void replaceFragment(BaseFragment fragment) {
        if (null != mImpl) {
            mImpl.replaceFragment(fragment);
        }
    }

    @Override
    public void replaceFragment(BaseFragment fragment, Bundle bundle) {
        if (null != mImpl) {
            mImpl.replaceFragment(fragment, bundle);
        }
    }

    @Override
    public int getStackFragmentSize() {
        if (null != mImpl) {
            return mImpl.getStackFragmentSize();
        }
        // Returns 0 without a delegate, while getStackFragments returns null rather than an empty
        // list; code that checks this size first avoids touching that null list.
        return 0;
    }

    @Override
    public void popAllFragment() {
        if (null != mImpl) {
            mImpl.popAllFragment();
        }
    }

    @Override
    public void popAllFragmentByReflect() {
        if (null != mImpl) {
            mImpl.popAllFragmentByReflect();
        }
    }


    @Override
    public void popAllSpeechFragment() {
        if (null != mImpl) {
            mImpl.popAllSpeechFragment();
        }
    }

    @Override
    public void popAllAMapFragment() {
        if (null != mImpl) {
            mImpl.popAllAMapFragment();
        }
    }

    @Override
    public void popFragmentTo(BaseFragment fragment) {
        if (null != mImpl) {
            mImpl.popFragmentTo(fragment);
        }
    }

    @Override
    public BaseFragment getTopFragment() {
        if (null != mImpl) {
            return mImpl.getTopFragment();
        }
        return null;
    }

    @Override
    public BaseFragment getTopFragmentExcludeSpeech() {
        if (null != mImpl) {
            return mImpl.getTopFragmentExcludeSpeech();
        }
        return null;
    }

    @Override
    public boolean isTopDangerFragment() {
        if (null != mImpl) {
            return mImpl.isTopDangerFragment();
        }
        // Reports false when no delegate exists, so callers treat the top fragment as not
        // dangerous.
        return false;
    }

    @Override
    public void popTopFragment() {
        if (null != mImpl) {
            mImpl.popTopFragment();
        }
    }

    @Override
    public void removeBackground(BaseFragment fromClassName) {
        if (null != mImpl) {
            mImpl.removeBackground(fromClassName);
        }
    }

    @Override
    public void enforceLandscape() {
        if (null != mImpl) {
            mImpl.enforceLandscape();
        }
    }

    @Override
    public void enforceLandscapeOrPortrait(boolean enable, int priority) {
        if (null != mImpl) {
            mImpl.enforceLandscapeOrPortrait(enable, priority);
        }
    }

    @Override
    public void enforceLandscapeCancel() {
        if (null != mImpl) {
            mImpl.enforceLandscapeCancel();
        }
    }

    @Override
    public void startMirrorProjectionPermission(ActivityResult result) {
        if (null != mImpl) {
            mImpl.startMirrorProjectionPermission(result);
        }
    }

    @Override
    public void requestMirrorProjectionPermission() {
        if (null != mImpl) {
            mImpl.requestMirrorProjectionPermission();
        }
    }

    @Override
    public List<BaseFragment> getStackFragments() {
        if (null != mImpl) {
            return mImpl.getStackFragments();
        }
        return null;
    }

    @Override
    public void shortCutStartFragment(int id) {
        if (null != mImpl) {
            mImpl.shortCutStartFragment(id);
        }
    }

    /**
     * When no delegate exists the Runnable is never run, so callers cannot rely on it executing.
     */
    @Override
    public void showPageOnProjectionConnected(Runnable runnable) {
        if (null != mImpl) {
            mImpl.showPageOnProjectionConnected(runnable);
        }
    }

    @Override
    public void showConnectingDialog() {
        if (null != mImpl) {
            mImpl.showConnectingDialog();
        }
    }

    @Override
    public void dismissConnectingDialog() {
        if (null != mImpl) {
            mImpl.dismissConnectingDialog();
        }
    }

    @Override
    public void moveTaskToBack(String fragmentName, boolean actionAnim) {
        if (null != mImpl) {
            mImpl.moveTaskToBack(fragmentName, actionAnim);
        }
    }

    @Override
    public void toEasyHelpFragment(int type, String from) {
        if (null != mImpl) {
            mImpl.toEasyHelpFragment(type, from);
        }
    }

    @Override
    public void toLoginFragment(String from) {
        if (null != mImpl) {
            mImpl.toLoginFragment(from);
        }
    }

    @Override
    public void toStatePageFragment(Bundle bundle) {
        if (null != mImpl) {
            mImpl.toStatePageFragment(bundle);
        }
    }

    /**
     * Only forwards: sInstance and mImpl stay set, so a later getImpl returns this same bridge
     * with the same delegate.
     */
    @Override
    public void release() {
        if (null != mImpl) {
            mImpl.release();
        }
    }

    @Override
    public void toNaviMapFragment(Bundle data) {
        if (null != mImpl) {
            mImpl.toNaviMapFragment(data);
        }
    }

    @Override
    public void showOperateOnPhone(Bundle bundle) {
        if (null != mImpl) {
            mImpl.showOperateOnPhone(bundle);
        }
    }

    @Override
    public void toQrFragment(String imei) {
        if (null != mImpl) {
            mImpl.toQrFragment(imei);
        }
    }

    /**
     * Forwards separately from the one-argument overload, passing the listener through untouched.
     */
    @Override
    public void toQrFragment(String imei, OnQrScanExecuteListener listener) {
        if (null != mImpl) {
            mImpl.toQrFragment(imei, listener);
        }
    }

    @Override
    public void toNaviSettingFragment(boolean isDayNightModeItem, String source) {
        if (null != mImpl) {
            mImpl.toNaviSettingFragment(isDayNightModeItem, source);
        }
    }

    @Override
    public Fragment findFragmentByTag(String tag) {
        if (null != mImpl) {
            return mImpl.findFragmentByTag(tag);
        }
        // A null result alone does not tell the caller whether the tag was not found or no
        // delegate exists.
        return null;
    }

    @Override
    public void toOfflineMapFragment(String source) {
        if (null != mImpl) {
            mImpl.toOfflineMapFragment(source);
        }
    }

    @Override
    public void toTalkieLayer(Bundle bundle) {
        if (null != mImpl) {
            mImpl.toTalkieLayer(bundle);
        }
    }

    @Override
    public void toTalkieMainFragment() {
        if (null != mImpl) {
            mImpl.toTalkieMainFragment();
        }
    }

    @Override
    public void toTalkieMainFragment(String from) {
        if (null != mImpl) {
            mImpl.toTalkieMainFragment(from);
        }
    }

    @Override
    public void toTalkieSettingFragment(String from, String roomId) {
        if (null != mImpl) {
            mImpl.toTalkieSettingFragment(from, roomId);
        }
    }

    @Override
    public void toTalkieJoinRoomFragment(String from) {
        if (null != mImpl) {
            mImpl.toTalkieJoinRoomFragment(from);
        }
    }

    @Override
    public void toTalkieInviteFriendFragment(String from, String roomId) {
        if (null != mImpl) {
            mImpl.toTalkieInviteFriendFragment(from, roomId);
        }
    }

    @Override
    public void toTalkieSelectGroupFragment(String from, List<IRoomSnapshot> roomList) {
        // The room list goes to the delegate exactly as given, with no copy or null check at this
        // level.
        if (null != mImpl) {
            mImpl.toTalkieSelectGroupFragment(from, roomList);
        }
    }
}
