package net.fennora.sytaren.navi.driver.bean;

import com.amap.api.maps.model.LatLng;

/**
 * A place shown on the follow (cruise) page, to be saved as a favourite.
 */
public class FollowNewData {
    /**
     * All fields are final and set once in the constructor; any of them may be null, since the
     * constructor does not check.
     */
    private final String addressName;
    private final LatLng endPoint;
    private final String cityCode;
    private final String district;

    public FollowNewData(String addressName, LatLng endPoint, String cityCode, String district) {
        this.addressName = addressName;
        this.endPoint = endPoint;
        this.cityCode = cityCode;
        this.district = district;
    }

    public String getAddressName() {
        return addressName;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }
}
