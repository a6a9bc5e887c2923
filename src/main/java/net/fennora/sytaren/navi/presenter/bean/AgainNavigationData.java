package net.fennora.sytaren.navi.presenter.bean;

import com.amap.api.navi.model.NaviLatLng;

/**
 * A navigation to start right after the current one stops (a new destination while navigating):
 * start, end, address, the common destination (order id) and the page that asked
 * (e.g. "ECP_APP_PAGE_NAVI_GAS_STATION").
 */
public class AgainNavigationData {
    /**
     * Start and end are null until set; this holder checks nothing.
     */
    private NaviLatLng start;
    private NaviLatLng end;
    private String address;
    /**
     * -1 until set means no common destination (order id).
     */
    private int order_id = -1;
    /**
     * classFrom only names the asking page; it is not a class reference.
     */
    private String classFrom;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getClassFrom() {
        return classFrom;
    }

    public void setClassFrom(String classFrom) {
        this.classFrom = classFrom;
    }
}
