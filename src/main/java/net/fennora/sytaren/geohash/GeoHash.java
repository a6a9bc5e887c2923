package net.fennora.sytaren.geohash;

/**
 * Geohash of a position: longitude and latitude bits interleaved (longitude first) and written in
 * the geohash base32 alphabet. The talkie and group riding servers exchange positions this way; 12 characters give
 * a cell of a few centimetres.
 */
public class GeoHash {

    /**
     * The index of a character in this alphabet is its 5-bit value.
     */
    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";

    private final String hash;
    private final double minLat;
    private final double maxLat;
    private final double minLon;
    private final double maxLon;

    private GeoHash(String hash, double minLat, double maxLat, double minLon, double maxLon) {
        this.hash = hash;
        this.minLat = minLat;
        this.maxLat = maxLat;
        this.minLon = minLon;
        this.maxLon = maxLon;
    }

    /**
     * The cell of numberOfCharacters base32 characters (1 to 12) that holds the position.
     */
    public static GeoHash withCharacterPrecision(double latitude, double longitude, int numberOfCharacters) {
        // Each character holds 5 bits, so 12 characters give 60 bits.
        if (numberOfCharacters < 1 || numberOfCharacters > 12) {
            throw new IllegalArgumentException("precision must be 1 to 12 characters");
        }
        double[] lat = {-90, 90};
        double[] lon = {-180, 180};
        StringBuilder sb = new StringBuilder(numberOfCharacters);
        // Bits alternate, starting with longitude.
        boolean evenBit = true;
        int bit = 0;
        int ch = 0;
        while (sb.length() < numberOfCharacters) {
            double[] range = evenBit ? lon : lat;
            double value = evenBit ? longitude : latitude;
            double mid = (range[0] + range[1]) / 2;
            ch <<= 1;
            // A value exactly on the midpoint takes the upper half. For (0, 0) the first five bits
            // are 1,1,0,0,0 = 24, so the hash starts with 's'.
            if (value >= mid) {
                ch |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            evenBit = !evenBit;
            // Every 5 bits make one character, most significant bit first; ch is then reset for
            // the next one.
            if (++bit == 5) {
                sb.append(BASE32.charAt(ch));
                bit = 0;
                ch = 0;
            }
        }
        // lat and lon have been narrowed to the bounds of the returned cell.
        return new GeoHash(sb.toString(), lat[0], lat[1], lon[0], lon[1]);
    }

    /**
     * The cell of a geohash string, or null when it is empty or not geohash base32.
     */
    public static GeoHash fromGeohashString(String geohash) {
        if (geohash == null || geohash.isEmpty()) {
            return null;
        }
        double[] lat = {-90, 90};
        double[] lon = {-180, 180};
        boolean evenBit = true;
        // Upper case input is accepted; the stored hash is always lower case.
        String lower = geohash.toLowerCase();
        for (int i = 0; i < lower.length(); i++) {
            int cd = BASE32.indexOf(lower.charAt(i));
            if (cd < 0) {
                return null;
            }
            // mask runs 16, 8, 4, 2, 1, reading the character's bits from the most significant
            // one.
            for (int mask = 16; mask > 0; mask >>= 1) {
                double[] range = evenBit ? lon : lat;
                double mid = (range[0] + range[1]) / 2;
                if ((cd & mask) != 0) {
                    range[0] = mid;
                } else {
                    range[1] = mid;
                }
                evenBit = !evenBit;
            }
        }
        return new GeoHash(lower, lat[0], lat[1], lon[0], lon[1]);
    }

    /**
     * The centre of a geohash string's cell, or null when it cannot be read.
     */
    public static WGS84Point getCoordinate(String geohash) {
        GeoHash gh = fromGeohashString(geohash);
        return gh == null ? null : gh.getBoundingBoxCenterPoint();
    }

    /**
     * The 12-character geohash of a position.
     */
    public static String getGeoHash(double latitude, double longitude) {
        return withCharacterPrecision(latitude, longitude, 12).toBase32();
    }

    public String toBase32() {
        return hash;
    }

    public WGS84Point getBoundingBoxCenterPoint() {
        // The centre lies at most half a cell's width and height from any position encoded into
        // this cell.
        return new WGS84Point((minLat + maxLat) / 2, (minLon + maxLon) / 2);
    }

    @Override
    public String toString() {
        return hash;
    }
}
