/*
 * Extends the base entry with list placement, screen orientation, a user-added flag, a user id and
 * a visibility switch. Two entries are equal when their package names match, even across other
 * AppBaseEntity subclasses, and hashCode hashes the same name, so the two agree in sets and maps.
 * getName fills in a missing name on first use, and entries of type 1 report fixed progress and
 * status. Parceling writes the base fields and then this class's fields, some of them a second
 * time, and reading mirrors that order.
 */
package net.fennora.sytaren.thirdapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.thirdapp.util.AppCommonUtils;
import net.fennora.sytaren.utils.L;

public class AppInfo extends AppBaseEntity implements Parcelable, Cloneable {
    static String logTag = AppInfo.class.getSimpleName();

    private int position = -1;           // 排序的位置
    private int orientation;        // 横屏为2,竖屏为1
    private int userSet = 0;             // 用户手动添加标记
    private String userId;             // 用户 id

    /**
     * This field is not written to the parcel, so an unparceled copy starts visible again because
     * this initializer runs.
     */
    private boolean visible = true;

    public AppInfo() {
        super();
    }

    public AppInfo(String packageName) {
        super();
        setPackage_name(packageName);
    }

    /**
     * Calls setPackage_name instead of assigning the field, so the entry gets its page id;
     * is_landscape goes straight into orientation.
     */
    public AppInfo(String packageName, String name, int is_landscape) {
        super();
        setPackage_name(packageName);
        this.name = name;
        this.orientation = is_landscape;
    }


    /**
     * super(in) consumes the base block first; the fields read again here overwrite the base
     * values with the second copies that writeToParcel appended, so both methods must change
     * together.
     */
    protected AppInfo(Parcel in) {
        super(in);
        packageName = in.readString();
        name = in.readString();
        position = in.readInt();
        orientation = in.readInt();
        userSet = in.readInt();
        userId = in.readString();
        progress = in.readInt();
        status = in.readInt();
        type = in.readInt();
    }

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Accepts any AppBaseEntity, so an AppInfo can equal a RecommendApp with the same package;
        // two null package names count as equal.
        if (!(obj instanceof AppBaseEntity)) return false;
        AppBaseEntity other = (AppBaseEntity) obj;
        if (this.packageName == null) {
            return other.packageName == null;
        }
        return this.packageName.equals(other.packageName);
    }

    @Override
    public int hashCode() {
        if (packageName != null) {
            return packageName.hashCode();
        }
        return 0;
    }

    public int getIs_landscape_srceen() {
        return orientation;
    }

    public int getIs_user_set() {
        return userSet;
    }

    @Override
    public String getName() {
        // The looked-up name is cached in the field; if the lookup yields null, the next call
        // tries again.
        if (name == null && packageName != null) {
            name = AppCommonUtils.getAppName(MainApplication.getInstance(), packageName);
        }
        return name;
    }

    @Override
    public String getPackage_name() {
        return packageName;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getProgress() {
        // For type 1 the stored progress is overwritten with 100 when read, so any value set
        // earlier is lost; getStatus does the same with 5.
        if (getType() == 1) {
            progress = 100;
        }
        return progress;
    }

    @Override
    public int getStatus() {
        if (getType() == 1) {
            status = 5;
        }
        return status;
    }

    @Override
    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setIs_landscape_srceen(int is_landscape_srceen) {
        this.orientation = is_landscape_srceen;
    }

    public void setIs_user_set(int is_user_set) {
        this.userSet = is_user_set;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        // An orientation of 1 prints PORT and 2 prints LAND; anything else, such as the default 0,
        // prints UNKNOW.
        return "AppInfo{" +
                " name='" + name + '\'' +
                ", package='" + packageName + '\'' +
                ", orientation='" + (orientation == 1 ? "PORT" : orientation == 2 ? "LAND" : "UNKNOW") + '\'' +
                ", is_user_set='" + userSet + '\'' +
                ", position=" + position +
                ", ecpAppPage=" + ecpAppPage +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeInt(position);
        dest.writeInt(orientation);
        dest.writeInt(userSet);
        dest.writeString(userId);
        dest.writeInt(progress);
        dest.writeInt(status);
        dest.writeInt(type);
    }

    @Override
    public AppInfo clone() {
        try {
            return (AppInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            L.e(logTag, e);
        }
        return null;
    }
}
