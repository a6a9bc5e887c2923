/*
 * Shows the markers of other members of a public room around the current map view and keeps them
 * refreshed on a timer. A handler drives two messages: 2 asks the dispatcher for the members
 * inside the visible screen rectangle, and 3 attaches the camera listener once. requestAround
 * sends the query and re-arms message 2 at the room's report interval. showRoomAround receives the
 * reply, redraws the markers and can fit the camera to all members. Camera moves that finish at a
 * new position reschedule message 2, with a 2 s throttle based on the time of the last reply. The
 * paused flag halts the polling chain until resume.
 */
package net.fennora.sytaren.navi.helper;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.AMapNaviLocation;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundData;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.helper.bean.CameraRecord;
import net.fennora.sytaren.navi.helper.bean.ImAroundMarker;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.utils.WeakReferenceHandler;

/**
 * 公开房间地图头像管理
 */
class PublicRoomMarkerHelper {

    private BaseActivity activity;
    private AMap map;
    private IMarkerAction action;
    /**
     * Nulled in onDestroy; every scheduling path checks it, so nothing is queued after
     * destruction.
     */
    private Handler handler;
    private Set<ImAroundMarker> markers;
    private AMapOnCameraChangeListener cameraListener;
    private View mapView;
    /**
     * While set, requestAround returns before re-arming message 2, so polling stops until resume
     * posts message 2 again.
     */
    private boolean paused;
    /**
     * Guards against attaching the camera listener twice; reset whenever the listener is removed.
     */
    private boolean cameraListenerAttached;
    /**
     * Stays 0 until updateRoom runs; a 0 value disables all timed polling.
     */
    private long reportIntervalMs; // 上报间隔
    /**
     * Time of the last showRoomAround call, read by scheduleRefresh for its 2 s throttle.
     */
    private long lastUpdateTime;

    PublicRoomMarkerHelper(View mapView, AMap map, IMarkerAction action) {
        this.mapView = mapView;
        this.map = map;
        this.activity = ((BaseActivity) mapView.getContext());
        this.action = action;
        this.markers = Collections.synchronizedSet(new HashSet<>());
        this.cameraListener = new AMapOnCameraChangeListener();
        handler = new PublicRoomMarkerHelperHandler(this);
    }

    public void onDestroy() {
        if (handler != null) {
            // Drops pending messages 2 and 3 so that no request or listener attach runs on the
            // destroyed helper.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (cameraListenerAttached) {
            map.setOnCameraChangeListener(null);
        }
        cameraListenerAttached = false;
        cameraListener.clearLastRecord();
        clearMarkers();
        // clearMarkers re-creates an empty set, so markers is nulled afterwards; findUsersByMarker
        // and showRoomAround both check for null.
        markers = null;
    }

    void resume() {
        paused = false;
        if (handler != null) {
            // Requests right away instead of waiting a full interval, which restarts the chain
            // that pause stopped.
            handler.sendEmptyMessage(2);
        }
    }

    void startRefresh() {
        clearMarkers();
        ImDispatcher dispatcher = ImDispatcher.get();
        IRoom room = dispatcher.getCurrentRoom();
        // Without a room, a live handler or a report interval there is nothing to poll, but the
        // markers are already cleared.
        if (room == null || handler == null || reportIntervalMs == 0) return;
        // The hasMessages check keeps at most one pending request, so repeated calls don't stack
        // polls.
        if (!handler.hasMessages(2)) {
            handler.sendEmptyMessageDelayed(2, reportIntervalMs);
        }
        if (!cameraListenerAttached) {
            // The 200 ms delay lets the listener attach after any camera move already in progress.
            handler.sendEmptyMessageDelayed(3, 200);
        }
    }

