/*
 * Abstract base for map driver screens built on MirrorMapDriver. It adds lifecycle logging,
 * analytics page tracking and voice page-domain refreshes, and gives empty defaults for the theme,
 * talkie-room, IM-playback and voice callbacks, so a subclass overrides only what it needs.
 * onViewCreate calls the subclass's onCreate and then pushes the current map theme. If
 * isPermissionOk reports a gap, it schedules checkLocationPermission through runOnEasyConnect.
 * That check starts a one-shot location fix or asks for fine location, then asks follow and route
 * drivers for background location on Android 10 and above. Static helpers resize a card's width or
 * a guideline from the mirror screen type.
 */
package net.fennora.sytaren.navi.layer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.common.base.mirror.anim.Anim;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.layer.driver.ITalkieAction;
import net.fennora.sytaren.navi.layer.driver.MirrorFollowDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorRouteDriver;
import net.fennora.sytaren.navi.layer.helper.IMirrorTalkieAction;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.permission.CheckingPostNotificationPermission;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LocationPermissionManager;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

/**
 * Subclasses must supply TAG and getLayoutId. TAG names both the log lines and the analytics page,
 * so it should stay stable for the life of an instance.
 */
public abstract class MirrorBaseDriver extends MirrorMapDriver implements OnThemeChangedListener, ITalkieAction, IMirrorTalkieAction, OnImPlayingListener, IVoiceController {

    public static final int REQUEST_SET_WAY_POINT = 35;
    public static final String KEY_SHOW_NEARBY_SEARCH = "KEY_SHOW_NEARBY_SEARCH";
    public static final String KEY_WAY_POINT = "KEY_WAY_POINT";
    public static final String KEY_SET_HOME = "KEY_SET_HOME";
    public static final String KEY_SET_COMPANY = "KEY_SET_COMPANY";

    public void onCreate(View rootView) {
        L.d("Driver", TAG() + " onCreate() --->> ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("Driver", TAG() + " onDestroy() --->> ");
        // The voice presenter's page domain is refreshed here and again in onResume, so the call
        // runs each time this driver goes away or comes back.
        MVWPresenter.getInstance().updatePageDomain();
    }

    public void onStart() {
        L.d("Driver", TAG() + " onStart() --->> ");
    }

    public void onStop() {
        L.d("Driver", TAG() + " onStop() --->> ");
    }

    public abstract String TAG();

    public void onPause() {
        L.d("Driver", TAG() + " onPause() --->> ");
        // Ends the analytics page that onResume started under the same TAG, so the two calls must
        // stay paired.
        MobclickAgent.onPageEnd(TAG());
    }

    public void onPhonePause() {
        L.d("Driver", TAG() + " onPhonePause() --->> ");
        // The map view is paused only when the context is an Activity and the map view already
        // exists; other contexts leave the map running.
        if (getContext() instanceof Activity && getMapView() != null) {
            getMapView().pause();
        }
    }

    public void onPhoneResume() {
        L.d("Driver", TAG() + " onPhoneResume() --->> ");
        // Mirrors onPhonePause under the same Activity and non-null map view guard.
        if (getContext() instanceof Activity && getMapView() != null) {
            getMapView().onResume();
        }
    }

    public final void onViewCreate(View rootView) {
        // onCreate runs first so the subclass's views exist before onThemeChanged styles them. The
        // permission check is deferred until after both.
        onCreate(rootView);
        onThemeChanged(ThemeManager.get().getMapTheme());
        if (!isPermissionOk()) {
            OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(this::checkLocationPermission, false);
        }
    }

    private void checkLocationPermission() {
        // A subclass that returns false here skips the whole flow. Its isPermissionOk then also
        // returns false, so onViewCreate still schedules this method, which does nothing.
        if (needAutoCheckLocationPermission()) {
            if (PermissionCheck.checkPermissionGrant("android.permission.ACCESS_FINE_LOCATION")) {
                // A one-shot fix starts only when no location is cached. If a location already
                // exists, this path never calls onPermissionProvided.
                if (null == LocationProviderProxy.get().getCurrentLocation()) {
                    LocationProviderProxy.get().startLbsOnce(new LocationProviderProxy.ILocationListener() {
                        @Override
                        public void onLbsLocationProvider(LocationInfo location) {
                            // The listener removes itself on its first callback, so
                            // onPermissionProvided fires at most once per request.
                            LocationProviderProxy.get().removeLbsLocationProviderListener(this);
                            L.d(TAG(), "onPermissionProvided() location:" + location + ", getLocation: " + LocationProviderProxy.get().getCurrentLocation());
                            onPermissionProvided(location);
                        }
                    });
                }
                // Background location is requested whether or not a fix was started above.
                requestBackgroundLocation();
            } else {
                // Fine location is missing, so foreground location is requested and the result is
                // handed to handleLocationPermission.
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_FRONT_LOCATION, this::handleLocationPermission);
            }
        }
    }

