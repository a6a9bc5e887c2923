package app.model;

/**
 * Reply of the vendor server's POI detail request (…/navipoi/detail).
 */
public class PoiDetailResult {
    public int statusCode;
    public String message;
}
