package net.fennora.sytaren.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A spot on the map around a room: its position, how many members are there and (some of) them.
 */
public class IRoomAroundData implements Parcelable {
    private double latitude;
    private double longitude;
    /**
     * Count of members at the spot; the user list may hold fewer of them.
     */
    private int number;
    private ArrayList<IUser> user;

    public IRoomAroundData() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public ArrayList<IUser> getUser() {
        return user;
    }

    public void setUser(ArrayList<IUser> user) {
        this.user = user;
    }

    /**
     * Reads must match writeToParcel in order: latitude, longitude, number, users.
     */
    protected IRoomAroundData(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        number = in.readInt();
        // A null list written by writeTypedList reads back as null, not as an empty list.
        user = in.createTypedArrayList(IUser.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(number);
        dest.writeTypedList(user);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IRoomAroundData> CREATOR = new Creator<IRoomAroundData>() {
        @Override
        public IRoomAroundData createFromParcel(Parcel in) {
            return new IRoomAroundData(in);
        }

        @Override
        public IRoomAroundData[] newArray(int size) {
            return new IRoomAroundData[size];
        }
    };
}
