/*
 * Shows an AMap TextureMapView as a navigation map layer and draws markers for users who share
 * their location in the current IM room. create() must run first: it sets up the map, and
 * registers an IM callback and a UserMarkerHelper only when the car link is connecting, the host
 * is not an Activity and isNiProduct() is false. destroy() undoes that registration. IM events
 * come in through the inner callback, are checked against the current room's location-sharing flag
 * and passed to the marker helper. Map clicks, the first GL surface and zoom results go back
 * through OnActionListener, and traffic changes are mirrored into NaviDataManager.
 */
package net.fennora.sytaren.navi.layer;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CustomRenderer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.MapContants;
import net.fennora.sytaren.navi.MapContextWrapper;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.layer.helper.IMirrorTalkieAction;
import net.fennora.sytaren.navi.layer.helper.UserMarkerHelper;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class MirrorMapView extends TextureMapView implements MapContants,
        OnThemeChangedListener, IMirrorTalkieAction, INaviLayer {
    public static final float MIRROR_RATIO_LAND_LOGO_LEFT_MARGIN = 0.65f;
    public static final float MIRROR_RATIO_PORT_LOGO_LEFT_MARGIN = 0.65f;
    /**
     * Set once, by the one-shot renderer in create(), when the map's GL surface first exists;
     * destroy() only logs it.
     */
    private final AtomicBoolean surfaceCreated = new AtomicBoolean(false);

    private AMap aMap;
    private UserMarkerHelper userMarkerHelper;
    private SafeImCallback imCallback;
    /**
     * True when the context passed to the constructor is an Activity; create() then skips IM
     * marker registration.
     */
    private final boolean activityHost;
    /**
     * May be null; every use checks it first, so events before setActionListener() are dropped.
     */
    private OnActionListener actionListener;

    public interface OnActionListener {
        void onSurfaceCreated();
        default void onMapClick() {}
        void onZoomControlFinish(float zoomLevel);
        default void changeMapZoomImageView(int which, boolean enabled) {} //1 缩小, 2 放大
    }

    public MirrorMapView(Context context) {
        this(context, null);
    }

    public MirrorMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The map is created with MapContextWrapper around the given context rather than the
        // context itself, so getContext() is never the Activity; the host type is taken from the
        // given context.
        super(new MapContextWrapper(context), attrs, defStyleAttr);
        activityHost = context instanceof Activity;
        setClickable(true);
        setFocusable(true);
    }

    /**
     * Must be called before any method that touches aMap, since aMap stays null until getMap()
     * here; pair it with destroy().
     */
    public void create(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d("MirrorMapView", Thread.currentThread() + " onCreate(@" + hashCode() + ")");
        if (PXCService.getInstance(getContext()).getPXCForCar().isConnecting()) {
            //路径下 不是显示地图，不注册
            if (!activityHost && !PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isNiProduct() ) {
                // Reuses an existing callback so a second create() does not build a new object,
                // though it is registered again.
                if (imCallback == null) imCallback = new _SafeImCallback();
                ImDispatcher.get().registeImCallback(imCallback);
                userMarkerHelper = new UserMarkerHelper();
                userMarkerHelper.setCurrentDriver(this);
            }
        }
        //初始化地图控制器对象
        aMap = getMap();
        //地图点击事件
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (actionListener != null) {
                    actionListener.onMapClick();
                }
            }
        });

        // One-shot renderer: its only job is to learn when the GL surface first exists, then
        // detach itself so it costs nothing per frame.
        CustomRenderer customRenderer = new CustomRenderer() {
            @Override
            public void OnMapReferencechanged() {
            }

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                surfaceCreated.set(true);
                L.d("MirrorMapView", Thread.currentThread() + " onSurfaceCreated(@" + MirrorMapView.this.hashCode() + ")");
                aMap.setCustomRenderer(null);
                // onSurfaceCreated runs on the GL thread, so the listener call is posted to the
                // view's thread before it touches UI state.
                post(() -> {
                    if (actionListener != null)
                        actionListener.onSurfaceCreated();
                });
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int w, int h) {
            }
        };
        aMap.setCustomRenderer(customRenderer);
        //设置地图皮肤
        Theme theme = ThemeManager.get().getMapTheme();
        // Applied here because the theme listener guards on aMap being set, and aMap was null
        // until the getMap() call above.
        onThemeChanged(theme);
        //设置地图每秒钟刷新帧数
        aMap.setRenderFps(15);
        //获取当前地图的ui设置
        UiSettings uiSettings = aMap.getUiSettings();
        if (uiSettings != null) {
            // 去除默认的缩放控制
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setIndoorSwitchEnabled(false);
            uiSettings.setScaleControlsEnabled(true);
        }
        // 关闭3D楼块
        aMap.showBuildings(false);
        // 按设置开启路况
        aMap.setTrafficEnabled(SettingsDao.getInstance(getContext()).queryCurrentTraffic(getContext()));
    }

    /**
     * Unregisters the IM callback and detaches the marker helper so no further IM events reach
     * this view, then clears map listeners, the renderer and overlays; the null checks make a
     * second call harmless.
     */
    public void destroy() {
        long start = System.currentTimeMillis();
        super.onDestroy();
        if (imCallback != null) {
            ImDispatcher.get().unRegisteImCallback(imCallback);
            imCallback = null;
        }
        if (userMarkerHelper != null) {
            userMarkerHelper.setCurrentDriver(null);
            userMarkerHelper.onDestroy();
            userMarkerHelper = null;
        }
        // The cost covers the map teardown and the IM cleanup above it, in milliseconds.
        L.d("MirrorMapView", String.format("%s --> onDestroy(@%s) surfaceCreated:%s cost:%s"
                , Thread.currentThread(), hashCode(), surfaceCreated.get(), (System.currentTimeMillis() - start)));
        if (aMap != null) {
            aMap.setOnMapClickListener(null);
            aMap.setCustomRenderer(null);
            aMap.clear();
        }
    }

    public void pause() {
        super.onPause();
    }

    public void resume() {
        super.onResume();
    }

    @Override
    public AMap getAMap() {
        return aMap;
    }

    @Override
    public View getMapView() {
        return this;
    }

    @Override
    public boolean isMapLoaded() {
        // Reports loaded at once, without waiting for the map or its surface.
        return true;
    }

    /**
     * Same source as getCurrentLocation(); returns null when neither navigation nor the location
     * provider has a fix.
     */
    public LatLng getCurrentCoord() {
        Location mCurrentLocation = getCurrentLocation();
        if (mCurrentLocation != null) {
            return new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        }
        return null;
    }

    /**
     * Prefers the navigation engine's current fix and falls back to LocationProviderProxy; both
     * are turned into a Location with provider "gps" and the bearing copied over (angle for the
     * fallback).
     */
    @Override
    public Location getCurrentLocation() {
        AMapNaviLocation naviLocation = NaviDataManager.get().getCurrentLocation();
        if (naviLocation != null) {
            NaviLatLng coord = naviLocation.getCoord();
            if (coord != null) {
                Location l = new Location("gps");
                l.setLatitude(coord.getLatitude());
                l.setLongitude(coord.getLongitude());
                l.setBearing(naviLocation.getBearing());
                return l;
            }
        }
        LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
        if (currentLocation != null) {
            Location l = new Location("gps");
            l.setLatitude(currentLocation.latitude);
            l.setLongitude(currentLocation.longitude);
            l.setBearing(currentLocation.angle);
            return l;
        }
        return null;
    }

    public boolean isTrafficEnabled() {
        return aMap.isTrafficEnabled();
    }

    /**
     * Zoom 16 is used in both branches; with no fix only the zoom changes and the center stays.
     */
    public void moveCurrentLocation() {
        LatLng latLng = getCurrentCoord();
        if (latLng == null) {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            return;
        }
        //显示地图中心在屏幕中心的位置
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.d("MirrorMapView", "onDetachedFromWindow(@" + hashCode() + ")");
    }

    @Override
    public void onJoinRoom(IRoom room) {

    }

    @Override
    public void onNoInRoom() {
    }

    @Override
    public void onUserListResp() {
    }

    @Override
    public void onNoLogin() {

    }

    @Override
    public void onPreSeeAll() {
    }

    /**
     * Markers are added only while the current room has location sharing on; a null user or no
     * current room is ignored.
     */
    @Override
    public void onAddUserMarker(IUser user) {
        L.d("MirrorMapView", "onAddUserMarker:" + user);
        if (user == null) return;
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        if (currentRoom == null) return;
        if (!currentRoom.isLocationSharing()) return;
        userMarkerHelper.onAddUser(user);
    }

    @Override
    public void onUpdateUserMarker(IUser user) {
        if (user == null) return;
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        if (currentRoom == null) return;
        if (!currentRoom.isLocationSharing()) return;
        userMarkerHelper.onUpdateUser(user);
    }

    @Override
    public void onRemoveUserMarker(IUser user) {
        if (user == null) return;
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        if (currentRoom == null) return;
        if (!currentRoom.isLocationSharing()) return;
        userMarkerHelper.onRemoveUser(user);
    }

    /**
     * Only reacts when the notified room is the current room; other rooms' sharing changes are
     * ignored.
     */
    @Override
    public void onSelfLocationSharingChanged(String roomId) {
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        if (currentRoom != null && currentRoom.getId().equals(roomId)) {
            userMarkerHelper.onLocationSharingChanged(currentRoom, false);
        }
    }

    @Override
    public void onSelfOffline(boolean auto) {
        // Markers are removed only when going offline was automatic; a manual offline leaves them
        // in place.
        if (auto) {
            if (userMarkerHelper != null)
                userMarkerHelper.remove();
        }
    }

    @Override
    public void onSelfKickedNtf() {
        if (userMarkerHelper != null)
            userMarkerHelper.remove();
    }

    @Override
    public void onSelfOnline(boolean auto) {
        resetTalkieUserMarker();
    }

    public void refushUserMarker() {
        if (userMarkerHelper != null)
            userMarkerHelper.onMapMarkRefush(true);
    }

    public void resetMapCenter() {
        resetMapCenter(0.5f, 0.5f);
    }

    /**
     * Ratios must lie in (0, 1], otherwise nothing happens. The size of the first child view gives
     * the pixel point, e.g. a 1080x720 child with 0.5, 0.5 centers on (540, 360).
     */
    public void resetMapCenter(final float xRatio, final float yRatio) {
        try {
            if (xRatio <= 0 || xRatio > 1) return;
            if (yRatio <= 0 || yRatio > 1) return;
            if (getChildCount() <= 0) return;
            View mapView = getChildAt(0);
            int width = mapView.getWidth();
            int height = mapView.getHeight();
            if (width > 0 && height > 0) {
                aMap.setPointToCenter((int) (width * xRatio), (int) (height * yRatio));
            } else {
                // The child has no size before layout, so this retries every 60 ms until it has
                // one or the child is gone.
                postDelayed(() -> resetMapCenter(xRatio, yRatio), 60);
            }
        } catch (Exception e) {
            // Exceptions are caught here, so a failure inside the posted retry is logged instead
            // of stopping the view's thread.
            e.printStackTrace();
        }
    }

    public void setPointToCenter(int x, int y) {
        aMap.setPointToCenter(x, y);
    }

    /**
     * Rebuilds the markers from the current room; does nothing with no room or when create() did
     * not make a marker helper.
     */
    public void resetTalkieUserMarker() {
        L.d("MirrorMapView", "resetTalkieUserMarker");
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        if (currentRoom == null) return;
        if (userMarkerHelper == null) return;
        userMarkerHelper.resetUserMarker(currentRoom, false);
    }

    @Override
    public void onUpdateRoomMessage(ImMessage imMessage) {
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (aMap != null) {
            // Only two map types are used: night when the theme asks for a night map, normal
            // otherwise.
            int type = theme.isMapNight() ? AMap.MAP_TYPE_NIGHT : AMap.MAP_TYPE_NORMAL;
            aMap.setMapType(type);
            L.d("MirrorMapView", "onThemeChanged() mAMap.setMapType(): " + type);
        }
    }

    @Override
    public void onRoomAroundResp(IRoomAroundInfo info) {
        if (userMarkerHelper != null) {
            userMarkerHelper.onRoomAroundResp(info);
        }
    }

    @Override
    public void onRoomAroundRespError() {
        if (userMarkerHelper != null) {
            userMarkerHelper.onRoomAroundRespError();
        }
    }

    /**
     * Turns IM SDK events into marker updates: joined, online and location-share-on add a marker;
     * left, offline and location-share-off remove one; a location report updates one.
     */
    private class _SafeImCallback extends SafeImCallback {
        @Override
        public void onMemberJoined(IUser iUser, int currentOnlineNum, int maxUser, IRoom room) {
            onAddUserMarker(iUser);
        }

        @Override
        public void onMemberOffline(IUser iUser, int currentOnlineNum, int maxUser, IRoom room) {
            onRemoveUserMarker(iUser);
        }

        @Override
        public void onMemberOnline(IUser iUser, int currentOnlineNum, int maxUser, IRoom room) {
            onAddUserMarker(iUser);
        }

        @Override
        public void onMemberLeft(IUser iUser, int currentOnlineNum, int maxUser, IRoom room) {
            onRemoveUserMarker(iUser);
        }

        @Override
        public void onMemberOpenLocationShare(IUser iUser) {
            if (ImDispatcher.get().getCurrentRoom() != null) {
                onAddUserMarker(iUser);
            }
        }

        @Override
        public void onMemberCloseLocationShare(IUser iUser) {
            onRemoveUserMarker(iUser);
        }

        @Override
        public void onLeaveRoom(IResult result, String roomId, String userId) {
            if (result.isOk() && roomId.equals(userId)) {
            }
        }

        @Override
        public void onSelfOpenLocationShare(IResult result, String roomId) {
            if (result.isOk()) {
                onSelfLocationSharingChanged(roomId);
            }
        }

        @Override
        public void onSelfCloseLocationShare(IResult result, String roomId) {
            if (result.isOk()) {
                onSelfLocationSharingChanged(roomId);
            }
        }

        @Override
        public void onSelfOnline(IResult result, IRoom ir, int displayPosition) {
            L.d("MirrorMaoView", "onSelfOnline:" + result.isOk());
            if (result.isOk()) {
                // Posted so the marker rebuild runs on the view's thread rather than the thread
                // that delivered the callback.
                MirrorMapView.this.post(MirrorMapView.this::resetTalkieUserMarker);
            }
        }

        @Override
        public void onSelfOffline(IResult result, boolean autoOff) {
            // Forwards the auto flag so that only automatic offlines clear markers.
            MirrorMapView.this.onSelfOffline(autoOff);
        }

        @Override
        public void onSelfKickedNtf() {
            super.onSelfKickedNtf();
            MirrorMapView.this.onSelfKickedNtf();
        }

        @Override
        public void onRoomAroundResp(IResult result, IRoomAroundInfo iRoomAroundInfo) {
            super.onRoomAroundResp(result, iRoomAroundInfo);
            // Only a failed result is forwarded here, so the marker helper can handle the missing
            // around-room data.
            if (!result.isOk()) {
                MirrorMapView.this.onRoomAroundRespError();
            }
        }

        @Override
        public void onLocation(IUser iUser, String s, double v, double v1) {
            MirrorMapView.this.onUpdateUserMarker(iUser);
        }
    }

    /**
     * At max zoom the listener gets the current level and a toast is shown without animating;
     * otherwise a 200 ms animation runs and zoomCallback reports the result.
     */
    public void zoomIn() {
        // Set before the animation so zoomCallback knows which button to refresh when it finishes.
        isZoomingIn = true;
        CameraPosition cameraPosition = aMap.getCameraPosition();
        // The toast is shown only when a listener is set.
        if (cameraPosition.zoom >= aMap.getMaxZoomLevel()) {
            if (actionListener != null) {
                actionListener.onZoomControlFinish(cameraPosition.zoom);
                MToast.show(R.string.is_max_zoom);
            }
            return;
        }
        aMap.animateCamera(CameraUpdateFactory.zoomIn(), 200, zoomCallback);
    }

    /**
     * Mirrors zoomIn() for the minimum zoom level and the zoom-out button.
     */
    public void zoomOut() {
        isZoomingIn = false;
        CameraPosition cameraPosition = aMap.getCameraPosition();
        if (cameraPosition.zoom <= aMap.getMinZoomLevel()) {
            if (actionListener != null) {
                actionListener.onZoomControlFinish(cameraPosition.zoom);
                MToast.show(R.string.is_min_zoom);
            }
            return;
        }
        aMap.animateCamera(CameraUpdateFactory.zoomOut(), 200, zoomCallback);
    }

    /**
     * Shared by zoomIn(), zoomOut() and zoomCallback; only the most recent zoom direction is kept.
     */
    private boolean isZoomingIn;
    private final AMap.CancelableCallback zoomCallback = new AMap.CancelableCallback() {

        // Reports the new zoom and updates only the button for the last direction. E.g. zooming in
        // to the max level disables button 2 with a toast, while any level below max enables it.
        private void updateZoomState() {
            CameraPosition cameraPosition = aMap.getCameraPosition();
            if (cameraPosition == null || actionListener == null) return;
            actionListener.onZoomControlFinish(cameraPosition.zoom);
            if (isZoomingIn) {
                if (cameraPosition.zoom >= aMap.getMaxZoomLevel()) {
                    MToast.show(R.string.is_max_zoom);
                    actionListener.changeMapZoomImageView(2, false);
                } else {
                    actionListener.changeMapZoomImageView(2, true);
                }
            } else {
                if (cameraPosition.zoom <= aMap.getMinZoomLevel()) {
                    MToast.show(R.string.is_min_zoom);
                    // Button 1 is zoom-out; it is disabled once the minimum zoom is reached.
                    actionListener.changeMapZoomImageView(1, false);
                } else {
                    actionListener.changeMapZoomImageView(1, true);
                }
            }
        }

        @Override
        public void onFinish() {
            updateZoomState();
        }

        @Override
        public void onCancel() {
            // A cancelled animation ends at a level in between, so the buttons are refreshed just
            // as on finish.
            updateZoomState();
        }
    };

    /**
     * Moves at once without animation, so zoomCallback and the button updates do not run.
     */
    public void zoomTo(float zoomLevel) {
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
    }

    /**
     * Flips the map's own traffic state and stores the new value in NaviDataManager so both stay
     * the same.
     */
    public void toggleTraffic() {
        boolean enabled = aMap.isTrafficEnabled();
        aMap.setTrafficEnabled(!enabled);
        NaviDataManager.get().setMapTrafficOpen(!enabled);
    }

    public void setTrafficEnable(boolean traffic) {
        aMap.setTrafficEnabled(traffic);
        NaviDataManager.get().setMapTrafficOpen(traffic);
    }

    public void setActionListener(OnActionListener l) {
        this.actionListener = l;
    }

}
