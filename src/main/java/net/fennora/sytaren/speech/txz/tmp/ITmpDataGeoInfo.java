package net.fennora.sytaren.speech.txz.tmp;

/**
 * The current position with its address, for the engine's "where am I" answers.
 */
public class ITmpDataGeoInfo {
    /**
     * Every field starts null or 0 and is filled only by its setter; nothing checks them against
     * location.
     */
    private ITmpDataLocation location;
    private String country;
    private String province;
    private String city;
    /**
     * city_code and ad_code stay 0 until set, and a 0 cannot be told apart from a real code of 0.
     */
    private int city_code;
    private int ad_code;
    private String street;
    private String street_num;
    /**
     * The free-form address line is set on its own; street and street_num are not built from it.
     */
    private String address_detail;

    public ITmpDataLocation getLocation() {
        return location;
    }

    public void setLocation(ITmpDataLocation location) {
        this.location = location;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCity_code() {
        return city_code;
    }

    public void setCity_code(int city_code) {
        this.city_code = city_code;
    }

    public int getAd_code() {
        return ad_code;
    }

    public void setAd_code(int ad_code) {
        this.ad_code = ad_code;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet_num() {
        return street_num;
    }

    public void setStreet_num(String street_num) {
        this.street_num = street_num;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }
}
