/*
 * Describes one channel audio item and moves it through Android Parcels: an id, title, url, start
 * and end strings, and an int duration. Values are written and read in a fixed order that differs
 * from the field declaration order, so writeToParcel and the Parcel constructor must be edited
 * together.
 */
package net.fennora.sytaren.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelAudio implements Parcelable {

    public static final Creator<ChannelAudio> CREATOR = new Creator<ChannelAudio>() {
        @Override
        public ChannelAudio createFromParcel(Parcel in) {
            return new ChannelAudio(in);
        }

        @Override
        public ChannelAudio[] newArray(int size) {
            return new ChannelAudio[size];
        }
    };
    private int duration;
    private String startAt;
    private String endAt;
    private String uniqId;
    private String title;
    private String url;

    public ChannelAudio() {
    }

    /**
     * Reads in the order uniqId, title, url, startAt, endAt, duration, matching writeToParcel. A
     * mismatch shifts every later value.
     */
    protected ChannelAudio(Parcel in) {
        uniqId = in.readString();
        title = in.readString();
        url = in.readString();
        startAt = in.readString();
        endAt = in.readString();
        duration = in.readInt();

    }

    public int getDuration() {
        return duration;
    }

    public String getEndAt() {
        return endAt;
    }

    public String getStartAt() {
        return startAt;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the uniqId field. The getter and setter keep the uniq_id spelling.
     */
    public String getUniq_id() {
        return uniqId;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniq_id(String uniq_id) {
        this.uniqId = uniq_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqId);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(startAt);
        dest.writeString(endAt);
        dest.writeInt(duration);
    }

    @Override
    public String toString() {
        // Includes only id, title and url; startAt, endAt and duration are left out.
        return "uniq_id:" + uniqId
                + ",title:" + title
                + ",url:" + url;
    }
}
