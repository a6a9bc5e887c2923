/*
 * Declares the full set of operations the app's screen host must offer. These cover attaching the
 * hosting FragmentActivity and container id, reacting to projection-type and permission events,
 * opening specific pages, adding, replacing and popping entries on a fragment stack, querying its
 * top, and forcing screen orientation. ActivityBridge implements it by forwarding each call to a
 * class loaded by name, and getImpl hands callers this interface type, so page switches elsewhere
 * go through these methods.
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

public interface ActivityBridgeInterface {

    String getSdkVersion();

    /**
     * Some parameter names here differ from those in ActivityBridge (fragmentResId versus resId,
     * intent versus data); only types and order bind an implementation.
     */
    void setFragmentActivity(FragmentActivity activity, int fragmentResId);

    void onProjectionTypeChanged(ProjectionType type);

    ProjectionType getProjectionType();

    MirrorBasePresentation getPresentation();

    void showOwnActivityIfHidden();

    void onReadyRequestPermission();

    void onPermissionResult(int requestCode, boolean allGranted);

    void toHudMainFragment(String from);

    void toWifiDirectFragment();

    void toLogin(Bundle intent);

    void toCommonInfoLayer(final Bundle bundle, Context context);

    void addDebugFragment();

    void toMapFragment(Bundle data);

    void toOtaFragment();

    boolean isShowNiLockView();

    /**
     * The addFragment and replaceFragment overloads are distinct methods, so an implementation
     * must provide both the Bundle and the no-Bundle form of each.
     */
    void addFragment(final BaseFragment fragment);

    void addFragment(final BaseFragment fragment, final Bundle data);

    void addFragmentForResult(final BaseFragment from, final BaseFragment target, final int requestCode, final Bundle bundle);

    void replaceFragment(final BaseFragment fragment);

    void replaceFragment(final BaseFragment fragment, final Bundle bundle);

    int getStackFragmentSize();

    void popAllFragment();

    void popAllFragmentByReflect();

    void popAllSpeechFragment();

    void popAllAMapFragment();

    void popFragmentTo(BaseFragment fragmentName);

    BaseFragment getTopFragment();

    BaseFragment getTopFragmentExcludeSpeech();

    boolean isTopDangerFragment();

    void popTopFragment();

    void removeBackground(final BaseFragment fragmentName);

    void enforceLandscape();

    void enforceLandscapeOrPortrait(boolean enforce, int priority);

    void enforceLandscapeCancel();

    void startMirrorProjectionPermission(ActivityResult result);

    void requestMirrorProjectionPermission();

    /**
     * getFragments is typed as plain androidx Fragments, while getStackFragments is typed as
     * BaseFragment, so the two lists cannot be used interchangeably.
     */
    List<Fragment> getFragments();

    List<BaseFragment> getStackFragments();

    void shortCutStartFragment(int id);

    void showPageOnProjectionConnected(Runnable runnable);

    void showConnectingDialog();

    void dismissConnectingDialog();

    void moveTaskToBack(final String fragmentName, final boolean actionAnim);

    void toEasyHelpFragment(int mode, String action);

    void toLoginFragment(String loginFrom);

    void toStatePageFragment(Bundle bundle);

    void release();

    void toNaviMapFragment(Bundle data);

    void showOperateOnPhone(Bundle bundle);

    /**
     * Both toQrFragment overloads take a String first; the second form adds an
     * OnQrScanExecuteListener.
     */
    void toQrFragment(String from);

    void toQrFragment(String imei, OnQrScanExecuteListener listener);

    void toNaviSettingFragment(boolean isDayAndNight, String source);

    Fragment findFragmentByTag(String tag);

    void toOfflineMapFragment(String fromClassName);

    void toTalkieLayer(Bundle bundle);

    void toTalkieMainFragment();

    void toTalkieMainFragment(String from);

    void toTalkieSettingFragment(String from, String roomId);

    void toTalkieJoinRoomFragment(String from);

    void toTalkieInviteFriendFragment(String from, String roomId);

    void toTalkieSelectGroupFragment(String from, List<IRoomSnapshot> roomList);
}
