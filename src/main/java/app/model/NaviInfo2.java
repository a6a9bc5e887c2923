package app.model;

import java.io.Serializable;

/**
 * A navigation destination. Posted on the EventBus it starts navigation on the dash
 * (Main2Activity.startNavi); in a Bundle it carries the destination between the search, map and
 * route screens.
 */
public class NaviInfo2 implements Serializable {
    /**
     * Serializable so it can travel in a Bundle. Every field must stay serializable.
     */
    public String name;
    public String title;
    public String poiName;
    public String poiId;
    public String address;
    public String formatAddress;
    public String snippet;
    public String province;
    public String city;
    public String district;
    public double latitude;
    public double longitude;
    /** Set when a new destination is picked while a navigation runs. */
    public boolean arrived;
    /** True: the route is calculated when navigation starts; false: the route planned on the route screen is used. */
    public boolean isDirectNavi = true;
}
