package net.fennora.sytaren.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the follow lists: the user followed (or following) and since when.
 */
public class IUserFollow implements Parcelable {
    private String userId;
    private String name;
    private String avatar;
    private long time;

    /**
     * Fields are set only by the constructors; there are no setters.
     */
    public IUserFollow(String userId, String name, String avatar, long time) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getTime() {
        return time;
    }

    /**
     * Reads must match writeToParcel: userId, name, avatar, time.
     */
    protected IUserFollow(Parcel in) {
        userId = in.readString();
        name = in.readString();
        avatar = in.readString();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IUserFollow> CREATOR = new Creator<IUserFollow>() {
        @Override
        public IUserFollow createFromParcel(Parcel in) {
            return new IUserFollow(in);
        }

        @Override
        public IUserFollow[] newArray(int size) {
            return new IUserFollow[size];
        }
    };
}
