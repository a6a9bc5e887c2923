/*
 * Carries one map point of interest between Android components via Parcelable: name, district,
 * target and current positions, city code, POI id, and an id that stays -1 until set_id is called.
 * It can also be filled from a RoomDestination with set.
 */
package net.fennora.sytaren.navi.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

public class MapPoiData implements Parcelable {

    private int id = -1;

    private String name;
    private String district;
    private LatLng point;
    private LatLng currentPoint;
    private String cityCode;
    private String poiId;

    public MapPoiData() {

    }

    public String getCityCode() {
        return cityCode;
    }

    public LatLng getCurrentPoint() {
        return currentPoint;
    }

    public String getDistrict() {
        return district;
    }

    public String getName() {
        return name;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLng getPoint() {
        return point;
    }

    public int get_id() {
        return id;
    }

    /**
     * Copies only point, currentPoint, name and district, so id, cityCode and poiId keep whatever
     * they held before.
     */
    public void set(RoomDestination daoDestination) {
        this.point = daoDestination.getPoint();
        this.currentPoint = daoDestination.getCurrentPoint();
        this.name = daoDestination.getName();
        this.district = daoDestination.getDistrict();
    }


    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCurrentPoint(LatLng currentPoint) {
        this.currentPoint = currentPoint;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setPoint(LatLng point) {
        this.point = point;
    }

    public void set_id(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly,
        // because a Parcel is read by position and reordering either side shifts every later
        // field.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.district);
        dest.writeParcelable(this.point, flags);
        dest.writeParcelable(this.currentPoint, flags);
        dest.writeString(this.cityCode);
        dest.writeString(this.poiId);
    }

    protected MapPoiData(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.district = in.readString();
        // LatLng's class loader is passed so that readParcelable can rebuild the LatLng objects
        // stored by writeParcelable.
        this.point = in.readParcelable(LatLng.class.getClassLoader());
        this.currentPoint = in.readParcelable(LatLng.class.getClassLoader());
        this.cityCode = in.readString();
        this.poiId = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances, and arrays of them, when unparceling.
     */
    public static final Creator<MapPoiData> CREATOR = new Creator<MapPoiData>() {
        @Override
        public MapPoiData createFromParcel(Parcel source) {
            return new MapPoiData(source);
        }

        @Override
        public MapPoiData[] newArray(int size) {
            return new MapPoiData[size];
        }
    };
}