    private void handleLocationPermission(boolean isSuccess) {
        // On denial nothing happens and there is no retry. Unlike the already-granted path, a fix
        // is started without checking for a cached location.
        if (isSuccess) {
            LocationProviderProxy.get().startLbsOnce(new LocationProviderProxy.ILocationListener() {
                @Override
                public void onLbsLocationProvider(LocationInfo location) {
                    LocationProviderProxy.get().removeLbsLocationProviderListener(this);
                    L.d(TAG(), "onPermissionProvided() location:" + location + ", getLocation: " + LocationProviderProxy.get().getCurrentLocation());
                    onPermissionProvided(location);
                }
            });
            requestBackgroundLocation();
        }
    }


    //定位权限是否满足，MirrorFollowDriver和MirrorRouteDriver还需检查后台定位权限
    protected boolean isPermissionOk() {
        // Worked cases: a route driver with a non-Activity context on Android 13, background
        // location granted, no background request made yet and no notification request yet,
        // returns true. The same driver on Android 12 returns false, because the TIRAMISU check
        // fails. On an Activity context, fine location alone is enough, and the same holds for any
        // driver type other than follow or route.
        int sdkInt = Build.VERSION.SDK_INT;
        if (needAutoCheckLocationPermission() && PermissionCheck.checkPermissionGrant("android.permission.ACCESS_FINE_LOCATION")) {
            if (this instanceof MirrorFollowDriver || this instanceof MirrorRouteDriver) {
                if (LocationPermissionManager.getInstance().isHasRequestBackgroundLocationPermission()) {
                    return true;
                } else {
                    boolean isFromPhone = getContext() instanceof Activity;
                    if (isFromPhone) {
                        return true;
                    } else {
                        if (sdkInt >= Build.VERSION_CODES.Q && PermissionCheck.checkPermissionGrant("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                            if (sdkInt >= Build.VERSION_CODES.TIRAMISU && !CheckingPostNotificationPermission.isIsRequestedForAndroid13()) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private void requestBackgroundLocation() {
        // Only follow and route drivers on Android 10 or higher take this path; every other case
        // returns without doing anything.
        if ((this instanceof MirrorFollowDriver || this instanceof MirrorRouteDriver) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isFromPhone = getContext() instanceof Activity;
            // The top activity from the stack hosts the permission dialog, because getContext may
            // not be an Activity.
            Activity activity = ActivityStackManager.getInstance().getTopActivity();
            if (activity != null) {
                //Android10及以上需要单独申请后台定位权限
                LocationPermissionManager.getInstance().requestBackgroundLocationPermission(activity, result -> {
                    // The notification permission is requested only when background location is
                    // granted, the device is on Android 13 or higher and it has not been requested
                    // before. Its result is only logged.
                    if (PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_BACKGROUND_LOCATION)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !CheckingPostNotificationPermission.isIsRequestedForAndroid13()) {
                        PermissionCheck.checkFennoRaPermissions(CheckingPermissionEntityUtils.getCheckingPermissionFromType(getContext(), PermissionCheck.PERMISSION_POST_NOTIFICATION_BAR), notificationGrant -> {
                            L.d(TAG(), "NOTIFICATION_BAR permission = " + notificationGrant);
                        });
                    }
                });
            } else {
                // With no activity on the stack, the request is skipped and only logged.
                L.d(TAG(), "activity:" + activity + ", onPhone:" + isFromPhone);
            }
        }
    }


    /**
     * Hook called with the result of the one-shot fix started during the permission flow; the
     * default ignores it.
     */
    protected void onPermissionProvided(LocationInfo location) {

    }

    protected boolean needAutoCheckLocationPermission() {
        return true;
    }

    /**
     * Only a ConstraintLayout root is changed. The set is cloned from the current layout so all
     * other constraints survive applyTo. A ratio of -1 leaves the layout untouched.
     */
    public static void changeCardConstrainRadio(View view, int constrainId) {
        if (view instanceof ConstraintLayout) {
            float ratio = getNaviCardRatio(view.getContext());
            if (ratio != -1) {
                ConstraintSet set = new ConstraintSet();
                ConstraintLayout layout = (ConstraintLayout) view;
                set.clone(layout);
                set.constrainPercentWidth(constrainId, ratio);
                set.applyTo(layout);
            }
        }
    }

    /**
     * Same flow as changeCardConstrainRadio, but the ratio becomes the guideline's percent
     * position instead of a percent width.
     */
    public static void changeGuidelineConstrainRadio(View view, int constrainId) {
        if (view instanceof ConstraintLayout) {
            float ratio = getNaviCardRatio(view.getContext());
            if (ratio != -1) {
                ConstraintSet set = new ConstraintSet();
                ConstraintLayout layout = (ConstraintLayout) view;
                set.clone(layout);
                set.setGuidelinePercent(constrainId, ratio);
                set.applyTo(layout);
            }
        }
    }

    public static float getNaviCardRatio(Context context) {
        // Screen type 1 gives 0.3, type 0 gives 0.4 and type 2 gives 0.5. Any other type returns
        // -1, which both helpers treat as "leave the layout alone".
        int imageType = OrientationManager.get().getMirrorScreenType(context);
        if (imageType == 1) {
            return 0.3f;
        } else if (imageType == 0) {
            return 0.4f;
        } else if (imageType == 2) {
            return 0.5f;
        }
        return -1;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflates with attachToRoot set to false, so the container only supplies layout params
        // and the caller attaches the view.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public void onResumeAttach() {
        L.d("Driver", TAG() + " onResumeAttach() --->> ");
    }

    public void onAttach() {
        L.d("Driver", TAG() + " onAttach() --->> ");
    }

    public abstract int getLayoutId();

    public void onResume() {
        L.d("Driver", TAG() + " onResume() --->> ");
        MVWPresenter.getInstance().updatePageDomain();
        MobclickAgent.onPageStart(TAG());
    }

    public void onSplitMirrorStart() {
        L.d("Driver", TAG() + " onSplitMirrorStart() --->> ");
    }

    public void onSplitMirrorStop() {
        L.d("Driver", TAG() + " onSplitMirrorStop() --->> ");
    }

    public void onMapLoaded() {

    }

    protected void applyStatusBarPadding(View rootView) {
        if (rootView == null || !(getContext() instanceof Activity)) { //车机不需要处理此逻辑
            return;
        }
        TranslucentStatusUtil.applyStatusBarPadding(rootView);
    }


    protected void applyStatusBarMargin(View rootView) {
        // Delegates with zero extra top margin.
        applyStatusBarMargin(rootView, 0);
    }

    protected void applyStatusBarMargin(View rootView, int extraTopMargin) {
        if (rootView == null || !(getContext() instanceof Activity)) { //车机不需要处理此逻辑
            return;
        }
        TranslucentStatusUtil.applyStatusBarMargin(rootView, extraTopMargin);
    }

    public Rect getContainerSize() {
        // Returns an all-zero rect when the container is null; otherwise the visible part of the
        // container in its own coordinates.
        Rect rect = new Rect();
        ViewGroup container = this.container;
        if (container != null) {
            container.getLocalVisibleRect(rect);
        }
        return rect;
    }

    public void onZoomInEnabled(boolean enabled) {

    }

    public void onZoomOutEnabled(boolean enabled) {
    }

    public void onZoomControlFinish(float factor) {

    }

    public void changeMapZoomImageView(int type, boolean enabled) {

    }

    public void onSpeechZoomIn() {

    }

    public void onSpeechZoomOut() {

    }

    /**
     * The voice defaults give no biz types and no wake words, and mvwSuccess returns false for
     * every word. A subclass must override all three to take part.
     */
    @Override
    public String[] getBizTypes() {
        return null;
    }

    @Override
    public List<String> getMvwWords() {
        return null;
    }

    @Override
    public boolean mvwSuccess(String word, IProcessInterceptor processInterceptor) {
        return false;
    }

    @Override
    public Location getCurrentLocation() {
        return null;
    }

    @Override
    public Anim getEnterAnim() {
        return null;
    }


    @Override
    public Anim getExitAnim() {
        return null;
    }

    @Override
    public void onThemeChanged(Theme theme) {

    }

    @Override
    public void onSelfOnline(boolean isFirstInRoom) {

    }

    @Override
    public void onSelfOffline(boolean helfKicked) {

    }

    @Override
    public void onUserListResp() {

    }

    @Override
    public void onChangeRoomDestinationResp(boolean isSuccess) {

    }

    @Override
    public void onError(IResult result) {

    }

    @Override
    public void onJoinRoom(IRoom iRoom) {

    }

    @Override
    public void onLeaveRoom() {

    }

    @Override
    public void onNoJoinRoom() {

    }

    @Override
    public void onPlayImStart(String imMessageId) {

    }

    @Override
    public void onPlayImPause() {

    }

    @Override
    public void onPlayImEnd() {

    }

    @Override
    public void onSelfKickedNtf() {

    }

    @Override
    public void onUpdateRoomDestination(IRoom iRoom) {

    }

    @Override
    public void onUpdateRoomName(String name, String content) {

    }

    @Override
    public void onUpdateRoomMessage(ImMessage imMessage) {

    }

    @Override
    public void onUpdateLocationShareState(boolean isOpen) {

    }

    @Override
    public boolean needDrawUserMarker() {
        return false;
    }

    @Override
    public void onUpdateGMute(boolean isMuted) {

    }

    @Override
    public void onPreSeeAll() {

    }

    /**
     * Traffic display is ignored unless a subclass overrides this.
     */
    public void setTrafficEnabled(boolean enabled) {
    }
}
