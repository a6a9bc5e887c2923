/*
 * Wraps the navigation map view used by the mirror display: it configures navigation options and
 * draws shared-location markers for members of an IM room. A host calls create first, then
 * initViewOptions or initSimpleOptions, and later joinRoom, which lazily registers an IM callback
 * and a UserMarkerHelper. Finally destroy unregisters both and tears down the map. Room events
 * arrive on the inner _SafeImCallback and are forwarded to the outer marker methods. The add,
 * update and remove methods drop an event unless a helper exists and the current room shares
 * locations. Screen-state callbacks switch auto-lock, zoom and tilt between screen-off and
 * user-present values.
 */
package net.fennora.sytaren.navi.layer;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.reflect.AMapReflectUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.NaviDataBridge;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.MapContextWrapper;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.fragment.navi.AMapNaviViewAdapter;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.layer.helper.IMirrorTalkieAction;
import net.fennora.sytaren.navi.layer.helper.UserMarkerHelper;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.utils.AMapAdapterUtils;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

public class MirrorNaviMap extends AMapNaviView implements OnThemeChangedListener, INaviLayer, IMirrorTalkieAction, ScreenBrightnessUtils.OnScreenStateUpdateListener {

    private static final String TAG = "MirrorNaviMap";

    private AMap aMap;
    private UserMarkerHelper userMarkerHelper;

    /**
     * Fired by NaviViewAdapter when the navigation view reports it has loaded; destroy clears the
     * listener so no callback reaches a torn-down host.
     */
    public interface OnActionListener {
        void onSurfaceCreated();
    }

    private OnActionListener actionListener;
    /**
     * While true, onInterceptTouchEvent swallows ACTION_DOWN, so touches cannot start a map
     * gesture during the animation.
     */
    private boolean showingAnimation = false;
    private final AtomicBoolean surfaceCreated = new AtomicBoolean(false);
    /**
     * Installed by create after onCreate; it adds only the forwarding of the load event to
     * actionListener on top of the adapter's own behaviour.
     */
    private class NaviViewAdapter extends AMapNaviViewAdapter{
        @Override
        public void onNaviViewLoaded() {
            super.onNaviViewLoaded();
            if (actionListener != null) {
                actionListener.onSurfaceCreated();
            }
        }
    }

    public MirrorNaviMap(Context context) {
        this(context, null);
    }

    public MirrorNaviMap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorNaviMap(Context context, AttributeSet attrs, int defStyleAttr) {
        // The base view is built on a MapContextWrapper, so getContext() is never the Activity.
        // The host type is taken from the original context instead.
        super(new MapContextWrapper(context), attrs, defStyleAttr);
        // joinRoom returns early when this is true, so room markers are only ever created for
        // hosts whose context is not an Activity.
        activityHost = context instanceof Activity;
        // The screen listener is added only for non-Activity hosts on Ni products, while destroy
        // removes it in every case.
        if (!(context instanceof Activity) && PXCService.getInstance(context).getPXCForCar().isNiProduct()) {
            ScreenBrightnessUtils.addScreenListener(this);
            L.d(TAG, "addScreenListener");
        }
    }

    private final boolean activityHost;
    private SafeImCallback imCallback;
    /**
     * Returns without doing anything unless PXC is connecting, the host is not an Activity and
     * loadAMap is true. The callback and helper are created once and reused, so repeated calls
     * never register twice. Each passing call then redraws markers for the current room.
     */
    public void joinRoom(boolean loadAMap) {
        if (!PXCService.getInstance(getContext()).getPXCForCar().isConnecting()) return;
        if (activityHost) return;
        if (!loadAMap) return;
        if (imCallback == null) {
            imCallback = new _SafeImCallback();
            ImDispatcher.get().registeImCallback(imCallback);
        }
        if (userMarkerHelper == null) {
            userMarkerHelper = new UserMarkerHelper();
            userMarkerHelper.setCurrentDriver(this);
            // The registration key is "MapLoad_MirrorNaviMap"; destroy removes this same helper
            // from the manager.
            MirrorTalkActionManager.getInstance().addMirrorTalkieAction(userMarkerHelper, "MapLoad_" + TAG);
        }
        IRoom room = ImDispatcher.get().getCurrentRoom();
        // Without a current room, the callback and helper stay registered but no markers are drawn
        // until a later event resets them.
        if (userMarkerHelper == null || room == null) return;
        userMarkerHelper.resetUserMarker(room, false);
        userMarkerHelper.onMapMarkRefush(true);
    }

