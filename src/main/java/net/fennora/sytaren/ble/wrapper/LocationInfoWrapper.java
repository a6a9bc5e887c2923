package net.fennora.sytaren.ble.wrapper;

/** The rider's position for the BLE HUD's location packet. */
public class LocationInfoWrapper {
    private final double longitude;
    private final double latitude;

    /**
     * Both values are in degrees; longitude comes first, the order PacketLocationResponse packs
     * them.
     */
    public LocationInfoWrapper(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
