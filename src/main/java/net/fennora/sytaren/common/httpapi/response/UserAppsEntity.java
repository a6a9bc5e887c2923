/*
 * Parcelable record of one app entry: a display name, a package name, an is_landscape int, a
 * position and an action int. writeToParcel writes name, package, is_landscape and position in
 * that order, and the Parcel constructor must read them in the same order, because a Parcel has no
 * field names and values are matched only by position.
 */
package net.fennora.sytaren.common.httpapi.response;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAppsEntity implements Parcelable {

    private int action;
    private String app_name;
    private String app_package_name;
    /**
     * Kept as an int exactly as delivered, not converted to a boolean.
     */
    private int is_landscape;
    private int position;

    public UserAppsEntity() {

    }

    /**
     * Reads two strings and then two ints, mirroring writeToParcel; swapping any pair on one side
     * only would put values into the wrong fields.
     */
    protected UserAppsEntity(Parcel in) {
        app_name = in.readString();
        app_package_name = in.readString();
        is_landscape = in.readInt();
        position = in.readInt();
    }

    /**
     * Android rebuilds parcelled instances through this public static field, which must be named
     * CREATOR.
     */
    public static final Creator<UserAppsEntity> CREATOR = new Creator<UserAppsEntity>() {
        @Override
        public UserAppsEntity createFromParcel(Parcel in) {
            return new UserAppsEntity(in);
        }

        @Override
        public UserAppsEntity[] newArray(int size) {
            return new UserAppsEntity[size];
        }
    };

    public int getAction() {
        return action;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_package_name() {
        return app_package_name;
    }

    public int getIs_landscape() {
        return is_landscape;
    }

    public int getPosition() {
        return position;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_package_name(String app_package_name) {
        this.app_package_name = app_package_name;
    }

    public void setIs_landscape(int is_landscape) {
        this.is_landscape = is_landscape;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "UserAppsEntity{" +
                "action=" + action +
                ", app_name='" + app_name + '\'' +
                ", app_package_name='" + app_package_name + '\'' +
                ", is_landscape=" + is_landscape +
                ", position=" + position +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used; the four values are written in the order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(app_name);
        dest.writeString(app_package_name);
        dest.writeInt(is_landscape);
        dest.writeInt(position);
    }
}
