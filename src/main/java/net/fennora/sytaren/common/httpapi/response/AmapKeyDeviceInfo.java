/*
 * Holds a device id, a license id, a binding date string and an integer license type, with four
 * named int constants for that type; it is a plain holder with accessors and a toString.
 */
package net.fennora.sytaren.common.httpapi.response;

public class AmapKeyDeviceInfo {
    /**
     * Named values for gaode_license_type; neither the field nor its setter checks against them,
     * so any int is stored as given.
     */
    public final static int GAODE_LICENSE_TYPE_NONE = 0;
    public final static int GAODE_LICENSE_TYPE_MOTO = 1;
    public final static int GAODE_LICENSE_TYPE_ELE_BIKE = 2;
    public final static int GAODE_LICENSE_TYPE_MOTO_AND_BIKE = 3;

    private String device_id;
    private String license_id;
    private String binding_date;
    private int gaode_license_type;

    public AmapKeyDeviceInfo() {
    }

    /**
     * Leaves binding_date null and gaode_license_type at 0, so an object made as new
     * AmapKeyDeviceInfo("d", "l") reports GAODE_LICENSE_TYPE_NONE until setGaode_license_type is
     * called.
     */
    public AmapKeyDeviceInfo(String deviceId, String licenseId) {
        device_id = deviceId;
        license_id = licenseId;
    }

    public String getBinding_date() {
        return binding_date;
    }

    public String getDevice_id() {
        return device_id;
    }

    public int getGaode_license_type() {
        return gaode_license_type;
    }

    public String getLicense_id() {
        return license_id;
    }

    public void setBinding_date(String binding_date) {
        this.binding_date = binding_date;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setGaode_license_type(int gaode_license_type) {
        this.gaode_license_type = gaode_license_type;
    }

    public void setLicense_id(String license_id) {
        this.license_id = license_id;
    }

    @Override
    public String toString() {
        return "AmapKeyDeviceInfo{" +
                "device_id='" + device_id + '\'' +
                ", license_id='" + license_id + '\'' +
                ", binding_date='" + binding_date + '\'' +
                ", gaode_license_type='" + gaode_license_type + '\'' +
                '}';
    }
}
