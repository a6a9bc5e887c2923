package net.fennora.sytaren.navi.driver.bean;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fennora.sytaren.amap3d.database.model.FootMarkModel;

/**
 * What the map drivers hand each other when one replaces another: the pages it came from (a stack
 * of driver types, for going back) and the data of the page to show.
 */
public class DriverData {
    /**
     * This is a stack. After setFrom(A) and then setFrom(B), popFrom returns B, then A, then -1.
     */
    private final Deque<Integer> froms = new ArrayDeque<>();
    /**
     * Defaults to 0, which ClickSelectDriver treats as "set home" unless it is set.
     */
    private int orderId;
    private String classFrom;
    private RouteSelectDriverData routeSelectDriverData;
    private SearchResultDriverData searchResultDriverData;
    private ClickSelectDriverData clickSelectDriverData;
    private NearbyDriverData nearbyDriverData;
    private FootMarkModel footMarkModel;

    /**
     * Records the driver type the next page was opened from.
     */
    public void setFrom(int from) {
        froms.push(from);
    }

    /**
     * Takes the last page opened from; -1 when there is none.
     */
    public int popFrom() {
        Integer from = froms.poll();
        // Returning -1 for an empty stack means callers must treat -1 as "no previous page", never
        // as a driver type.
        return from == null ? -1 : from;
    }

    /**
     * The last page opened from, kept; -1 when there is none.
     */
    public int getFromNoPop() {
        // Same as popFrom but leaves the stack unchanged.
        Integer from = froms.peek();
        return from == null ? -1 : from;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getClassFrom() {
        return classFrom;
    }

    public void setClassFrom(String classFrom) {
        this.classFrom = classFrom;
    }

    public RouteSelectDriverData getRouteSelectDriverData() {
        return routeSelectDriverData;
    }

    public void setRouteSelectDriverData(RouteSelectDriverData routeSelectDriverData) {
        this.routeSelectDriverData = routeSelectDriverData;
    }

    public SearchResultDriverData getSearchResultDriverData() {
        return searchResultDriverData;
    }

    public void setSearchResultDriverData(SearchResultDriverData searchResultDriverData) {
        this.searchResultDriverData = searchResultDriverData;
    }

    public ClickSelectDriverData getClickSelectDriverData() {
        return clickSelectDriverData;
    }

    public void setClickSelectDriverData(ClickSelectDriverData clickSelectDriverData) {
        this.clickSelectDriverData = clickSelectDriverData;
    }

    public NearbyDriverData getNearbyDriverData() {
        return nearbyDriverData;
    }

    public void setNearbyDriverData(NearbyDriverData nearbyDriverData) {
        this.nearbyDriverData = nearbyDriverData;
    }

    public FootMarkModel getFootMarkModel() {
        return footMarkModel;
    }

    public void setFootMarkModel(FootMarkModel footMarkModel) {
        this.footMarkModel = footMarkModel;
    }
}
