/*
 * Shows a public room's members as markers built from aggregated around data instead of clustering
 * users locally. Requests go through ImDispatcher either for the whole room or for the area the
 * screen currently shows. onRoomAroundResp then replaces all markers with one AroundMarker per
 * returned entry. Camera changes call refresh, which debounces into a WHAT_REQUEST_AROUND message,
 * and the handler turns that message into a screen-area request through onAroundUpdate(false).
 * Whole-room responses also move the camera to fit the reported extent.
 */
package net.fennora.sytaren.navi.layer.helper;

import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundData;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.utils.MapUtil;

public class PublicRoomAdapter extends RoomAdapter {
    /**
     * Markers from the latest response only. Every response and every remove clears and rebuilds
     * the set.
     */
    private Set<AroundMarker> aroundMarkers = Collections.synchronizedSet(new HashSet<>());

    PublicRoomAdapter(IMirrorTalkieAction driver) {
        super(driver);
    }

    private void requestAroundData(boolean isAll) {
        CameraPosition cameraPosition = mAMap.getCameraPosition();
        // The zoom level is truncated to an int and sent as 0 when no camera position is
        // available.
        int zoom = cameraPosition != null ? (int) cameraPosition.zoom : 0;
        Location currentLocation = getCurrentLocation();
        float speed = 0;
        float bearing = 0;
        // Without a current location, speed and bearing are sent as 0.
        if (currentLocation != null) {
            speed = (float) (currentLocation.getSpeed() / 3.6);
            bearing = currentLocation.getBearing();
        }
        if (isAll) {
            ImDispatcher.get().roomAllAround(room.getId(), speed, bearing, zoom);
        } else {
            if (vMapView != null) {
                int width = vMapView.getWidth();
                int height = vMapView.getHeight();
                // A view that has not been laid out yet (width or height 0) sends no screen-area
                // request at all.
                if (width != 0 && height != 0) {
                    Projection projection = this.mAMap.getProjection();
                    // Each screen corner is projected on its own, so the request follows the
                    // view's actual footprint on the map.
                    LatLng l1 = projection.fromScreenLocation(new Point(0, height));//左下
                    LatLng l2 = projection.fromScreenLocation(new Point(width, height));//右下
                    LatLng l3 = projection.fromScreenLocation(new Point(width, 0));//右上
                    LatLng l4 = projection.fromScreenLocation(new Point(0, 0));//左上
                    String[] screenRectPoint = MapUtil.getScreenRectPoint(l1, l2, l3, l4);
                    ImDispatcher.get().roomAround(room.getId(), speed, bearing, screenRectPoint, zoom);
                }
            }
        }

    }

    @Override
    void onSeeAllClick2(boolean isFit) {
        requestAroundData(true);
    }

    @Override
    void onAroundUpdate(boolean isAll) {
        requestAroundData(isAll);
    }

    @Override
    public void init(IRoom iRoom, boolean isSeeAll) {
        super.init(iRoom, isSeeAll);
        remove();
        // The first request is for the whole room when isSeeAll is set, and for the visible area
        // otherwise.
        requestAroundData(isSeeAll);
    }

    @Override
    List<IUser> onMarkerClick(Marker marker) {
        for (AroundMarker m : aroundMarkers) {
            Marker m1 = m.getMarker();
            if (m1 != null && m1.equals(marker)) {
                return m.getUsers();
            }
        }
        return null;
    }

    @Override
    void refresh() {
        if (mHandler != null) {
            if (mHandler.hasMessages(Handler.WHAT_REQUEST_AROUND)) {
                mHandler.removeMessages(Handler.WHAT_REQUEST_AROUND);
            }
            if (System.currentTimeMillis() - mPreUpdateTime > 2 * 1000) {
                mHandler.sendEmptyMessage(Handler.WHAT_REQUEST_AROUND);
            } else {
                mHandler.sendEmptyMessageDelayed(Handler.WHAT_REQUEST_AROUND, 2 * 1000);
            }
        }
    }

    @Override
    public void remove() {
        super.remove();
        for (AroundMarker m : aroundMarkers) {
            if (m == null) {
                continue;
            }
            m.remove();
        }
        aroundMarkers.clear();
    }

    @Override
    void onRoomAroundResp(IRoomAroundInfo response) {
        // remove also detaches the camera listener and clears pending messages, so even a response
        // for another room leaves the map empty.
        remove();
        if (response != null && room.getId().equals(response.getRoomId())) {
            List<IRoomAroundData> data = response.getData();
            LatLngBounds tempBound = null;
            if (data != null && !data.isEmpty()) {
                LatLngBounds.Builder builder = null;
                // Bounds of the individual entries are only collected for whole-room responses
                // with at least two entries. Otherwise tempBound stays null.
                if (response.isAll() && data.size() >= 2) {
                    builder = new LatLngBounds.Builder();
                }
                for (IRoomAroundData name : data) {
                    AroundMarker marker = new AroundMarker(mDriver.getContext(), name.getLatitude(), name.getLongitude(), name.getNumber());
                    marker.setUser(name.getUser());
                    marker.add2Map(mAMap);
                    aroundMarkers.add(marker);
                    if (builder != null) {
                        builder.include(new LatLng(name.getLatitude(), name.getLongitude()));
                    }
                }
                if (builder != null) {
                    tempBound = builder.build();
                }
            }
            // The reported min and max corners plus the current location form the target area.
            // MapUtil.getDisplayBounds combines it with the entry bounds, and the camera moves
            // only when the result is non-null.
            if (response.isAll()) {
                LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
                boundBuilder.include(new LatLng(response.getMaxLat(), response.getMaxLon()));
                boundBuilder.include(new LatLng(response.getMinLat(), response.getMinLon()));
                Location location = getCurrentLocation();
                if (location != null) {
                    boundBuilder.include(new LatLng(location.getLatitude(), location.getLongitude())).build();
                }
                mDriver.onPreSeeAll();
                LatLngBounds latLngBounds1 = boundBuilder.build();
                latLngBounds1 = MapUtil.getDisplayBounds(latLngBounds1, tempBound);
                if (latLngBounds1 != null) {
                    Rect rect = getMapPadding();
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds1, rect.left, rect.right, rect.top, rect.bottom));
                }
            }
            if (mHandler != null) {
                if (!isSetCameraChangeListener) {
                    // The listener was detached by remove above, so it is attached again 200 ms
                    // later through the handler.
                    mHandler.sendEmptyMessageDelayed(Handler.WHAT_ADD_CAMERA_CHANGE_LISTENER, 200);
                }
            }
            // Only a response for the current room updates this timestamp, which is the start of
            // refresh's 2 s window.
            mPreUpdateTime = System.currentTimeMillis();
        }
    }

    @Override
    void onRoomAroundRespError() {
        remove();
        if (mHandler != null && UPDATE_MARKER_INTERVAL_TIME != 0) {
            if (!mHandler.hasMessages(Handler.WHAT_REQUEST_AROUND)) {
                mHandler.sendEmptyMessageDelayed(Handler.WHAT_REQUEST_AROUND, UPDATE_MARKER_INTERVAL_TIME);
            }
        }
    }
}
