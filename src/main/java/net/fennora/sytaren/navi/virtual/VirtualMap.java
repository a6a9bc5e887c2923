/*
 * A map view that wraps its context in MapContextWrapper and gives navigation layers its AMap and
 * the current navigation location. When the view is not hosted in an Activity, it also keeps other
 * users' map markers in step with instant-messaging room events. create() must run before other
 * use: it registers the IM callback and a UserMarkerHelper (non-Activity hosts only), fetches the
 * AMap, and installs a renderer that fires once, on the first GL surface. destroy() undoes that
 * work and detaches the view from its parent. IM events go from UserMarkerImCallback into the
 * IMirrorTalkieAction methods, which reach the helper only when a current room exists and, for
 * per-user events, when that room is sharing location.
 */
package net.fennora.sytaren.navi.virtual;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CustomRenderer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.MapContextWrapper;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.layer.INaviLayer;
import net.fennora.sytaren.navi.layer.MirrorTalkActionManager;
import net.fennora.sytaren.navi.layer.helper.IMirrorTalkieAction;
import net.fennora.sytaren.navi.layer.helper.MirrorImHelper;
import net.fennora.sytaren.navi.layer.helper.UserMarkerHelper;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.FollowOverlayManager;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.overlay.CarFollowOverlay;
import net.fennora.sytaren.utils.L;

public class VirtualMap extends TextureMapView implements INaviLayer, IMirrorTalkieAction {

    /**
     * Created only in create() for non-Activity hosts, and nulled in destroy(), so every marker
     * method null-checks it before use.
     */
    private UserMarkerHelper userMarkerHelper;
    /**
     * Registered with ImDispatcher in create() and unregistered then nulled in destroy(); an
     * existing instance is reused if create() runs again before destroy().
     */
    private SafeImCallback imCallback;
    /**
     * Fixed at construction; decides whether create() sets up IM marker syncing at all.
     */
    private final boolean activityHost;
    private OnActionListener actionListener;
    /**
     * Atomic because it is set from the GL thread in onSurfaceCreated and read in destroy() on the
     * caller's thread.
     */
    private final AtomicBoolean surfaceCreated = new AtomicBoolean(false);
    /**
     * Null until create() runs; getAMap() returns whatever is stored here.
     */
    private AMap aMap;

    public VirtualMap(Context context) {
        this(context, null);
    }

    public VirtualMap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualMap(Context context, AttributeSet attrs, int defStyleAttr) {
        // The superclass and getContext() see only the wrapper, never the context passed in.
        super(new MapContextWrapper(context), attrs, defStyleAttr);
        // getContext() is the MapContextWrapper, so the host type is taken from the given context.
        activityHost = context instanceof Activity;
    }

    /**
     * Must be called before the map is used, since it is the only place aMap and the marker helper
     * are set up.
     */
    public void create(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d("VirtualMap", Thread.currentThread() + " onCreate(@" + hashCode() + ")");
        // An Activity host gets no IM callback and no helper, so all marker methods below become
        // no-ops for it.
        if (!activityHost) {
            if (imCallback == null) {
                imCallback = new UserMarkerImCallback();
            }
            ImDispatcher.get().registeImCallback(imCallback);
            if (userMarkerHelper == null) {
                userMarkerHelper = new UserMarkerHelper();
                userMarkerHelper.setCurrentDriver(this);
                // The helper is also registered globally so MirrorTalkActionManager can drive it;
                // destroy() removes the same instance.
                MirrorTalkActionManager.getInstance().addMirrorTalkieAction(userMarkerHelper, "MapLoad_VirtualMap");
            }
        }

        aMap = getMap();
        // Renderer is only used to detect the first GL surface creation
        aMap.setCustomRenderer(new CustomRenderer() {
            @Override
            public void OnMapReferencechanged() {

            }

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // Recorded so destroy() can log whether a GL surface ever existed for this view.
                surfaceCreated.set(true);
                // The renderer detaches itself after the first surface, so a later surface
                // re-creation does not notify the listener again.
                aMap.setCustomRenderer(null);
                L.d("VirtualMap", Thread.currentThread() + ", id:" + Thread.currentThread().getId() + ", onSurfaceCreated(@" + VirtualMap.this.hashCode() + ")");
                // This callback runs on the GL thread; post() moves the listener call onto the
                // view's UI thread, and the listener is read at run time.
                post(() -> {
                    if (actionListener != null) {
                        actionListener.onSurfaceCreated();
                    }
                });
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {

            }

            @Override
            public void onDrawFrame(GL10 gl) {

            }
        });
    }

