/*
 * Holds one ad entry: a set of strings, an int stay time and long start and end times, with plain
 * getters and setters. It is Serializable and Parcelable. Parcel writing and reading follow one
 * fixed field order, and the two must stay in step.
 */
package net.fennora.sytaren.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AdsModel implements Serializable, Parcelable {
    /**
     * 权重
     */
    private String weight;
    /**
     * 包名
     */
    private String a_pakcgae;
    /**
     * 广告图路径
     */
    private String path;
    /**
     * 打卡页面的方式
     */
    private String openType;
    /**
     * 跳转链接
     */
    private String link;
    /**
     * 广告标题
     */
    private String title;
    /**
     * 广告id
     */
    private String newsId;
    /**
     * 广告页面停留时间
     */
    private int stayTime;
    /**
     * 广告开始时间
     */
    private long startAt;
    /**
     * 广告结束时间
     */
    private long endAt;


    @Override
    public int describeContents() {
        // Returns 0 because the fields hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order: the seven strings, then stayTime, startAt and endAt.
        // The Parcel constructor must read them in exactly this order, or values land in the wrong
        // fields.
        dest.writeString(this.weight);
        dest.writeString(this.a_pakcgae);
        dest.writeString(this.path);
        dest.writeString(this.openType);
        dest.writeString(this.link);
        dest.writeString(this.title);
        dest.writeString(this.newsId);
        dest.writeInt(this.stayTime);
        dest.writeLong(this.startAt);
        dest.writeLong(this.endAt);
    }


    public AdsModel() {
    }

    /**
     * Reads the fields back in the same order writeToParcel writes them. Adding a field means
     * adding it at the same position in both places.
     */
    protected AdsModel(Parcel in) {
        this.weight = in.readString();
        this.a_pakcgae = in.readString();
        this.path = in.readString();
        this.openType = in.readString();
        this.link = in.readString();
        this.title = in.readString();
        this.newsId = in.readString();
        this.stayTime = in.readInt();
        this.startAt = in.readLong();
        this.endAt = in.readLong();
    }

    /**
     * The Android framework uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AdsModel> CREATOR = new Creator<AdsModel>() {
        @Override
        public AdsModel createFromParcel(Parcel source) {
            return new AdsModel(source);
        }

        @Override
        public AdsModel[] newArray(int size) {
            return new AdsModel[size];
        }
    };

    public String getA_pakcgae() {
        return a_pakcgae;
    }

    public long getEndAt() {
        return endAt;
    }

    public String getLink() {
        return link;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getOpenType() {
        return openType;
    }

    public String getPath() {
        return path;
    }

    public long getStartAt() {
        return startAt;
    }

    public int getStayTime() {
        return stayTime;
    }

    public String getTitle() {
        return title;
    }

    public String getWeight() {
        return weight;
    }

    public void setA_pakcgae(String a_pakcgae) {
        this.a_pakcgae = a_pakcgae;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
