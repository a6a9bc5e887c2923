package net.fennora.sytaren.speech.txz.tmp;

/**
 * A position handed to the engine. Longitude comes first, as the engine expects.
 */
public class ITmpDataLocation {
    private final double lng;
    private final double lat;
    private final double altitude;
    private final float direction;
    private final float speed;
    private final float accuracy;

    /**
     * Longitude comes before latitude, and both are double, so swapping them still compiles.
     * Example: (116.4, 39.9) is lng 116.4, lat 39.9.
     */
    public ITmpDataLocation(double lng, double lat, double altitude, float direction, float speed, float accuracy) {
        this.lng = lng;
        this.lat = lat;
        this.altitude = altitude;
        this.direction = direction;
        this.speed = speed;
        this.accuracy = accuracy;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getDirection() {
        return direction;
    }

    public float getSpeed() {
        return speed;
    }

    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public String toString() {
        // Leaves out altitude, direction and accuracy, so this is not a full dump of the position.
        return "ITmpDataLocation{lng=" + lng + ", lat=" + lat + ", speed=" + speed + '}';
    }
}
