/*
 * Parcelable user profile made of twelve String fields with plain getters and setters. Parcel
 * order does not follow declaration order: after my_car come birth_year, credits, experience,
 * level, total_distance and total_report, and personalized_signature comes last. writeToParcel and
 * the Parcel constructor both follow that order, and it has to stay the same on both sides,
 * because a Parcel matches values by position, not by name.
 */
package net.fennora.sytaren.common.httpapi.response;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoEntity implements Parcelable {

    private String nick_name;
    private String user_avatar;
    /**
     * Stored as text, with no format check here.
     */
    private String phone_num;
    private String gender;
    private String my_car;
    /**
     * Declared sixth but written to and read from the Parcel last.
     */
    private String personalized_signature;
    private String birth_year;
    /**
     * level, experience, credits, total_distance and total_report hold numbers as text; callers
     * parse them if they need arithmetic.
     */
    private String level;
    private String experience;
    private String credits;
    private String total_distance;
    private String total_report;

    public UserInfoEntity() {
    }

    /**
     * Read order must match writeToParcel exactly; since every value is a string, a mismatch gives
     * no error, it just puts text into the wrong fields.
     */
    protected UserInfoEntity(Parcel in) {
        nick_name = in.readString();
        user_avatar = in.readString();
        phone_num = in.readString();
        gender = in.readString();
        my_car = in.readString();
        birth_year = in.readString();
        credits = in.readString();
        experience = in.readString();
        level = in.readString();
        total_distance = in.readString();
        total_report = in.readString();
        personalized_signature = in.readString();
    }

    /**
     * Android rebuilds parcelled instances through this public static field, which must be named
     * CREATOR.
     */
    public static final Creator<UserInfoEntity> CREATOR = new Creator<UserInfoEntity>() {
        @Override
        public UserInfoEntity createFromParcel(Parcel in) {
            return new UserInfoEntity(in);
        }

        @Override
        public UserInfoEntity[] newArray(int size) {
            return new UserInfoEntity[size];
        }
    };

    public String getBirth_year() {
        return birth_year;
    }

    public String getCredits() {
        return credits;
    }

    public String getExperience() {
        return experience;
    }

    public String getGender() {
        return gender;
    }

    public String getLevel() {
        return level;
    }

    public String getMy_car() {
        return my_car;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPersonalized_signature() {
        return personalized_signature;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public String getTotal_distance() {
        return total_distance;
    }

    public String getTotal_report() {
        return total_report;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setBirth_year(String birth_year) {
        this.birth_year = birth_year;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMy_car(String my_car) {
        this.my_car = my_car;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPersonalized_signature(String personalized_signature) {
        this.personalized_signature = personalized_signature;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public void setTotal_distance(String total_distance) {
        this.total_distance = total_distance;
    }

    public void setTotal_report(String total_report) {
        this.total_report = total_report;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in the order the Parcel constructor reads; any change here must be made there too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nick_name);
        dest.writeString(user_avatar);
        dest.writeString(phone_num);
        dest.writeString(gender);
        dest.writeString(my_car);
        dest.writeString(birth_year);
        dest.writeString(credits);
        dest.writeString(experience);
        dest.writeString(level);
        dest.writeString(total_distance);
        dest.writeString(total_report);
        dest.writeString(personalized_signature);
    }
}
