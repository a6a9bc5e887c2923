/*
 * Clusters a private room's online users into grid-cell markers drawn on the map. init splits the
 * map view into a grid of MultiUserMarker cells and fills a map of users keyed by id, leaving out
 * the account's own user, null entries and users without a usable location. refresh empties every
 * cell, projects each user to a screen point, puts the user into the first cell whose rectangle
 * holds that point, and then draws all cells. The add and remove callbacks change the user map and
 * redraw at once, while updates redraw only once per report interval. The camera-change listener
 * is attached through a handler message so that camera moves also redraw.
 */
package net.fennora.sytaren.navi.layer.helper;

import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.text.TextUtils;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class PrivateRoomAdapter extends RoomAdapter {
    /**
     * Grid cells built by init. Each cell holds the users whose screen point falls inside its
     * rectangle. remove empties the set, so refresh draws nothing until init runs again.
     */
    private Set<MultiUserMarker> markers = Collections.synchronizedSet(new HashSet<>());
    /**
     * Time in ms of the last throttled redraw in onRefresh. It starts at 0, so the first update
     * after init normally redraws. refresh() itself does not touch it.
     */
    private long lastRefreshTime;
    /**
     * Keyed by user id, so adding or updating the same user again replaces the earlier entry
     * instead of duplicating it.
     */
    private ConcurrentMap<String, IUser> users = new ConcurrentHashMap<>();

    PrivateRoomAdapter(IMirrorTalkieAction driver) {
        super(driver);
    }

    /**
     * Moves the camera so every stored user and the current location fit inside the map padding.
     * It does nothing when there are no users, because the builder stays null, or when no current
     * location is known.
     */
    private void fitAllUsers() {
        LatLngBounds.Builder builder = null;
        if (users.size() > 0) {
            builder = LatLngBounds.builder();
            for (IUser user : users.values()) {
                if (user != null) {
                    builder.include(new LatLng(user.getLatitude(), user.getLongitude()));
                }
            }
        }
        if (builder == null) {
            return;
        }
        // The current location is added to the bounds so the own position stays on screen together
        // with the others.
        Location location = getCurrentLocation();
        if (location == null) {
            return;
        }
        mDriver.onPreSeeAll();
        LatLngBounds latLngBounds = builder.include(new LatLng(location.getLatitude(), location.getLongitude())).build();
        Rect rect = getMapPadding();
        // Padding is passed as left, right, top, bottom, which is the order newLatLngBoundsRect
        // expects.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, rect.left, rect.right, rect.top, rect.bottom));
    }

    @Override
    void onSeeAllClick2(boolean isFit) {
        if (!isFit) {
            fitAllUsers();
        }
        L.d(TAG,"onSeeAllClick()");
        CBThreadPoolExecutor.runOnMainThread(this::refresh, 100);
    }

    @Override
    void onUpdateTimer() {
        refresh();
        // Message 1 is Handler.WHAT_TRY_UPDATE, which calls onUpdateTimer again, so each run
        // schedules the next one. An interval of 0 stops the loop after this pass.
        if (UPDATE_MARKER_INTERVAL_TIME != 0) {
            mHandler.sendEmptyMessageDelayed(1, UPDATE_MARKER_INTERVAL_TIME);
        }
    }

    @Override
    public void init(IRoom room, boolean isSeeAll) {
        super.init(room, isSeeAll);
        // Clears cells, users, pending messages and the camera listener left from an earlier room
        // before the grid is rebuilt.
        remove();
        if (vMapView != null) {
            boolean isLandscape = OrientationManager.get().isLand(vMapView.getContext());
            // n is the column count and m the row count. Example: a portrait view of 1080x1920
            // gives 9 columns of 120 px and 6 rows of 320 px, which is 54 cells. Integer division
            // can leave a strip at the right or bottom that no cell covers, and a user projected
            // there is not drawn.
            int n = isLandscape ? 6 : 9;
            int m = isLandscape ? 9 : 6;
            int w = vMapView.getWidth();
            int h = vMapView.getHeight();
            int width = w / n;
            int height = h / m;
            for (int i = 0; i < m; i++) {
                for (int j = 0; j < n; j++) {
                    Rect rect = new Rect(j * width, i * height, j * width + width, i * height + height);
                    markers.add(new MultiUserMarker(mDriver.getContext(), rect));
                }
            }
        }
        if (markers.size() > 0) {
            List<IUser> onlineUsers = room.getOnlineUsers();
            // An empty room still gets the camera listener, so later camera moves redraw once
            // users arrive.
            if (onlineUsers.isEmpty()) {
                if (!isSetCameraChangeListener) {
                    WeakReferenceHandler handler = mHandler;
                    if(handler != null){
                        handler.sendEmptyMessage(Handler.WHAT_ADD_CAMERA_CHANGE_LISTENER);
                    }
                }
                return;
            }
            // The account's own user is skipped by id, so it never gets a room marker.
            String selfUserId = Accounts.getUserId(mDriver.getContext());
            for (IUser user : onlineUsers) {
                if (user == null) {
                    continue;
                }
                if(!TextUtils.isEmpty(selfUserId) && selfUserId.equals(user.getId())){
                    continue;
                }
                if (!isValidLocation(user)) {
                    continue;
                }
                users.put(user.getId(), user);
            }
            if (!isSetCameraChangeListener) {
                WeakReferenceHandler handler = mHandler;
                if(handler != null){
                    handler.sendEmptyMessage(Handler.WHAT_ADD_CAMERA_CHANGE_LISTENER);
                }
            }
            // The comparison uses the exact class name, so a subclass of that driver would not
            // trigger the fit.
            if (users.size() > 0 && isSeeAll) {
                // 只有在语音时才进行缩放;
                if("net.fennora.sytaren.navi.layer.driver.MirrorTalkieDriver".equals(mDriver.getClass().getName())){
                    fitAllUsers();
                }
            }
        }
    }

    @Override
    public synchronized void onAddUser(IUser user) {
        if (user.isSelf()) {
            L.w(RoomAdapter.TAG, "onAddUser() return because user is self");
            return;
        }
        L.d(TAG, "onAddUser()->user:" + user);
        if (isValidLocation(user)) {
            this.users.put(user.getId(), user);
            refresh();
        }
    }

    @Override
    public final List<IUser> onMarkerClick(Marker marker) {
        for (MultiUserMarker m : markers) {
            Marker m1 = m.getMarker();
            if (m1 != null && m1.equals(marker)) {
                return m.getUsers();
            }
        }
        return null;
    }

    protected final void onRefresh() {
        // An interval of 0 means updates only store the user and never redraw from here.
        if (UPDATE_MARKER_INTERVAL_TIME == 0) {
            return;
        }
        synchronized (this) {
            long currentTime = System.currentTimeMillis();

            // Example with an interval of 5000 ms: after a redraw at t, updates before t+5000 are
            // stored silently, and the first update at or after t+5000 redraws and resets the
            // clock.
            if (currentTime - lastRefreshTime >= UPDATE_MARKER_INTERVAL_TIME) {
                lastRefreshTime = currentTime;
                refresh();
            }
        }
    }

    @Override
    public synchronized void onRemoveUser(IUser user) {
        L.p(TAG, "onRemoveUser()->user:" + user);
        if (user != null) {
            // Removal is by id, so a user object that differs from the stored one but has the same
            // id still removes it.
            this.users.remove(user.getId());
            refresh();
        }
    }

    @Override
    public synchronized void onUpdateUser(IUser user) {
        L.p(TAG, "onUpdateUser()->user:" + user);
        // A user whose new location fails validation is not removed, so the previous entry and
        // position stay in the map.
        if (isValidLocation(user)) {
            this.users.put(user.getId(), user);
            onRefresh();
        }
    }

    @Override
    public void refresh() {
        L.d(TAG, "refresh()");
        // All cells are emptied and taken off the map first, so each pass rebuilds the clustering
        // from the current user map.
        for (MultiUserMarker marker : markers) {
            if (marker == null) {
                continue;
            }
            marker.remove();
        }
        for (IUser user : users.values()) {
            MultiUserMarker result = null;
            if (user != null) {
                double latitude = user.getLatitude();
                double longitude = user.getLongitude();
                // Uses the same check as isValidLocation. A user that fails it, or any user before
                // the map has loaded, is skipped for this pass only and stays in users.
                if (latitude != 0 && longitude != 0 && longitude <= 180 && longitude >= -180 && latitude <= 90 && latitude >= -90) {
                    if (mDriver.isMapLoaded()) {
                        Point screenLocation = mProjection.toScreenLocation(new LatLng(latitude, longitude));
                        // The screen point is stored on the user object itself and is read back
                        // below to pick a cell.
                        user.setPoint(screenLocation);
                    } else {
                        user = null;
                    }
                } else {
                    user = null;
                }
            } else {
                user = null;
            }
            if (user == null) {
                continue;
            }
            Point point = user.getPoint();
            if (point != null) {
                // Rect.contains excludes the right and bottom edges, so neighbouring cells never
                // both match. Points outside the view match no cell, so users off screen are not
                // drawn.
                for (MultiUserMarker marker : markers) {
                    if (marker.contains(point)) {
                        result = marker;
                        break;
                    }
                }
            }
            if (result != null) {
                result.add(user);
            }
        }
        for (MultiUserMarker marker : markers) {
            if (marker == null) {
                continue;
            }
            marker.add2Map(mAMap);
        }
    }

    @Override
    public void remove() {
        // The base class clears messages and the listener. Dropping cells and users here means
        // init must run again before anything is shown.
        super.remove();
        L.ps("RoomAdapter", "remove()");
        for (MultiUserMarker m : markers) {
            if (m == null) {
                continue;
            }
            m.remove();
        }
        markers.clear();
        users.clear();
    }

    /**
     * Rejects null, a latitude or longitude that is exactly 0 (either one alone), and out-of-range
     * values. For example, (0, 116.4) is rejected and (39.9, 116.4) is accepted.
     */
    private static boolean isValidLocation(IUser user) {
        if (user != null) {
            double latitude = user.getLatitude();
            double longitude = user.getLongitude();
            if (latitude != 0 && longitude != 0 && longitude <= 180 && longitude >= -180 && latitude <= 90 && latitude >= -90) {
                return true;
            }
        }
        return false;
    }
}
