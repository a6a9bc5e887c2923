/*
 * Adds a center and a radius to the POI search parameters for a nearby search. The constants offer
 * named centers (home, company, current position, destination) and a current-city value. Center
 * and radius are set only by the constructor, and this class has no setters for them.
 */
package net.fennora.sytaren.speech.txz.tmp;

public class ITmpDataNearbyPoiSearchParam extends ITmpDataPoiSearchParam{
    public static final String POI_HOME = "home";
    public static final String POI_COMPANY = "company";
    public static final String POI_CURRENT = "current";
    public static final String POI_DESTINATION = "destination";

    public static final String CITY_CURRENT = "current";

    protected String centerPoi;
    protected String centerCity;
    protected int radius;

    public ITmpDataNearbyPoiSearchParam(String searchKey, String pageInfo, int radius, String centerCity, String centerPoi) {
        super(searchKey, pageInfo);
        this.radius = radius;
        this.centerCity = centerCity;
        this.centerPoi = centerPoi;
    }

    public String getCenterCity() {
        return centerCity;
    }

    public String getCenterPoi() {
        return centerPoi;
    }

    public int getRadius() {
        return radius;
    }
}
