/*
 * Clusters room members into a fixed grid of screen cells so that users who fall in the same cell
 * share one map marker. Callbacks that add, remove or move a user update the id-keyed users map
 * under the object lock and then redraw. onInitOnlineUser builds the grid from the map view size
 * and seeds the map from the room's online users. refresh projects each tracked user to a screen
 * point, drops it into the first cell that contains it, and then puts every cell on the map.
 * Clicks are resolved back to the users of the cell that owns the tapped marker.
 */
package net.fennora.sytaren.navi.helper;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.helper.bean.ImMultiUserMarker;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;

/**
 * 针对方案C的marker 处理逻辑 </p>
 */

public class PlanCMarkerHelper extends UserMarkerHelper {

    /**
     * Grid cells, each an ImMultiUserMarker bound to one screen rectangle; built in
     * onInitOnlineUser and reused across every refresh.
     */
    private Set<ImMultiUserMarker> markers;
    /**
     * Users to draw, keyed by id so a repeated add or location update replaces the earlier entry
     * instead of duplicating it.
     */
    private ConcurrentMap<String, IUser> users;

    public PlanCMarkerHelper(View mapView, AMap aMap, IMarkerAction delegate) {
        super(mapView, aMap, delegate);
        markers = Collections.synchronizedSet(new HashSet<>());
        users = new ConcurrentHashMap<>();
    }

    @Override
    protected LatLngBounds.Builder getMemberBoundsBuilder() {
        // Covers every tracked user; when the map is empty, nothing is included in the returned
        // builder.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (IUser user : users.values()) {
            if (user != null) {
                LatLng point = new LatLng(user.getLatitude(), user.getLongitude());
                builder.include(point);
            }
        }
        return builder;
    }

    @Override
    public synchronized void onAddUser(IUser user) {
        L.p(TAG, "onAddUser() " + user);
        // Users that fail isCoordinateValid are neither stored nor redrawn.
        if (isCoordinateValid(user)) {
            users.put(user.getId(), user);
            refresh();
        }
    }

    @Override
    protected void onClear() {
        // Destroys all cells and forgets all users, so the grid must be rebuilt by
        // onInitOnlineUser before refresh can place anything again.
        for (ImMultiUserMarker marker : markers) {
            if (marker != null) marker.destroy();
        }
        markers.clear();
        users.clear();
    }

    @Override
    public List<IUser> onClick(Marker marker) {
        // Linear search for the cell whose map marker equals the tapped one; returns null when the
        // marker belongs to no cell.
        for (ImMultiUserMarker multiUserMarker : markers) {
            Marker myMarker = multiUserMarker.getMarker();
            if (myMarker != null && myMarker.equals(marker)) {
                return multiUserMarker.getUsers();
            }
        }
        return null;
    }

    @Override
    protected void onInitOnlineUser(IRoom room, boolean init) {
        // Default grid is 12 columns by 9 rows (108 cells); when getCurrentDriverType returns 6 it
        // becomes 6 by 6 (36 cells).
        int num = 12;
        int rows = 9;
        if (mAction != null && mAction.getCurrentDriverType() == 6) {
            num = 6;
            rows = 6;
        }
        if (mMapView != null && mActivity != null) {
            // Integer division: a 1085 px wide view gives w = 90, so the cells span 0 to 1080 and
            // the last 5 px lie outside every cell.
            int w = mMapView.getWidth() / num;
            int h = mMapView.getHeight() / rows;
            for (int pos = 0; pos < rows; pos++) {
                for (int i = 0; i < num; i++) {
                    // With w = 90 and h = 200, column i = 2 in row pos = 1 gives Rect(180, 200,
                    // 270, 400).
                    Rect point = new Rect(i * w, pos * h, i * w + w, pos * h + h);
                    markers.add(new ImMultiUserMarker(mActivity, point));
                }
            }
        }
        // This local list shadows the field, which is why the loop below writes through
        // this.users.
        List<IUser> users = room.getOnlineUsers();
        if (!users.isEmpty()) {
            String selfId = Accounts.getUserId(mActivity);
            for (IUser user : users) {
                if (user == null) continue;
                // Skips the signed-in account, so the local user never gets a grid marker.
                if (!TextUtils.isEmpty(selfId) && selfId.equals(user.getId())) continue;
                if (isCoordinateValid(user)) {
                    this.users.put(user.getId(), user);
                }
            }
            if (this.users.isEmpty()) {
                setOnCameraChangeListener(); // 在线用户都经纬度为(0,0)需要额外添加监听
            } else {
                // The users map is non-empty here, so add2Map runs with at least one user; refresh
                // below then redraws the cells.
                add2Map(init);
            }
            refresh();
        } else {
            setOnCameraChangeListener();
        }
    }

    @Override
    public synchronized void onRemoveUser(IUser user) {
        L.p(TAG, "onRemoveUser() " + user);
        if (user != null) {
            users.remove(user.getId());
            refresh();
        }
    }

    @Override
    public synchronized void onUserUpdateLocation(IUser user) {
        L.p(TAG, "onUserUpdateLocation() " + user);
        if (isCoordinateValid(user)) {
            users.put(user.getId(), user);
            // Calls onRefresh rather than refresh, unlike onAddUser and onRemoveUser.
            onRefresh();
        }
    }


    /**
     * @description 执行刷新操作
     */
    @Override
    public synchronized void refresh() {
        // Every cell is destroyed before users are assigned again, so a user who moved ends up in
        // its new cell only.
        for (ImMultiUserMarker marker : markers) {
            if (marker != null) marker.destroy();
        }
        for (IUser user : users.values()) {
            // Users for which getScreenPointUser returns null are left out of this pass.
            IUser screenUser = getScreenPointUser(user);
            if (screenUser == null) continue;

            Point p = screenUser.getPoint();
            ImMultiUserMarker userMarker = null;
            if (p != null) {
                // The first cell whose contains accepts the point wins; a point in no cell, or a
                // null point, leaves the user unplaced.
                for (ImMultiUserMarker marker : markers) {
                    if (marker.contains(p)) {
                        userMarker = marker;
                        break;
                    }
                }
            }
            if (userMarker != null) {
                userMarker.add(screenUser);
            }
        }
        // Cells go onto the map only after all users have been assigned, and only when an AMap
        // instance is present.
        if (mAMap != null) {
            for (ImMultiUserMarker marker : markers) {
                if (marker != null) {
                    marker.add2Map(mAMap);
                }
            }
        }
    }
}
