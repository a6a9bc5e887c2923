/*
 * Serves as the common base for map drivers, each a screen controller hosted by a NewMapView that
 * reports a numeric type and an analytics Page. The constructor takes its context and helpers from
 * the map view. addSelfToMapView stores the shared DriverData and starts a page session, and
 * onRemove ends that session, so the two calls are expected to come in pairs. Most callbacks from
 * the implemented listener interfaces are empty defaults that subclasses override selectively. The
 * key-consume queries and onBackPressed return false, meaning the event is not handled. Switching
 * screens goes through replaceDriver, which hands a type id to the map view.
 */
package net.fennora.sytaren.navi.driver;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.amap.api.navi.model.AMapNaviLocation;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.driver.bean.RoomDestination;
import net.fennora.sytaren.navi.driver.i.ISpeechAction;
import net.fennora.sytaren.navi.driver.view.i.IOfflineMapGuideAction;
import net.fennora.sytaren.navi.driver.view.i.ITalkBackViewAction;
import net.fennora.sytaren.navi.driver.view.i.IWayPointGuideAction;
import net.fennora.sytaren.navi.helper.IMarkerAction;
import net.fennora.sytaren.navi.helper.ImHelper;
import net.fennora.sytaren.navi.helper.MapViewHelper;
import net.fennora.sytaren.navi.helper.SpeechHelper;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.view.i.INoticeView;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.PermissionCheck;

