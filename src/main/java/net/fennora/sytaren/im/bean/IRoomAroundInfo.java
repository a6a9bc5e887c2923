package net.fennora.sytaren.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Members around on the map for a room: the spots, and when the whole room was asked for (all),
 * the box that holds every member.
 */
public class IRoomAroundInfo implements Parcelable {
    private String roomId;
    private boolean all;
    /**
     * The bounds hold values only when all is true; otherwise they stay at 0.
     */
    private double maxLat;
    private double maxLon;
    private double minLat;
    private double minLon;
    private ArrayList<IRoomAroundData> data;

    public IRoomAroundInfo() {
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public double getMaxLat() {
        return maxLat;
    }

    public void setMaxLat(double maxLat) {
        this.maxLat = maxLat;
    }

    public double getMaxLon() {
        return maxLon;
    }

    public void setMaxLon(double maxLon) {
        this.maxLon = maxLon;
    }

    public double getMinLat() {
        return minLat;
    }

    public void setMinLat(double minLat) {
        this.minLat = minLat;
    }

    public double getMinLon() {
        return minLon;
    }

    public void setMinLon(double minLon) {
        this.minLon = minLon;
    }

    public ArrayList<IRoomAroundData> getData() {
        return data;
    }

    public void setData(ArrayList<IRoomAroundData> data) {
        this.data = data;
    }

    /**
     * Field order here must match writeToParcel exactly; the box is sent even when all is false.
     */
    protected IRoomAroundInfo(Parcel in) {
        roomId = in.readString();
        all = in.readByte() != 0;
        maxLat = in.readDouble();
        maxLon = in.readDouble();
        minLat = in.readDouble();
        minLon = in.readDouble();
        // A null data list survives the round trip as null.
        data = in.createTypedArrayList(IRoomAroundData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        // The flag goes as a byte and reads back true for any non-zero value.
        dest.writeByte((byte) (all ? 1 : 0));
        dest.writeDouble(maxLat);
        dest.writeDouble(maxLon);
        dest.writeDouble(minLat);
        dest.writeDouble(minLon);
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IRoomAroundInfo> CREATOR = new Creator<IRoomAroundInfo>() {
        @Override
        public IRoomAroundInfo createFromParcel(Parcel in) {
            return new IRoomAroundInfo(in);
        }

        @Override
        public IRoomAroundInfo[] newArray(int size) {
            return new IRoomAroundInfo[size];
        }
    };
}
