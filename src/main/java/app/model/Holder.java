package app.model;

import java.util.List;

/**
 * Reply of the vendor server's recommendation request (…/navipoi/recommend): the places
 * recommended around a point, {statusCode, data: [...]}.
 */
public class Holder {
    public int statusCode;
    public List<HolderEntry> data;

    /** One recommended place. */
    public static class HolderEntry {
        public String title;
        public String subtitle;
        public String address;
        public String province;
        public String city;
        public String district;
        public String picUrl;
        public double latitude;
        public double longitude;

        public HolderEntry() {
        }

    }
}
