/*
 * Holds credits, experience and level as three strings and can pass through an Android Parcel; it
 * has the same shape and parcel layout as AfterEntity.
 */
package net.fennora.sytaren.common.httpapi.response;

import android.os.Parcel;
import android.os.Parcelable;

public class BeforeEntity extends BaseResponse implements Parcelable {

    /**
     * All three values are plain text with no parsing or range check; each is null until a setter
     * runs or a parcel supplies it.
     */
    private String credits;
    private String experience;
    private String level;

    public BeforeEntity() {
    }

    /**
     * Reads credits, experience and level in the order writeToParcel writes them; keeping both
     * methods in step is what makes a written BeforeEntity come back with each value in its own
     * field.
     */
    protected BeforeEntity(Parcel in) {
        credits = in.readString();
        experience = in.readString();
        level = in.readString();
    }

    public static final Creator<BeforeEntity> CREATOR = new Creator<BeforeEntity>() {
        @Override
        public BeforeEntity createFromParcel(Parcel in) {
            return new BeforeEntity(in);
        }

        @Override
        public BeforeEntity[] newArray(int size) {
            return new BeforeEntity[size];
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
        return "BeforeEntity{" +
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