    public void destroy() {
        // Only super.onDestroy() falls inside the timed span, so the logged cost is the base map's
        // teardown alone.
        long start = System.currentTimeMillis();
        super.onDestroy();
        L.d("VirtualMap", String.format("%s --> onDestroy(@%s) surfaceCreated:%s cost:%s", Thread.currentThread(), hashCode(), surfaceCreated.get(), System.currentTimeMillis() - start));
        if (aMap != null) {
            // Cleared again here in case the surface was never created and the one-shot renderer
            // is still installed.
            aMap.setCustomRenderer(null);
            aMap.clear();
        }
        if (imCallback != null) {
            ImDispatcher.get().unRegisteImCallback(imCallback);
            imCallback = null;
        }
        if (userMarkerHelper != null) {
            // Unregistered before setCurrentDriver(null) and onDestroy(), so the manager stops
            // reaching the helper before its back-reference is cut.
            MirrorTalkActionManager.getInstance().removeMirrorTalkieAction(userMarkerHelper);
            userMarkerHelper.setCurrentDriver(null);
            userMarkerHelper.onDestroy();
            userMarkerHelper = null;
        }
        // The parent is checked when the task runs on the main thread, so a view that is already
        // detached is left alone.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(VirtualMap.this);
            }
        });
    }

    @Override
    public boolean isMapLoaded() {
        // Always true, whatever the real loading state of the map.
        return true;
    }

    @Override
    public AMap getAMap() {
        return aMap;
    }

    @Override
    public Location getCurrentLocation() {
        Location location = null;
        AMapNaviLocation aMapNaviLocation = NaviDataManager.get().getCurrentLocation();
        if (aMapNaviLocation != null) {
            NaviLatLng naviLatLng = aMapNaviLocation.getCoord();
            if (naviLatLng != null) {
                location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(naviLatLng.getLatitude());
                location.setLongitude(naviLatLng.getLongitude());
                location.setSpeed(aMapNaviLocation.getSpeed());
                location.setBearing(aMapNaviLocation.getBearing());
            }
        }
        return location;
    }

    @Override
    public View getMapView() {
        return this;
    }

    /**
     * Always null for this view.
     */
    public FollowOverlayManager getFollowOverLay() {
        return null;
    }

    /**
     * Always null for this view.
     */
    public MirrorImHelper getImHelper() {
        return null;
    }

    public UserMarkerHelper getUserMarkerHelper() {
        return userMarkerHelper;
    }

    @Override
    public void onJoinRoom(IRoom newRoom) {

    }

    @Override
    public void onUpdateRoomMessage(ImMessage message) {

    }

    @Override
    public void onNoInRoom() {

    }

    @Override
    public void onPreSeeAll() {

    }

    @Override
    public void onNoLogin() {

    }

    @Override
    public void onUserListResp() {

    }

    /**
     * Does nothing without a helper (Activity host or after destroy) or without a current room;
     * otherwise rebuilds the markers, then refreshes them with the given auto-move flag.
     */
    public void joinRoom(boolean autoMove2Current) {
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        if (userMarkerHelper != null && currentRoom != null) {
            userMarkerHelper.resetUserMarker(currentRoom, false);
            userMarkerHelper.onMapMarkRefush(autoMove2Current);
        }
    }

    public void move2Current() {
        // Takes its position from LocationProviderProxy, not from the navigation fix that
        // getCurrentLocation() uses, and zooms to the fixed virtual-map level.
        LocationInfo start = LocationProviderProxy.get().getCurrentLocation();
        if (start != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start.point, CarFollowOverlay.DEFAULT_ZOOM_FOR_VIRTUAL_MAP));
        }
    }

    /**
     * Turns IM dispatcher events into the outer view's marker actions; joined and online both add
     * a marker, while left, offline and sharing-closed all remove one.
     */
    private class UserMarkerImCallback extends SafeImCallback {

        @Override
        public void onMemberOnline(IUser user, int totalOnline, int totalCount, IRoom sender) {
            VirtualMap.this.onAddUserMarker(user);
        }

        @Override
        public void onMemberOffline(IUser user, int totalOnline, int totalCount, IRoom sender) {
            VirtualMap.this.onRemoveUserMarker(user);
        }

        @Override
        public void onMemberJoined(IUser user, int totalOnline, int totalCount, IRoom sender) {
            VirtualMap.this.onAddUserMarker(user);
        }

        @Override
        public void onMemberOpenLocationShare(IUser user) {
            // Skipped when there is no current room; onAddUserMarker also requires that room to be
            // sharing location.
            if (ImDispatcher.get().getCurrentRoom() != null) {
                VirtualMap.this.onAddUserMarker(user);
            }
        }

        @Override
        public void onLocation(IUser user, String rid, double lat, double lng) {
            // The reported coordinates and room id are ignored; the update is keyed only by the
            // user object.
            VirtualMap.this.onUpdateUserMarker(user);
        }

        @Override
        public void onMemberLeft(IUser user, int totalOnline, int totalCount, IRoom sender) {
            VirtualMap.this.onRemoveUserMarker(user);
        }

        @Override
        public void onMemberCloseLocationShare(IUser user) {
            VirtualMap.this.onRemoveUserMarker(user);
        }

        @Override
        public void onLeaveRoom(IResult result, String rid, String myRid) {
            // A leave is treated as being kicked only when it succeeded and the left room id
            // equals the user's own room id, which then clears all markers.
            if (result.isOk()) {
                if (rid.equals(myRid)) {
                    // Resolves to this inner class's onSelfOffline(IResult, boolean), so passing
                    // true always removes the markers.
                    onSelfOffline(result, true);
                }
            }
        }

        @Override
        public void onSelfOpenLocationShare(IResult result, String rid) {
            if (result.isOk()) {
                VirtualMap.this.onSelfLocationSharingChanged(rid);
            }
        }

        @Override
        public void onSelfCloseLocationShare(IResult result, String rid) {
            if (result.isOk()) {
                VirtualMap.this.onSelfLocationSharingChanged(rid);
            }
        }

        @Override
        public void onSelfOnline(IResult result, IRoom room, int totalOnline) {
            if (result.isOk()) {
                // Posted so the reset runs on the UI thread, and it rereads the helper when it
                // runs.
                post(() -> resetUserMarkers(VirtualMap.this));
            }
        }

        @Override
        public void onSelfOffline(IResult result, boolean kicked) {
            if (kicked) {
                if (userMarkerHelper != null) {
                    userMarkerHelper.remove();
                }
            }
        }

        @Override
        public void onSelfKickedNtf() {
            super.onSelfKickedNtf();
            // The superclass handler runs first, then the outer view clears its markers.
            VirtualMap.this.onSelfKickedNtf();
        }

        @Override
        public void onRoomAroundResp(IResult result, IRoomAroundInfo roomAroundInfo) {
            super.onRoomAroundResp(result, roomAroundInfo);
            // A successful response returns here and is never passed to the outer
            // onRoomAroundResp; only failures reach the helper, as an error.
            if (result.isOk()) {
                return;
            }
            VirtualMap.this.onRoomAroundRespError();
        }
    }


    @Override
    public void onAddUserMarker(IUser user) {
        L.d("VirtualMap", "onAddUserMarker() user:" + user);
        if (userMarkerHelper != null && user != null) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room != null && room.isLocationSharing()) {
                userMarkerHelper.onAddUser(user);
            }
        }
    }

    @Override
    public void onRemoveUserMarker(IUser user) {
        if (userMarkerHelper != null && user != null) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room != null && room.isLocationSharing()) {
                userMarkerHelper.onRemoveUser(user);
            }
        }
    }

    @Override
    public void onSelfLocationSharingChanged(String id) {
        if (userMarkerHelper != null) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            // Reacts only when the event's room id matches the current room; a change reported for
            // any other room is ignored.
            if (room != null && room.getId().equals(id)) {
                userMarkerHelper.onLocationSharingChanged(room, false);
            }
        }
    }

    @Override
    public void onRoomAroundResp(IRoomAroundInfo roomAroundInfo) {
        if (userMarkerHelper != null) {
            userMarkerHelper.onRoomAroundResp(roomAroundInfo);
        }
    }

    @Override
    public void onUpdateUserMarker(IUser user) {
        if (userMarkerHelper != null && user != null) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room != null && room.isLocationSharing()) {
                userMarkerHelper.onUpdateUser(user);
            }
        }
    }

    @Override
    public void onSelfKickedNtf() {
        if (userMarkerHelper != null) {
            userMarkerHelper.remove();
        }
    }

    @Override
    public void onSelfOffline(boolean isMyKicked) {
        if (isMyKicked) {
            if (userMarkerHelper != null) {
                userMarkerHelper.remove();
            }
        }
    }

    @Override
    public void onSelfOnline(boolean isOk) {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null) {
            if (userMarkerHelper != null) {
                userMarkerHelper.resetUserMarker(room, false);
            }
        }
    }

    @Override
    public void onRoomAroundRespError() {
        if (userMarkerHelper != null) {
            userMarkerHelper.onRoomAroundRespError();
        }
    }

    /**
     * Reads the helper from the instance when it runs, so if destroy() runs between the post() and
     * the task, the helper is null and nothing happens.
     */
    static void resetUserMarkers(VirtualMap virtualMap) {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null) {
            UserMarkerHelper userMarkerHelper = virtualMap.userMarkerHelper;
            if (userMarkerHelper != null) {
                userMarkerHelper.resetUserMarker(room, false);
            }
        }
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Implemented by the host to learn when the map's first GL surface exists; it is called at
     * most once per create().
     */
    public interface OnActionListener {

        void onSurfaceCreated();
    }
}
