package net.fennora.sytaren.common.base;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.amap3d.database.model.FootMarkModel;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.geohash.GeoHash;
import net.fennora.sytaren.geohash.WGS84Point;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.BaseMapDriver;
import net.fennora.sytaren.navi.fragment.AMapFragment;
import net.fennora.sytaren.navi.fragment.NavigationMapFragment;

/**
 * Opens the phone's map page on a given map driver (AMapFragment reads "TO" and the driver's
 * arguments), or the navigation page.
 */
public class MapSwitchManager {

    /**
     * Created eagerly. The manager holds no state, so all callers share it.
     */
    private static final MapSwitchManager INSTANCE = new MapSwitchManager();

    private MapSwitchManager() {
    }

    public static MapSwitchManager get() {
        return INSTANCE;
    }

    private void open(Bundle args) {
        // Every map route opens a new AMapFragment. Its arguments decide what the page shows.
        ActivityBridge.getImpl().addFragment(new AMapFragment(), args);
    }

    /**
     * The map on its home driver.
     */
    public void toMap() {
        // The empty bundle has no TO key, so the page uses its home driver.
        open(new Bundle());
    }

    /**
     * The map on a driver, for a common destination (order id: 0 home, 1 company).
     */
    public void toMap(int driver, int orderId) {
        Bundle args = new Bundle();
        // AMapFragment reads these keys by exactly these names. Renaming a key here means renaming
        // it there too.
        args.putInt("TO", driver);
        args.putInt("ORDER_ID", orderId);
        open(args);
    }

    /**
     * The navigation page.
     */
    public void toNaviMap() {
        // Goes straight to a NavigationMapFragment without arguments, not through open().
        ActivityBridge.getImpl().addFragment(new NavigationMapFragment());
    }

    public void toMapSearchResult(String keyword, List<SearchAddress> addresses) {
        Bundle args = new Bundle();
        args.putInt("TO", BaseMapDriver.DRIVER_SEARCH_RESULT);
        args.putString("KEY_WORD", keyword);
        // A null list becomes an empty one. Any list is copied into an ArrayList, which
        // putParcelableArrayList requires.
        args.putParcelableArrayList("ADDRESS_LIST", addresses == null ? new ArrayList<>() : new ArrayList<>(addresses));
        open(args);
    }

    /**
     * The route choice from start to end; classFrom names the page that asked.
     */
    public void toMapRouteSelect(int orderId, double startLat, double startLon, double endLat, double endLon,
                                 String address, String classFrom) {
        Bundle args = new Bundle();
        args.putInt("TO", BaseMapDriver.DRIVER_ROUTE_SELECT);
        args.putInt("ORDER_ID", orderId);
        args.putDouble("START_LAT", startLat);
        args.putDouble("START_LON", startLon);
        args.putDouble("END_LAT", endLat);
        args.putDouble("END_LON", endLon);
        args.putString("ADDRESS", address);
        args.putString("FROM_TYPE", classFrom);
        open(args);
    }

    /**
     * The page shown when a navigation ended, with the trip's footprint.
     */
    public void toMapNavigationEnd(FootMarkModel model) {
        Bundle args = new Bundle();
        args.putInt("TO", BaseMapDriver.DRIVER_NAVIGATION_END);
        // The model is stored as a Parcelable exactly as given, including null.
        args.putParcelable("FOOT_MARK", model);
        open(args);
    }

    /**
     * The talkie room on the map.
     */
    public void toMapImDriver() {
        Bundle args = new Bundle();
        args.putInt("TO", BaseMapDriver.DRIVER_TALK_BACK);
        open(args);
    }

    /**
     * Picking a place on the map for a room's destination (order id 8); location is the current
     * destination's geohash, if any.
     */
    public void toMapClickSelect(int orderId, String roomId, String address, String location) {
        Bundle args = new Bundle();
        args.putInt("TO", BaseMapDriver.DRIVER_CLICK_SELECT);
        args.putInt("ORDER_ID", orderId);
        args.putString("ROOM_ID", roomId);
        args.putString("ADDRESS", address);
        // A null or empty location, or a null result from GeoHash.getCoordinate, leaves CUR_LAT
        // and CUR_LON unset.
        if (!TextUtils.isEmpty(location)) {
            WGS84Point point = GeoHash.getCoordinate(location);
            if (point != null) {
                args.putDouble("CUR_LAT", point.getLatitude());
                args.putDouble("CUR_LON", point.getLongitude());
            }
        }
        open(args);
    }
}
