/*
 * Parcelable record with six String fields covering ids, a reminder time and day, a route
 * direction and an active flag. writeToParcel and the Parcel constructor handle the fields in
 * declaration order, and both must keep that order. Every value, including the time, day and flag,
 * stays as text; nothing here parses or checks it.
 */
package net.fennora.sytaren.common.httpapi.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提醒Bean
 */

public class UserRemindEntity implements Parcelable {

    private String id;

    private String user_id;

    /**
     * Free text; no time format is checked here.
     */
    private String remind_time;

    /**
     * Free text like remind_time; it is stored and parcelled without any parsing.
     */
    private String remind_day;

    private String route_direct;

    /**
     * A string rather than a boolean, so callers compare its text themselves.
     */
    private String is_active;

    public UserRemindEntity() {

    }

    /**
     * Reads the six strings in declaration order, the same order writeToParcel uses.
     */
    protected UserRemindEntity(Parcel in) {
        id = in.readString();
        user_id = in.readString();
        remind_time = in.readString();
        remind_day = in.readString();
        route_direct = in.readString();
        is_active = in.readString();
    }

    /**
     * Android rebuilds parcelled instances through this public static field, which must be named
     * CREATOR.
     */
    public static final Creator<UserRemindEntity> CREATOR = new Creator<UserRemindEntity>() {
        @Override
        public UserRemindEntity createFromParcel(Parcel in) {
            return new UserRemindEntity(in);
        }

        @Override
        public UserRemindEntity[] newArray(int size) {
            return new UserRemindEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getIs_active() {
        return is_active;
    }

    public String getRemind_day() {
        return remind_day;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public String getRoute_direct() {
        return route_direct;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public void setRemind_day(String remind_day) {
        this.remind_day = remind_day;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    public void setRoute_direct(String route_direct) {
        this.route_direct = route_direct;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the strings in declaration order; adding a field means adding it at the same position
     * in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(user_id);
        dest.writeString(remind_time);
        dest.writeString(remind_day);
        dest.writeString(route_direct);
        dest.writeString(is_active);
    }
}