    void stopRefresh() {
        if (handler != null && handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        if (cameraListenerAttached) {
            map.setOnCameraChangeListener(null);
        }
        cameraListener.clearLastRecord();
        cameraListenerAttached = false;
        // After the timer and listener stop, one request with useRecord set asks for the whole
        // room through roomAllAround.
        requestAround(true);
    }

    void setAction(IMarkerAction action) {
        this.action = action;
    }

    void pause() {
        paused = true;
    }

    void updateRoom(IRoom room, boolean useRecord) {
        // Report frequency is in seconds: a value of 5 gives 5000 ms between requests.
        this.reportIntervalMs = room.getLocationReportFreq() * 1000;
        requestAround(useRecord);
    }

    private void clearMarkers() {
        if (markers != null) {
            for (ImAroundMarker marker : markers) {
                if (marker != null) {
                    marker.destroy();
                }
            }
            markers.clear();
        }
        // Makes clearMarkers usable after onDestroy, for example when startRefresh runs again.
        if (markers == null) {
            markers = Collections.synchronizedSet(new HashSet<>());
        }
    }

    List<IUser> findUsersByMarker(Marker marker) {
        if (markers != null) {
            for (ImAroundMarker imAroundMarker : markers) {
                Marker myMarker = imAroundMarker.getMarker();
                if (myMarker != null && myMarker.equals(marker)) {
                    return imAroundMarker.getUsers();
                }
            }
        }
        return null;
    }

    private void requestAround(boolean useRecord) {
        ImDispatcher dispatcher = ImDispatcher.get();
        IRoom room = dispatcher.getCurrentRoom();
        // Returning here skips the re-arm at the end, which ends the polling chain for this round.
        if (room == null || !room.isLocationSharing() || paused) return;
        CameraPosition cameraPosition = map.getCameraPosition();
        int zoom = 0;
        if (cameraPosition != null) {
            // Zoom is truncated, so 15.7 is sent as 15; it stays 0 when no camera position is
            // available.
            zoom = (int) cameraPosition.zoom;
        }
        AMapNaviLocation selfLocation = action.getCurrentLocation();
        float speed = 0, direct = 0;
        if (selfLocation != null) {
            // The reported speed is divided by 3.6, so 36 becomes 10.
            speed = (float) (selfLocation.getSpeed() / 3.6); // km/h
            direct = selfLocation.getBearing();
        }
        // useRecord selects roomAllAround, which takes no screen rectangle; otherwise the visible
        // area is sent.
        if (useRecord) {
            dispatcher.roomAllAround(room.getId(), speed, direct, zoom);
        } else {
            int w = mapView.getWidth();
            int h = mapView.getHeight();
            // A view that has not been laid out has no usable corners, so no request is sent and
            // message 2 is not re-armed.
            if(w == 0 || h == 0) return;
            Projection projection = map.getProjection();
            // Screen corners are converted to map coordinates in the order left-bottom,
            // right-bottom, right-top, left-top, which is the order passed to getScreenRectPoint.
            LatLng leftBottom = projection.fromScreenLocation(new Point(0, h));
            LatLng rightBottom = projection.fromScreenLocation(new Point(w, h));
            LatLng rightTop = projection.fromScreenLocation(new Point(w, 0));
            LatLng leftTop = projection.fromScreenLocation(new Point(0, 0));
            String[] rectPoint = MapUtil.getScreenRectPoint(leftBottom, rightBottom, rightTop, leftTop);
            dispatcher.roomAround(room.getId(), speed, direct, rectPoint, zoom);
        }
        // Re-arming here after each request is what keeps polling going at reportIntervalMs.
        if (handler != null && reportIntervalMs != 0 && !handler.hasMessages(2)) {
            handler.sendEmptyMessageDelayed(2, reportIntervalMs);
        }
    }

    void showRoomAround(IRoomAroundInfo info) {
        // Old markers are removed even when the reply is for another room and is then ignored.
        clearMarkers();
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        // Only replies for the room currently joined are drawn.
        if (info != null && currentRoom != null && currentRoom.getId().equals(info.getRoomId())) {
            LatLngBounds userBounds = null;
            List<IRoomAroundData> around = info.getData();
            if (around != null && !around.isEmpty()) {
                // Member bounds are gathered only for an all-room reply with at least two entries.
                LatLngBounds.Builder builder1 = info.isAll() && around.size() >= 2
                        ? new LatLngBounds.Builder() : null;
                for (IRoomAroundData data : around) {
                    ImAroundMarker member = new ImAroundMarker(activity,
                            data.getLatitude(),
                            data.getLongitude(),
                            data.getNumber());
                    member.setUser(data.getUser());
                    member.add2Map(map);
                    if (this.markers != null) {
                        this.markers.add(member);
                    }
                    if (builder1 != null) {
                        builder1.include(new LatLng(data.getLatitude(), data.getLongitude()));
                    }
                }
                if (builder1 != null) {
                    userBounds = builder1.build();
                }
            }
            // For an all-room reply, the camera is fitted to the own position, the reply's min and
            // max corners and the member bounds.
            if (info.isAll()) {
                LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
                LatLng user = null;
                if (currentLocation != null) {
                    user = currentLocation.point;
                }
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                if (user != null) {
                    builder.include(user);
                }
                builder.include(new LatLng(info.getMaxLat(), info.getMaxLon()));
                builder.include(new LatLng(info.getMinLat(), info.getMinLon()));
                if (action != null) {
                    action.onPreSeeAll();
                }
                // MapUtil.getDisplayBounds combines both bounds; a null result leaves the camera
                // unchanged.
                LatLngBounds displayBounds = MapUtil.getDisplayBounds(builder.build(), userBounds);
                if (displayBounds != null) {
                    // 50 dp of padding, converted to pixels for this screen's density.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            50, activity.getResources().getDisplayMetrics());
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(displayBounds, padding));
                    int scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            30, activity.getResources().getDisplayMetrics());
                    // A second move shifts the fitted view by -30 dp on the y axis.
                    map.moveCamera(CameraUpdateFactory.scrollBy(0, -scrollOffset));
                }
            }
            if (handler != null) {
                // Posted after the camera moves so that the listener attaches once those moves
                // have been made; message 3 does nothing if the listener is already attached.
                handler.sendEmptyMessageDelayed(3, 200);
            }
            // continue request
            if (reportIntervalMs != 0 && currentRoom.getId().equals(info.getRoomId())) {
                if (handler != null && !handler.hasMessages(2)) {
                    handler.sendEmptyMessageDelayed(2, reportIntervalMs);
                }
            }
        }
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * The record argument is not read; only the time since the last reply matters.
     */
    static void scheduleRefresh(PublicRoomMarkerHelper helper, CameraRecord record) {
        if (helper.handler != null) {
            if (helper.handler.hasMessages(2)) {
                helper.handler.removeMessages(2);
            }
            long duration = System.currentTimeMillis() - helper.lastUpdateTime;
            // If the last reply came 500 ms ago, the request is posted after 2000 ms; if it came
            // 3000 ms ago, it is sent now.
            if (duration > 2000) {
                helper.handler.sendEmptyMessage(2);
            } else {
                helper.handler.sendEmptyMessageDelayed(2, 2000);
            }
        }
    }

