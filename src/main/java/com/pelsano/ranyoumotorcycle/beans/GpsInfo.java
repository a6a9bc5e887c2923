/*
 * Holds one position fix as latitude, longitude, heading and report time. It is filled either
 * through the four-argument constructor or through the no-argument constructor followed by
 * setters.
 */
package com.pelsano.ranyoumotorcycle.beans;

public class GpsInfo {
    /**
     * These are Double wrappers, so latitude and longitude can be null, as they are after the
     * no-argument constructor. Unboxing a null one into a double throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    private int heading;
    private String reportTime;

    public GpsInfo() {

    }

    public GpsInfo(Double latitude, Double longitude, int heading, String reportTime) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.heading = heading;
        this.reportTime = reportTime;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public int getHeading() {
        return heading;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public String getReportTime() {
        return reportTime;
    }
}
