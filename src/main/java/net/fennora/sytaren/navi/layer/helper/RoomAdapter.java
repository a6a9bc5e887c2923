/*
 * Base class for the room adapters. It holds the map, the driver, the message handler and the
 * camera listener that both subclasses share. The handler keeps the adapter through a weak
 * reference and maps three message codes to the periodic update, the screen-area request and
 * attaching the camera listener. The camera listener calls refresh after a camera move unless the
 * new position matches the last recorded one. init must run before the other hooks, because it
 * sets the room and the update interval. Hooks that a subclass does not override do nothing.
 */
package net.fennora.sytaren.navi.layer.helper;

import android.content.res.Resources;
import android.graphics.Rect;
import android.location.Location;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.helper.bean.CameraRecord;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public abstract class RoomAdapter {
    protected static final String TAG = "RoomAdapter";
    protected AMap mAMap;
    protected AMapOnCameraChangeListener mCameraChangeListener;
    protected IMirrorTalkieAction mDriver;
    protected Handler mHandler;
    /**
     * True while the camera listener is attached. The handler sets it and remove clears it, which
     * keeps the listener from being attached twice.
     */
    protected boolean isSetCameraChangeListener;
    protected Projection mProjection;
    protected IRoom room;
    /**
     * Interval in ms derived from the room's report frequency. A value of 0 turns off the timed
     * paths in both subclasses.
     */
    protected long UPDATE_MARKER_INTERVAL_TIME;
    /**
     * Time of the last matching around response. PublicRoomAdapter writes it and uses it to
     * debounce requests.
     */
    protected long mPreUpdateTime;
    protected View vMapView;


    /**
     * The map view, the map and its projection are taken from the driver once, so the driver must
     * already provide a map here.
     */
    public RoomAdapter(IMirrorTalkieAction driver) {
        this.mDriver = driver;
        this.vMapView = driver.getMapView();
        this.mAMap = driver.getAMap();
        this.mProjection = mAMap.getProjection();
        mCameraChangeListener = new AMapOnCameraChangeListener();
        mHandler = new Handler(this);
    }


    /**
     * Converts dp padding to pixels for camera fits. Example at density 2: 20 dp becomes 40 px and
     * 60 dp becomes 120 px. The portrait top of 120 dp, or 60 dp while navigating, becomes 240 px
     * or 120 px.
     */
    Rect getMapPadding() {
        Rect rect = new Rect();
        Resources resources = mDriver.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (OrientationManager.get().isLand(mDriver.getContext())) {
            rect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
            rect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, metrics);
            rect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, metrics);
            rect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        } else {
            rect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
            if (NaviDataManager.isOnNavigation()) {
                rect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, metrics);
            } else {
                rect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, metrics);
            }
            rect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, metrics);
            rect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        }
        return rect;
    }

    /**
     * Prefers the navigation position when navigation is enabled and has a coordinate, then falls
     * back to the location provider, and returns null if neither has data. Only latitude,
     * longitude and bearing are set.
     */
    public Location getCurrentLocation() {
        Location location = null;
        if (NaviBridge.getImpl().enableNavi()) {
            AMapNaviLocation naviLocation = NaviDataManager.get().getCurrentLocation();
            if (naviLocation != null) {
                NaviLatLng naviLatLng = naviLocation.getCoord();
                if (naviLatLng != null) {
                    location = new Location("gps");
                    location.setLatitude(naviLatLng.getLatitude());
                    location.setLongitude(naviLatLng.getLongitude());
                    location.setBearing(naviLocation.getBearing());
                    return location;
                }
            }
        }
        LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
        if (locationInfo != null) {
            location = new Location("gps");
            location.setLatitude(locationInfo.latitude);
            location.setLongitude(locationInfo.longitude);
            location.setBearing(locationInfo.angle);
            return location;
        }
        return location;
    }

    public void init(IRoom room, boolean isAll) {
        this.room = room;
        // Example: a report frequency of 5 gives an interval of 5000 ms.
        this.UPDATE_MARKER_INTERVAL_TIME = room.getLocationReportFreq() * 1000;
    }

    /**
     * Drops every pending message, including the update timer and any retries, detaches the
     * listener, and forgets the last camera record so the next finished move always refreshes.
     */
    void remove() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (isSetCameraChangeListener) {
            isSetCameraChangeListener = false;
            mAMap.setOnCameraChangeListener(null);
        }
        mCameraChangeListener.clearLastRecord();
    }

    void onRoomAroundResp(IRoomAroundInfo response) {
    }

    void onSeeAllClick2(boolean isFit) {
    }

    void onRoomAroundRespError() {
    }

    void onAroundUpdate(boolean isAll){

    }

    void onUpdateTimer() {
    }

    void onAddUser(IUser user) {
    }

    abstract List<IUser> onMarkerClick(Marker marker);

    void onRemoveUser(IUser user) {
    }

    void onUpdateUser(IUser user) {
    }

    void refresh() {

    }


    /**
     * Runs adapter callbacks from messages. A message that arrives after the adapter has been
     * collected is ignored.
     */
    static class Handler extends WeakReferenceHandler<RoomAdapter> {

        public static final int WHAT_TRY_UPDATE = 1;
        public static final int WHAT_REQUEST_AROUND = 2;
        public static final int WHAT_ADD_CAMERA_CHANGE_LISTENER = 3;

        public Handler(RoomAdapter instance) {
            super(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RoomAdapter adapter = mWeakReferenceInstance.get();
            if (adapter == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_TRY_UPDATE:
                    adapter.onUpdateTimer();
                    break;
                case WHAT_REQUEST_AROUND:
                    adapter.onAroundUpdate(false);
                    break;
                case WHAT_ADD_CAMERA_CHANGE_LISTENER:
                    // The flag check keeps the listener from being attached twice when several
                    // code paths post this message.
                    if(!adapter.isSetCameraChangeListener){
                        adapter.mAMap.setOnCameraChangeListener(adapter.mCameraChangeListener);
                        adapter.isSetCameraChangeListener = true;
                    }
                    break;
            }
        }
    }

    protected class AMapOnCameraChangeListener implements AMap.OnCameraChangeListener {
        private CameraRecord lastRecord;

        void clearLastRecord() {
            lastRecord = null;
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            if (cameraPosition == null) {
                return;
            }
            CameraRecord cur = new CameraRecord(cameraPosition);
            if (lastRecord != null && lastRecord.compare(cur)) {
                return;
            }
            lastRecord = cur;
            refresh();
        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }
    }
}
