package net.sytaren.baidumap.model;

/**
 * A place kept in the search history.
 */
public class StoragePoiInfo {
    private String name;
    private String address;
    private String uid;
    private double latitude;
    private double longitude;

    /**
     * Fields stay null and 0, so isLatLngValid is false until they are filled.
     */
    public StoragePoiInfo() {
    }

    public StoragePoiInfo(SuggestionNode node) {
        name = node.name;
        // The node's description is kept as address, and toNode maps it back.
        address = node.description;
        uid = node.uid;
        latitude = node.latitude;
        longitude = node.longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getUid() {
        return uid;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Coordinates within the earth's range and not both zero. */
    public boolean isLatLngValid() {
        // (0, 0) is rejected, as are (91, 10) and NaN. (39.9, 116.4) passes, and exactly 90 or 180
        // is allowed.
        return !(latitude == 0 && longitude == 0)
                && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    /**
     * This builds a new node each call. Changing it doesn't change this record.
     */
    public SuggestionNode toNode() {
        return new SuggestionNode.Builder().name(name).description(address).uid(uid)
                .latitude(latitude).longitude(longitude).build();
    }
}
