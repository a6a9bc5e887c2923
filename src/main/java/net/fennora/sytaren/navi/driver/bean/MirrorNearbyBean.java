package net.fennora.sytaren.navi.driver.bean;

/**
 * A nearby category on the head unit (gas station, parking, ...) and how far around to search.
 */
public class MirrorNearbyBean {
    private final String name;
    /**
     * The radius is in metres and is fixed for the category when it is built.
     */
    private final int radiusInMeters;

    public MirrorNearbyBean(String name, int radiusInMeters) {
        this.name = name;
        this.radiusInMeters = radiusInMeters;
    }

    public String getName() {
        return name;
    }

    public int getRadiusInMeters() {
        return radiusInMeters;
    }
}
