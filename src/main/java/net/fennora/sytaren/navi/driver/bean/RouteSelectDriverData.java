package net.fennora.sytaren.navi.driver.bean;

import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

import net.fennora.sytaren.navi.database.model.SearchAddress;

/**
 * The route choice page: start, end, way points, the end's address and the place it came from.
 */
public class RouteSelectDriverData {
    /**
     * ClickSelectDriver fills only start, end and address, so waysList and favorite may be null
     * here.
     */
    private NaviLatLng start;
    private NaviLatLng end;
    private List<NaviLatLng> waysList;
    private String address;
    private SearchAddress favorite;

    public NaviLatLng getStart() {
        return start;
    }

    public void setStart(NaviLatLng start) {
        this.start = start;
    }

    public NaviLatLng getEnd() {
        return end;
    }

    public void setEnd(NaviLatLng end) {
        this.end = end;
    }

    public List<NaviLatLng> getWaysList() {
        return waysList;
    }

    public void setWaysList(List<NaviLatLng> waysList) {
        this.waysList = waysList;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public SearchAddress getFavorite() {
        return favorite;
    }

    public void setFavorite(SearchAddress favorite) {
        this.favorite = favorite;
    }
}
