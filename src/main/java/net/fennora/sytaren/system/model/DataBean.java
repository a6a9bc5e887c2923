/*
 * Carries offline map state between Android components through a Parcel: the city being worked on,
 * the national overview, and three city/province list pairs for downloading, downloaded and
 * available data. Each field has a plain getter and setter that hands out and stores the object
 * itself, so callers share the lists with the bean. writeToParcel and the protected Parcel
 * constructor must read and write the same fields in the same order, and CREATOR rebuilds
 * instances through that constructor.
 */
package net.fennora.sytaren.system.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;

import java.util.ArrayList;

public class DataBean implements Parcelable {

    // 当前正在操作的城市
    private OfflineMapCity mCurrentCity;

    public OfflineMapCity getmCurrentCity() {
        return mCurrentCity;
    }

    public void setmCurrentCity(OfflineMapCity mCurrentCity) {
        this.mCurrentCity = mCurrentCity;
    }

    public OfflineMapCity getmNationalOverview() {
        return mNationalOverview;
    }

    public void setmNationalOverview(OfflineMapCity mNationalOverview) {
        this.mNationalOverview = mNationalOverview;
    }

    // 全国概貌数据
    private OfflineMapCity mNationalOverview;

    // 正在下载的城市数据
    private ArrayList<OfflineMapCity> mDownloadingCityList;

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this bean
     * too.
     */
    public ArrayList<OfflineMapCity> getmDownloadingCityList() {
        return mDownloadingCityList;
    }

    public void setmDownloadingCityList(ArrayList<OfflineMapCity> mDownloadingCityList) {
        this.mDownloadingCityList = mDownloadingCityList;
    }

    public ArrayList<OfflineMapProvince> getmDownloadingProvinceList() {
        return mDownloadingProvinceList;
    }

    public void setmDownloadingProvinceList(ArrayList<OfflineMapProvince> mDownloadingProvinceList) {
        this.mDownloadingProvinceList = mDownloadingProvinceList;
    }

    // 正在下载的省份/整省数据
    private ArrayList<OfflineMapProvince> mDownloadingProvinceList;

    // 已下载的城市数据
    private ArrayList<OfflineMapCity> mDownloadOfflineMapCityList;

    public ArrayList<OfflineMapCity> getmDownloadOfflineMapCityList() {
        return mDownloadOfflineMapCityList;
    }

    public void setmDownloadOfflineMapCityList(ArrayList<OfflineMapCity> mDownloadOfflineMapCityList) {
        this.mDownloadOfflineMapCityList = mDownloadOfflineMapCityList;
    }

    public ArrayList<OfflineMapProvince> getmDownloadOfflineMapProvinceList() {
        return mDownloadOfflineMapProvinceList;
    }

    public void setmDownloadOfflineMapProvinceList(ArrayList<OfflineMapProvince> mDownloadOfflineMapProvinceList) {
        this.mDownloadOfflineMapProvinceList = mDownloadOfflineMapProvinceList;
    }

    // 已下载的省份/整省数据
    private ArrayList<OfflineMapProvince> mDownloadOfflineMapProvinceList;

    // 可以下载的城市数据
    private ArrayList<OfflineMapCity> mOfflineMapCityList;

    public ArrayList<OfflineMapCity> getmOfflineMapCityList() {
        return mOfflineMapCityList;
    }

    public void setmOfflineMapCityList(ArrayList<OfflineMapCity> mOfflineMapCityList) {
        this.mOfflineMapCityList = mOfflineMapCityList;
    }

    public ArrayList<OfflineMapProvince> getmOfflineMapProvinceList() {
        return mOfflineMapProvinceList;
    }

    public void setmOfflineMapProvinceList(ArrayList<OfflineMapProvince> mOfflineMapProvinceList) {
        this.mOfflineMapProvinceList = mOfflineMapProvinceList;
    }

    // 可以下载的省份/整省数据
    private ArrayList<OfflineMapProvince> mOfflineMapProvinceList;

    @Override
    public String toString() {
        // Fields appear in the same order in which they are parcelled.
        return "DataModel{" +
                "mCurrentCity=" + mCurrentCity +
                ", mNationalOverview=" + mNationalOverview +
                ", mDownloadingCityList=" + mDownloadingCityList +
                ", mDownloadingProvinceList=" + mDownloadingProvinceList +
                ", mDownloadOfflineMapCityList=" + mDownloadOfflineMapCityList +
                ", mDownloadOfflineMapProvinceList=" + mDownloadOfflineMapProvinceList +
                ", mOfflineMapCityList=" + mOfflineMapCityList +
                ", mOfflineMapProvinceList=" + mOfflineMapProvinceList +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in DataBean(Parcel) exactly: the two single cities
        // first, then the six lists, each city list before its province list.
        dest.writeParcelable(this.mCurrentCity, 0);
        dest.writeParcelable(this.mNationalOverview, 0);
        // A null list is written as a marker that createTypedArrayList reads back as null, so
        // unset lists stay null after a round trip.
        dest.writeTypedList(this.mDownloadingCityList);
        dest.writeTypedList(this.mDownloadingProvinceList);
        dest.writeTypedList(this.mDownloadOfflineMapCityList);
        dest.writeTypedList(this.mDownloadOfflineMapProvinceList);
        dest.writeTypedList(this.mOfflineMapCityList);
        dest.writeTypedList(this.mOfflineMapProvinceList);
    }

    /**
     * Leaves every field null; callers fill the bean through the setters before parcelling it.
     */
    public DataBean() {
    }

    protected DataBean(Parcel in) {
        // The class loader of OfflineMapCity lets readParcelable find that map library class when
        // it rebuilds the object.
        this.mCurrentCity = in.readParcelable(OfflineMapCity.class.getClassLoader());
        this.mNationalOverview = in.readParcelable(OfflineMapCity.class.getClassLoader());
        // Each list is read with the creator of its own element type; swapping a city and a
        // province creator would misread the remaining bytes.
        this.mDownloadingCityList = in.createTypedArrayList(OfflineMapCity.CREATOR);
        this.mDownloadingProvinceList = in.createTypedArrayList(OfflineMapProvince.CREATOR);
        this.mDownloadOfflineMapCityList = in.createTypedArrayList(OfflineMapCity.CREATOR);
        this.mDownloadOfflineMapProvinceList = in.createTypedArrayList(OfflineMapProvince.CREATOR);
        this.mOfflineMapCityList = in.createTypedArrayList(OfflineMapCity.CREATOR);
        this.mOfflineMapProvinceList = in.createTypedArrayList(OfflineMapProvince.CREATOR);
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the protected constructor, and
     * newArray only sizes an empty array.
     */
    public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
        @Override
        public DataBean createFromParcel(Parcel source) {
            return new DataBean(source);
        }

        @Override
        public DataBean[] newArray(int size) {
            return new DataBean[size];
        }
    };
}