public abstract class BaseMapDriver implements ITalkBackViewAction, ISpeechAction, INoticeView, IOfflineMapGuideAction,
        IWayPointGuideAction, IMarkerAction, OnImPlayingListener, OnThemeChangedListener {


    /**
     * Route planning is refused when the destination is at or within this distance of the current
     * position, as measured by MapUtil. FavoriteDriver applies this check before opening route
     * selection.
     */
    public static final int MIN_ROUTE_PLAN_DISTANCE = 200;

    protected Context mContext;
    /**
     * Static, so every instance and subclass shares one value. Each constructor overwrites it,
     * leaving the simple class name of the driver built most recently.
     */
    protected static String TAG;

    /**
     * Driver type ids. They are passed to replaceDriver and DriverData.setFrom, and each subclass
     * returns one of them from type().
     */
    public static final int DRIVER_HOME = 0;
    public static final int DRIVER_COMMON_DESTINATION = 1;
    public static final int DRIVER_CLICK_SELECT = 2;
    public static final int DRIVER_DESTINATION_SEARCH = 3;
    public static final int DRIVER_SEARCH_RESULT = 4;
    public static final int DRIVER_ROUTE_SELECT = 5;
    public static final int DRIVER_NAVIGATION = 6;
    public static final int DRIVER_FAVORITE = 8;
    public static final int DRIVER_FOLLOW = 9;
    public static final int DRIVER_NAVIGATION_END = 10;
    public static final int DRIVER_NEARBY = 11;
    public static final int DRIVER_TALK_BACK = 12;
    public static final int DRIVER_TEXT_CHAT = 13;
    public static final int IMLIST_TO_MAP = 14;

    /**
     * Both fields are set by this base class. mDriverData stays null until addSelfToMapView runs,
     * so subclasses check it before use.
     */
    protected NewMapView mMapView;
    protected DriverData mDriverData;

    abstract public int type();

    public abstract Page page();

    public BaseMapDriver(NewMapView mapView) {
        mMapView = mapView;
        mContext = mapView.getContext();
        // getClass() resolves to the concrete subclass even though this runs in the base
        // constructor.
        TAG = getClass().getSimpleName();
    }

    ImHelper getImHelper() {
        return mMapView.getImHelper();
    }

    public void onEasyConnect(boolean is) {

    }

    public void addSelfToMapView(DriverData driverData) {
        // The home page is never tracked. Subclasses that override this must call super so the
        // DriverData is stored and the page session starts.
        if (page() != Page.HOME_MAIN) MobclickAgent.onPageStart(page().toString());
        mDriverData = driverData;
    }

    public void onRemove() {
        // Uses the same HOME_MAIN guard as addSelfToMapView, so an end event is sent only for
        // pages that received a start event.
        if (page() != Page.HOME_MAIN) MobclickAgent.onPageEnd(page().toString());
    }

    // back in driver
    void goBackInActivity() {
        // Acts only when the context is an Activity; with any other context the back request is
        // dropped silently. The instanceof test alone would already reject null.
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).onBackPressed();
        }
    }

    // asks for the fine location permission when it is not granted yet
    protected void checkPermission() {
        // The permission request starts only when the fine-location permission is missing, so
        // calling this repeatedly does nothing once the permission is granted.
        if (!PermissionCheck.checkPermissionGrant("android.permission.ACCESS_FINE_LOCATION")) {
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_LOCATION);
        }
    }

    /**
     * driver for homeActivity on resume
     */
    public void onHomeActivityResume() {

    }

    /**
     * driver for homeActivity on pause
     */
    public void onHomeActivityPause() {

    }

    /**
     * back press forwarded from the activity
     */
    public boolean onBackPressed() {
        // Returning false tells the caller that this driver did not consume the back press.
        return false;
    }

    /**
     * The five isConsume* hooks all default to false, meaning the hardware key action passes
     * through. A subclass returns true to claim it.
     */
    public boolean isConsumeLeftUp(int keyAction) {
        return false;
    }

    public boolean isConsumeLeftDown(int keyAction) {
        return false;
    }

    public boolean isConsumeRightUp(int keyAction) {
        return false;
    }

    public boolean isConsumeRightDown(int keyAction) {
        return false;
    }

    public boolean isConsumeCenter(int keyAction) {
        return false;
    }

    /**
     * called when the orientation changes
     */
    public void onOrientationChange(boolean orientation) {

    }

    public void replaceDriver(int id, DriverData driverData) {
        // The map view performs the actual swap. The id should be one of the DRIVER_* constants,
        // and driverData is handed to the incoming driver.
        mMapView.replaceDriver(id, driverData);
    }

    public MapViewHelper getHelper() {
        return mMapView.getMapViewHelper();
    }

    public SpeechHelper getSpeechHelper() {
        return mMapView.getSpeechHelper();
    }

    public DriverData getDriverData() {
        return mDriverData;
    }

    public void onDriverReplaceResume() {

    }


    public void onAddSpeechFragment() {

    }


    public void onLogin() {

    }

    @Override
    public void onNoLogin() {

    }

    @Override
    public void onThemeChanged(Theme theme) {

    }

    @Override

    public void onStartLoading() {
        // Shows the global loading dialog. onStopLoading dismisses the same dialog, so the two
        // calls are expected in pairs.
        SytarenDialogUtil.show();
    }


    public void onStatusAction(NewMotion screen, String action) {
        // Forwards a screen/action pair to analytics. FavoriteDriver calls this when a favorite is
        // opened by a double action.
        MobclickAgent.onAction(screen, action);
    }

    @Override
    public void onStopLoading() {
        SytarenDialogUtil.dismiss();
    }

    @Override
    public void onJoinRoom(boolean isCreate) {
    }

    @Override
    public void onNoJoinRoom() {
    }

    @Override
    public void onSelfOnline(int roleType) {
    }

    @Override
    public void onSelfKickedNtf() {
    }

    @Override
    public void onSelfOffline(boolean isKickout) {
    }

    @Override
    public void onUpdateRoomName(String roomName) {
    }

    @Override
    public void onUpdateRoomid(String roomId) {
    }

    @Override
    public void onUpdateRoomMember(String json) {

    }

    @Override
    public void onUpdateGMute(boolean gmute, boolean isTTS) {
    }

    @Override
    public void onUpdateRoomMessage(ImMessage msg) {
    }

    @Override
    public void onUpdateMicrophoneState(int state) {
    }

    @Override
    public void onNoImAction() {
    }

    @Override
    public void onPlayImStart(String userid) {
    }

    @Override
    public void onPlayImPause() {
    }

    @Override
    public void onPlayImEnd() {
    }

    @Override
    public void onNoticeRemindShow(View contentView) {

    }

    @Override
    public void onNoticeRemindHide() {

    }

    @Override
    public void onDisplayOfflineMapPage() {

    }

    @Override
    public void onDisplayOfflineMapGuide(View contentView) {

    }

    @Override
    public void onDismissOfflineMapGuide() {

    }

    @Override
    public void onDisplayWayPointPage(View contentView) {

    }

    @Override
    public void onDismissWayPointGuide() {

    }

    @Override
    public void onUserInfoResp(IUser user) {

    }

    @Override
    public void onUserListResp() {

    }

    @Override
    public void onJoinRoomResp() {

    }

    public void onFragmentBackPressed(boolean isTopFragment) {

    }

    public void onTopFragmentPop(int topFragmentType, String roomName) {

    }

    @Override
    public void onCheckRoomDestinationVisibility(boolean isVisibility) {

    }

    @Override
    public void onCheckOwnerReqSpeakGuide() {

    }

    @Override
    public void onGroupSettingSetDestinationClick(RoomDestination destination) {

    }

    @Override
    public void onChangeRoomDestinationSuccess() {

    }

    @Override
    public void onChangeRoomDestinationFailure(int code) {

    }

    @Override
    public void onRoomLocationSharingChange(boolean enable) {

    }

    @Override
    public void onZoomInFinish(float zoomLevel) {

    }

    public void onZoomOutFinish(float zoomLevel) {

    }

    public void onPxcConnectChanged() {

    }

    @Override
    public void onPreSeeAll() {

    }

    public void onTrafficEnabled(boolean enabled) {

    }

    public void onNaviSettingChanged(PathStrategy pathCalculateStrategy, boolean enableSupervisor, boolean enableLocationFollow) {

    }

    public void onLeftMenuHomeClick() {

    }

    public void onLbsLocationSuccess(LocationInfo lbsLocationInfo) {

    }

    @Deprecated
    public void onPrintScalePx(float scalePx, String[] doorInfo) {

    }

    @Override
    public void onSpeechMapZoomIn() {

    }

    @Override
    public void onSpeechMapZoomOut() {

    }

    @Override
    public void onSpeechSetMapMode(int mode) {

    }

    @Override
    public AMapNaviLocation getCurrentLocation() {
        // Returns no location by default. Drivers that track position must override this.
        return null;
    }

    @Override
    public int getCurrentDriverType() {
        // Reports the driver type from the abstract type() method, so this method needs no
        // override.
        return type();
    }
}
