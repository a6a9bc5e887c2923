package app.model;

/**
 * Posted (sticky) with the first location fix that has a city.
 */
public class LocationEvent {
    public final String city;
    public final String province;
    /** Name of the place of the fix (its POI name). */
    public final String region;

    /**
     * Values are fixed at construction, so a later fix needs a new event.
     */
    public LocationEvent(String city, String province, String region) {
        this.city = city;
        this.province = province;
        this.region = region;
    }
}
