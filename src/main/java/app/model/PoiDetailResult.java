package app.model;

import java.util.List;

/**
 * Reply of the vendor server's POI detail request (…/navipoi/detail): {statusCode, message, data}.
 */
public class PoiDetailResult {
    /**
     * Field names mirror the reply's keys statusCode, message and data.
     */
    public int statusCode;
    public String message;
    public Data data;

    /** What the vendor knows of the place: its photos and its introduction. */
    public static class Data {
        public List<String> picUrls;
        public String introduce;
    }
}