    @Override
    public View getMapView() {
        return this;
    }

    /**
     * Must run before other map work: aMap is assigned here, so getAMap returns null until then.
     * The camera only moves if the location provider already has a fix; otherwise the map keeps
     * its default position.
     */
    public void create(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AMapReflectUtil.enableLinkLog();
        L.d(TAG, Thread.currentThread() + " onCreate(@" + hashCode() + ")");
        aMap = getMap();
        final LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
        if (locationInfo != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(locationInfo.latitude, locationInfo.longitude)));
        }
        setAMapNaviViewListener(new NaviViewAdapter());
        Log.i(TAG, "create");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        L.d(TAG, "onWindowVisibilityChanged() visibility:" + visibility);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        L.d(TAG, String.format("onSizeChanged() w:%s, h:%s, oldw:%s, oldh:%s", w, h, oldw, oldh));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        L.d(TAG, String.format("onLayout() changed:%s, left:%s, top:%s, right:%s, bottom:%s", changed, left, top, right, bottom));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.d(TAG, Thread.currentThread() + " onDetachedFromWindow(@" + hashCode() + ")");
    }

    @Override
    public AMap getAMap() {
        return aMap;
    }

    public UserMarkerHelper getUserMarkerHelper() {
        return userMarkerHelper;
    }

    /**
     * Only the map style is switched between NIGHT and DAY; the logo is re-placed afterwards.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        AMapNaviViewOptions options = getViewOptions();
        options.setMapStyle(theme.isMapNight() ? MapStyle.NIGHT : MapStyle.DAY, null);
        setViewOptions(options);
        updateLogoPosition();
    }

    /**
     * Builds a Location with provider "gps" from NaviDataManager's navigation fix and returns null
     * if there is no fix or no coordinate. Only latitude, longitude, speed and bearing are copied;
     * time, altitude and accuracy stay unset.
     */
    @Override
    public Location getCurrentLocation() {
        final AMapNaviLocation naviLocation = NaviDataManager.get().getCurrentLocation();
        if (naviLocation == null) return null;
        NaviLatLng coord = naviLocation.getCoord();
        if (coord == null) return null;
        Location location = new Location("gps");
        location.setLatitude(coord.getLatitude());
        location.setLongitude(coord.getLongitude());
        location.setSpeed(naviLocation.getSpeed());
        location.setBearing(naviLocation.getBearing());
        return location;
    }

    /**
     * Runs on the main thread because it touches the map's UiSettings. The bottom margin is set
     * only in safe-area portrait; otherwise the previous margin stays.
     */
    private void updateLogoPosition() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            this.getAMap().getUiSettings().setLogoPosition(2);
            if (OrientationManager.get().isSafeAreaPort(getContext())) {
                this.getAMap().getUiSettings().setLogoBottomMargin(DimenUtil.getDimensionPixelSize(getContext(), R.dimen.mirror_logo_port_content_height));
            }
        });
    }

    /**
     * Lightweight setup that hides the built-in layout and applies mode and tilt. It does nothing
     * when the view has no options object yet.
     */
    public void initSimpleOptions() {
        AMapNaviViewOptions options = getViewOptions();
        if (options == null) return;
        options.setLayoutVisible(false);
        applyNaviModeOptions(options);
        setViewOptions(options);
    }

    /**
     * Re-applies the full configuration to the view's current options with an explicit night flag.
     */
    public void initViewOptions(boolean isNight) {
        initViewOptions(getViewOptions(), isNight);
    }

    /**
     * Takes the night flag from the theme manager's current map theme.
     */
    public void initViewOptions(AMapNaviViewOptions options) {
        initViewOptions(options, ThemeManager.get().getMapTheme().isMapNight());
    }

    /**
     * Full navigation configuration. Options are edited in place and take effect only at the final
     * setViewOptions call. Map drawing is paused through AMapAdapterUtils before anything else.
     */
    public void initViewOptions(AMapNaviViewOptions options, boolean isNight) {
        AMapAdapterUtils.setMapPausedDraw(this, true);
        if (Config.isCFPackage()) {
            AMapAdapterUtils.setShowTrafficLightView(this, true);
            NaviDataManager.get().initTrafficLightView();
        }
        options.setLayoutVisible(false);//导航界面是否隐藏全部控件
        options.setTrafficBarEnabled(false);
        options.setAutoChangeZoom(false);
        options.setModeCrossDisplayShow(false);    //路口大图视图
        options.setRealCrossDisplayShow(false);    //路口实景图
        options.setAfterRouteAutoGray(true);
        // On a Ni product with a locked screen, the map is not auto-locked to the car; otherwise
        // it re-locks after a 7000 delay.
        if (ScreenBrightnessUtils.isScreenIsLocked() && PXCService.getInstance(getContext()).getPXCForCar().isNiProduct()) {
            options.setAutoLockCar(false);
        } else {
            options.setAutoLockCar(true);
            options.setLockMapDelayed(7000);
        }

        options.setDrawBackUpOverlay(false); //是否绘制辅助道信息
        options.setLeaderLineEnabled(Color.RED);  //目的地 扎点和路线之间的线

        options.setMapStyle(isNight ? MapStyle.NIGHT : MapStyle.DAY, null);

        // CF builds keep the default start icon and load the way-point icon from application
        // resources. Other builds replace the start icon with a transparent bitmap.
        if (Config.isCFPackage()) {
            options.setWayPointBitmap(BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), R.drawable.theme_ivi_map_img_after));
        } else {
            options.setStartPointBitmap(MapUtil.createTransparentStartPointBitmap(getContext()));
            options.setWayPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.theme_ivi_map_img_after));
        }

        options.setFourCornersBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ec_amap_navi_direction));  // 箭头

        options.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.theme_ivi_map_img_end));


        // Head-up gives mode 0 and any other setting gives 1. The same value is written into the
        // options here and set on the view again inside applyNaviModeOptions.
        int naviMode;
        if (NaviDataManager.get().isHeadUp()) {
            naviMode = 0;
        } else {
            naviMode = 1;
        }

        AMapAdapterUtils.setNaviMode(options, naviMode);

        // Runs after setAutoChangeZoom(false) above, so its choice wins: 3D head-up keeps auto
        // zoom off, any other setting turns it back on.
        applyNaviModeOptions(options);

        RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();// 路线图层参数
        routeOverlayOptions.setUnknownTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.ec_amap_navi_lbs_custtexture));//未知路况图标
        routeOverlayOptions.setSmoothTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.ec_amap_navi_lbs_custtexture_green));//畅通路况图标
        routeOverlayOptions.setSlowTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.ec_amap_navi_lbs_custtexture_slow));//缓慢图标
        routeOverlayOptions.setJamTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.ec_amap_navi_lbs_custtexture_bad));//拥堵路况图标
        routeOverlayOptions.setVeryJamTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.ec_amap_navi_lbs_custtexture_grayred));//非常拥堵路况图标
        routeOverlayOptions.setPassRoute(BitmapFactory.decodeResource(getResources(), R.drawable.ec_amap_navi_lbs_pass_custtexture));//已经走过路况图标
        options.setRouteOverlayOptions(routeOverlayOptions);
        L.d(TAG, "isEleBike:" + NaviDataManager.setting().isEleBike());
        // Sensor input is turned off for e-bike navigation and left at its prior value otherwise.
        if (NaviDataManager.setting().isEleBike()) options.setSensorEnable(false);
        setViewOptions(options);
    }

    /**
     * Sets the view's navi mode at once (0 for head-up, 1 otherwise). Tilt and zoom are only
     * written into options, so the caller must still call setViewOptions. 3D head-up gets tilt 60
     * with fixed zoom; anything else gets tilt 35 with auto zoom.
     */
    private void applyNaviModeOptions(AMapNaviViewOptions options) {
        int naviMode;
        if (NaviDataManager.get().isHeadUp()) {
            naviMode = 0;
        } else {
            naviMode = 1;
        }
        setNaviMode(naviMode);
        if (NaviDataManager.get().getNavigationSetting().isHeadUp_3d()) {
            options.setTilt(60);
            options.setAutoChangeZoom(false);
        } else {
            options.setTilt(35);
            options.setAutoChangeZoom(true);
        }
    }

    /**
     * Re-applies the navi mode, then the screen-state options as if the matching screen event had
     * just arrived.
     */
    public void resetNaviMode() {
        int naviMode;
        if (NaviDataManager.get().isHeadUp()) {
            naviMode = 0;
        } else {
            naviMode = 1;
        }

        setNaviMode(naviMode);

        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            whenScreenOff();
        } else {
            whenScreenUserPresent();
        }
    }

    /**
     * Returns true without checking the map's load state.
     */
    @Override
    public boolean isMapLoaded() {
        return true;
    }

    /**
     * The host drives the base view's lifecycle through these underscore methods instead of the
     * usual overrides.
     */
    public void _onPause() {
        super.onPause();
        L.d(TAG, "_onPause()");
    }

    /**
     * Screen off: auto-lock off and zoom 16. Tilt is forced to 60 only for 3D head-up; otherwise
     * the current tilt is kept.
     */
    @Override
    public void whenScreenOff() {
        AMapNaviViewOptions ops = getViewOptions();
        ops.setAutoLockCar(false);
        ops.setZoom(16);
        if (NaviDataManager.get().getNavigationSetting().isHeadUp_3d()) {
            ops.setTilt(60);
        }
        setViewOptions(ops);
        L.d(TAG, "whenScreenOff");
    }

    /**
     * User present: auto-lock on with a 7000 re-lock delay and zoom 18. Tilt is set to 60 only for
     * 3D head-up, as when the screen turns off.
     */
    @Override
    public void whenScreenUserPresent() {
        AMapNaviViewOptions ops = getViewOptions();
        ops.setAutoLockCar(true);
        ops.setZoom(18);
        if (NaviDataManager.get().getNavigationSetting().isHeadUp_3d()) {
            ops.setTilt(60);
        }
        ops.setLockMapDelayed(7000);
        setViewOptions(ops);
        L.d(TAG, "whenScreenUserPresent");
    }

    public void _onResume() {
        super.onResume();
        L.d(TAG, "_onResume()");
        // Mode and screen options are re-applied on resume only while navigation has started.
        if (NaviDataBridge.getImpl().isNaviStart()) {
            resetNaviMode();
        }
    }

    public void setShowingAnimation(boolean showingAnimation) {
        this.showingAnimation = showingAnimation;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Intercepting ACTION_DOWN claims the whole gesture, so the rest of it goes to this view
        // and children never see it. Other actions pass to the base handling.
        if (showingAnimation && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            L.d(TAG, "onInterceptTouchEvent showingAnimation");
            return true;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Order matters. The IM callback is removed first so no room event reaches a half-destroyed
     * map. The base onDestroy is timed for the log. Then the custom renderer and overlays are
     * cleared, and the helper is unregistered, detached, destroyed and nulled so later calls fall
     * through their null checks. The screen listener is removed last.
     */
    public void destroy() {
        if (imCallback != null) {
            ImDispatcher.get().unRegisteImCallback(imCallback);
            imCallback = null;
        }
        setActionListener(null);
        long start = System.currentTimeMillis();
        super.onDestroy();
        L.d(TAG, String.format("%s --> destroy(@%s) surfaceCreated:%s cost:%s", Thread.currentThread(), hashCode(), surfaceCreated.get(), System.currentTimeMillis() - start));
        if (aMap != null) {
            aMap.setCustomRenderer(null);
            aMap.clear();
        }
        if (userMarkerHelper != null) {
            MirrorTalkActionManager.getInstance().removeMirrorTalkieAction(userMarkerHelper);
            userMarkerHelper.setCurrentDriver(null);
            userMarkerHelper.onDestroy();
            userMarkerHelper = null;
        }
        ScreenBrightnessUtils.removeScreenListener(this);
    }

    /**
     * Around-room results are ignored until joinRoom has created the helper.
     */
    @Override
    public void onRoomAroundResp(IRoomAroundInfo roomAroundInfo) {
        if (userMarkerHelper!=null) {
            userMarkerHelper.onRoomAroundResp(roomAroundInfo);
        }
    }

    @Override
    public void onRoomAroundRespError() {
        if (userMarkerHelper != null) {
            userMarkerHelper.onRoomAroundRespError();
        }
    }

    @Override
    public void onUpdateRoomMessage(ImMessage imMessage) {

    }

    @Override
    public void onNoInRoom() {

    }

    @Override
    public void onJoinRoom(IRoom room) {
    }

    /**
     * Add, update and remove share the same guards. They skip when the helper does not exist, the
     * user is null, there is no current room, or the room is not sharing locations.
     */
    @Override
    public void onAddUserMarker(IUser user) {
        if (userMarkerHelper == null) return;
        if (user == null) return;
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room == null || !room.isLocationSharing()) return;
        userMarkerHelper.onAddUser(user);
    }

    @Override
    public void onUpdateUserMarker(IUser user) {
        if (userMarkerHelper == null) return;
        if (user == null) return;
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room == null || !room.isLocationSharing()) return;
        userMarkerHelper.onUpdateUser(user);
    }

    @Override
    public void onRemoveUserMarker(IUser user) {
        if (userMarkerHelper == null) return;
        if (user == null) return;
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room == null || !room.isLocationSharing()) return;
        userMarkerHelper.onRemoveUser(user);
    }

    @Override
    public void onUserListResp() {

    }

    /**
     * Markers are removed but the helper is kept, so a later joinRoom or onSelfOnline can redraw
     * them.
     */
    @Override
    public void onSelfKickedNtf() {
        if (userMarkerHelper != null) {
            userMarkerHelper.remove();
        }
    }

    @Override
    public void onNoLogin() {

    }

    @Override
    public void onPreSeeAll() {

    }

    /**
     * Reacts only when the change concerns the current room. The current room's id is compared
     * with roomId, so a null roomId never matches.
     */
    @Override
    public void onSelfLocationSharingChanged(String roomId) {
        if (userMarkerHelper == null) {
            return;
        }
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room == null || !room.getId().equals(roomId)) {
            return;
        }
        userMarkerHelper.onLocationSharingChanged(room, false);
    }

    public void setMapViewPadding(Rect mapViewPadding) {

    }

    public void setOrientation(boolean isLandscape) {

    }

    public void setCustomizedLockCenter(double x, double y) {

    }
    /**
     * Markers are removed only when actualOffline is true; otherwise they stay on the map.
     */
    @Override
    public void onSelfOffline(boolean actualOffline) {
        if (actualOffline) {
            if (userMarkerHelper != null) {
                userMarkerHelper.remove();
            }
        }
    }

    /**
     * Redraws markers for the current room; the connected flag is not consulted.
     */
    @Override
    public void onSelfOnline(boolean connected) {
        if (userMarkerHelper == null) return;
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room == null) return;
        userMarkerHelper.resetUserMarker(room, false);
    }

    /**
     * Called from a runnable posted in onSelfOnline. It reads the helper and room when the
     * runnable runs, not when it was posted, since either may change in between.
     */
    static void resetUserMarkerForCurrentRoom(MirrorNaviMap mirrorNaviMap) {
        if (mirrorNaviMap.userMarkerHelper == null) return;
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room == null) return;
        if(mirrorNaviMap.userMarkerHelper!=null){
            mirrorNaviMap.userMarkerHelper.resetUserMarker(room,false);
        }
    }

    /**
     * Registered by joinRoom and removed by destroy. It maps member online, joined and
     * location-share-opened events to marker adds, offline, left and share-closed events to
     * removals, and location reports to updates.
     */
    private class _SafeImCallback extends SafeImCallback {

        private _SafeImCallback() {
            new Handler();
        }

        @Override
        public void onMemberOnline(IUser user, int roomId, int userid, IRoom room) {
            MirrorNaviMap.this.onAddUserMarker(user);
        }

        @Override
        public void onMemberOffline(IUser user, int roomId, int userid, IRoom room) {
            MirrorNaviMap.this.onRemoveUserMarker(user);
        }

        @Override
        public void onMemberJoined(IUser user, int roomId, int userid, IRoom room) {
            MirrorNaviMap.this.onAddUserMarker(user);
        }

        @Override
        public void onMemberLeft(IUser user, int roomId, int userid, IRoom room) {
            MirrorNaviMap.this.onRemoveUserMarker(user);
        }

        @Override
        public void onSelfKickedNtf() {
            super.onSelfKickedNtf();
            MirrorNaviMap.this.onSelfKickedNtf();
        }

        @Override
        public void onMemberOpenLocationShare(IUser user) {
            // Forwards only when a current room exists; onAddUserMarker then checks that the room
            // shares locations.
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room != null) {
                MirrorNaviMap.this.onAddUserMarker(user);
            }
        }

        @Override
        public void onMemberCloseLocationShare(IUser user) {
            MirrorNaviMap.this.onRemoveUserMarker(user);
        }

        @Override
        public void onRoomAroundResp(IResult result, IRoomAroundInfo info) {
            super.onRoomAroundResp(result, info);
            // Only failed around-room requests are handled here, as errors; successful results go
            // only to the superclass.
            if (!result.isOk()) {
                MirrorNaviMap.this.onRoomAroundRespError();
            }
        }

        @Override
        public void onSelfOpenLocationShare(IResult result, String roomId) {
            // A successful open or close of one's own sharing redraws markers through
            // onSelfLocationSharingChanged.
            if (result.isOk()) {
                MirrorNaviMap.this.onSelfLocationSharingChanged(roomId);
            }
        }

        @Override
        public void onSelfCloseLocationShare(IResult result, String roomId) {
            if (result.isOk()) {
                MirrorNaviMap.this.onSelfLocationSharingChanged(roomId);
            }
        }

        @Override
        public void onLeaveRoom(IResult result, String self, String roomId) {
            if (result.isOk()) {
                self.equals(roomId);
            }
        }

        @Override
        public void onSelfOnline(IResult result, IRoom room, int roomId) {
            if (result.isOk()) {
                MirrorNaviMap map = MirrorNaviMap.this;
                // Posted to the view so the marker reset runs on the UI thread rather than on the
                // callback's thread.
                map.post(() -> resetUserMarkerForCurrentRoom(map));
            }
        }

        @Override
        public void onSelfOffline(IResult result, boolean actualOffline) {
            // The result is not checked; only actualOffline decides whether markers are removed.
            MirrorNaviMap.this.onSelfOffline(actualOffline);
        }

        @Override
        public void onLocation(IUser user, String roomId, double latitude, double longitude) {
            MirrorNaviMap.this.onUpdateUserMarker(user);
        }
    }
}
