/*
 * Holds one user setting, made of an int id, a name and an int value, and is Parcelable so it can
 * be passed between Android components. writeToParcel stores id, name and value in that order, and
 * the protected constructor, reached via CREATOR, reads them back in the same order.
 */
package net.fennora.sytaren.common.httpapi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserSettingsEntity implements Parcelable {

    public static final Creator<UserSettingsEntity> CREATOR = new Creator<UserSettingsEntity>() {
        @Override
        public UserSettingsEntity createFromParcel(Parcel in) {
            return new UserSettingsEntity(in);
        }

        @Override
        public UserSettingsEntity[] newArray(int size) {
            return new UserSettingsEntity[size];
        }
    };

    private int id;
    private String setting_name;
    private int setting_value;

    public UserSettingsEntity() {
    }

    /**
     * Reads must stay in the order id, name, value to match writeToParcel. The two ints sit on
     * either side of the string, so swapping them would silently exchange id and value.
     */
    protected UserSettingsEntity(Parcel in) {
        id = in.readInt();
        setting_name = in.readString();
        setting_value = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getSetting_name() {
        return setting_name;
    }

    public int getSetting_value() {
        return setting_value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSetting_name(String setting_name) {
        this.setting_name = setting_name;
    }

    public void setSetting_value(int setting_value) {
        this.setting_value = setting_value;
    }

    @Override
    public String toString() {
        return "UserSettingsEntity{" +
                "id=" + id +
                ", setting_name='" + setting_name + '\'' +
                ", setting_value=" + setting_value +
                '}';
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(setting_name);
        dest.writeInt(setting_value);
    }
}
