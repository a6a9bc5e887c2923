/*
 * Holds credits, experience and level as three strings and can pass through an Android Parcel; its
 * fields, Parcel constructor and writeToParcel match BeforeEntity one for one.
 */
package net.fennora.sytaren.common.httpapi.response;

import android.os.Parcel;
import android.os.Parcelable;

public class AfterEntity extends BaseResponse implements Parcelable {

    /**
     * Values are kept as text, not numbers, so nothing here parses or checks them; each stays null
     * until it is set or read from a parcel.
     */
    private String credits;
    private String experience;
    private String level;

    public AfterEntity() {
    }

    /**
     * Reads credits, experience and level in that order, the same order writeToParcel writes them;
     * changing the order on only one side would put each value into the wrong field.
     */
    protected AfterEntity(Parcel in) {
        credits = in.readString();
        experience = in.readString();
        level = in.readString();
    }

    public static final Creator<AfterEntity> CREATOR = new Creator<AfterEntity>() {
        @Override
        public AfterEntity createFromParcel(Parcel in) {
            return new AfterEntity(in);
        }

        @Override
        public AfterEntity[] newArray(int size) {
            return new AfterEntity[size];
        }
    };

    public String getCredits() {
        return credits;
    }

    public String getExperience() {
        return experience;
    }

    public String getLevel() {
        return level;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "AfterEntity{" +
                "credits='" + credits + '\'' +
                ", experience='" + experience + '\'' +
                ", level='" + level + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(credits);
        dest.writeString(experience);
        dest.writeString(level);
    }
}
