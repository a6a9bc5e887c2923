package net.fennora.sytaren.navi.presenter.bean;

import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.NaviLatLng;

/**
 * A service area or toll gate ahead on the route, copied from the SDK's info so it stays valid
 * after the SDK reuses its object.
 */
public class ServiceAreaInfo {

    private final String name;
    private final int remainDist;
    private final int type;
    private final int detail;
    private final NaviLatLng coordinate;

    /**
     * Each value is read once here, so later changes on the SDK object do not reach this copy.
     * coordinate keeps whatever object the SDK returns; it is not copied here.
     */
    public ServiceAreaInfo(AMapServiceAreaInfo info) {
        this.name = info.getName();
        this.remainDist = info.getRemainDist();
        this.type = info.getType();
        this.detail = info.getDetail();
        this.coordinate = info.getCoordinate();
    }

    public String getName() {
        return name;
    }

    public int getRemainDist() {
        return remainDist;
    }

    public int getType() {
        return type;
    }

    public int getDetail() {
        return detail;
    }

    public NaviLatLng getCoordinate() {
        return coordinate;
    }

    @Override
    public String toString() {
        // detail and coordinate are left out of the log text.
        return "ServiceAreaInfo{name='" + name + "', remainDist=" + remainDist + ", type=" + type + '}';
    }
}