    /**
     * 地图相机改变监听器
     */
    private class AMapOnCameraChangeListener implements AMap.OnCameraChangeListener {

        /**
         * Camera state at the last accepted move, used to drop finish events whose state matches
         * it.
         */
        private CameraRecord lastRecord;

        void clearLastRecord() {
            lastRecord = null;
        }

        /**
         * Seeded with the camera at attach time, so the first finish event is compared against
         * that position rather than taken without a check.
         */
        void setLastRecord(CameraPosition cameraPosition) {
            if (cameraPosition != null) {
                lastRecord = new CameraRecord(cameraPosition);
            }
        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // Camera moves while paused are not recorded, so the next move after resume is
            // compared with the record from before the pause.
            if (cameraPosition == null || paused) return;
            CameraRecord current = new CameraRecord(cameraPosition);
            // When compare reports a match with the last record, the move is ignored and no
            // refresh is scheduled.
            if (lastRecord != null && lastRecord.compare(current)) return;
            lastRecord = current;
            scheduleRefresh(PublicRoomMarkerHelper.this, current);
            if (action != null) {
                action.onZoomInFinish(cameraPosition.zoom);
            }
        }
    }

    /**
     * Holds the helper through a weak reference, so queued messages don't keep a discarded helper
     * alive.
     */
    static class PublicRoomMarkerHelperHandler extends WeakReferenceHandler<PublicRoomMarkerHelper> {

        public PublicRoomMarkerHelperHandler(PublicRoomMarkerHelper instance) {
            super(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the helper has been collected, messages are dropped.
            PublicRoomMarkerHelper instance = mWeakReferenceInstance.get();
            if (instance != null) {
                switch (msg.what) {
                    case 2:
                        instance.requestAround(false);
                        break;
                    case 3:
                        // Attaches the listener at most once and seeds the last record first, so
                        // the current camera position counts as already seen.
                        if (!instance.cameraListenerAttached) {
                            instance.cameraListener
                                    .setLastRecord(instance.map.getCameraPosition());
                            instance.map.setOnCameraChangeListener(instance.cameraListener);
                            instance.cameraListenerAttached = true;
                        }
                }
            }
        }
    }
}
