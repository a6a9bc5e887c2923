/*
 * Carries the fields of a login call: a login type, identity fields for a third-party sign-in, a
 * phone number with an SMS code, a captcha, and five lists of user data (settings, destinations,
 * apps, reminders, favorites). Callers fill it through setters and read it through getters. As a
 * Parcelable it can cross Android component or process boundaries: the Parcel constructor rebuilds
 * an instance from exactly the sequence that writeToParcel produced. toString joins the fields
 * into one line.
 */
package net.fennora.sytaren.common.httpapi.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.fennora.sytaren.common.httpapi.model.UserDestinationsEntity;
import net.fennora.sytaren.common.httpapi.model.UserSettingsEntity;
import net.fennora.sytaren.common.httpapi.response.UserAppsEntity;
import net.fennora.sytaren.common.httpapi.response.UserFavoritesEntity;
import net.fennora.sytaren.common.httpapi.response.UserRemindEntity;

/**
 * <p>
 * Title: LoginRequest
 * </p>
 * <p>
 * Description: Login Request Params
 *
 *
 */

public class LoginRequest implements Parcelable {

    /**
     * Stays null until setLogin_type is called; a null string is written to the parcel as null and
     * read back as null, like the other string fields.
     */
    private String login_type;
    private String third_id;
    private String third_nick_name;
    private String third_gender;
    private String third_avatar;
    private String sign_in;
    /**
     * The five list fields may be null. writeTypedList records a null list as a length of -1, and
     * createTypedArrayList turns that back into null rather than an empty list, so readers of an
     * unparceled request must check for both null and empty.
     */
    private List<UserSettingsEntity> user_settings;
    private List<UserDestinationsEntity> user_destinations;
    private List<UserAppsEntity> user_apps;
    private List<UserRemindEntity> user_remind;
    private List<UserFavoritesEntity> user_favorites;
    private String phone_num;
    private String sms_password;
    private String union_id;
    private String captcha;
    public LoginRequest() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them, with union_id second after
     * third_id rather than in declaration order. Reading any field out of step would shift every
     * later value into the wrong field, so a new field must be added at the same position in both
     * methods.
     */
    protected LoginRequest(Parcel in) {
        login_type = in.readString();
        third_id = in.readString();
        union_id = in.readString();
        third_nick_name = in.readString();
        third_gender = in.readString();
        third_avatar = in.readString();
        sign_in = in.readString();
        // Each list is rebuilt by its element type's CREATOR, which must read back exactly what
        // that element wrote; an empty written list comes back as a new empty ArrayList.
        user_settings = in.createTypedArrayList(UserSettingsEntity.CREATOR);
        user_destinations = in.createTypedArrayList(UserDestinationsEntity.CREATOR);
        user_apps = in.createTypedArrayList(UserAppsEntity.CREATOR);
        user_remind = in.createTypedArrayList(UserRemindEntity.CREATOR);
        user_favorites = in.createTypedArrayList(UserFavoritesEntity.CREATOR);
        phone_num = in.readString();
        sms_password = in.readString();
    }

    /**
     * Writes the same field sequence the Parcel constructor reads. The flags argument is not
     * consulted, so every field is written the same way whether or not the parcel is a return
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(login_type);
        dest.writeString(third_id);
        dest.writeString(union_id);
        dest.writeString(third_nick_name);
        dest.writeString(third_gender);
        dest.writeString(third_avatar);
        dest.writeString(sign_in);
        dest.writeTypedList(user_settings);
        dest.writeTypedList(user_destinations);
        dest.writeTypedList(user_apps);
        dest.writeTypedList(user_remind);
        dest.writeTypedList(user_favorites);
        dest.writeString(phone_num);
        dest.writeString(sms_password);
    }

    /**
     * Returns 0, declaring no special objects such as file descriptors in the flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name to unparcel the class; createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<LoginRequest> CREATOR = new Creator<LoginRequest>() {
        @Override
        public LoginRequest createFromParcel(Parcel in) {
            return new LoginRequest(in);
        }

        @Override
        public LoginRequest[] newArray(int size) {
            return new LoginRequest[size];
        }
    };

    public String getCaptcha() {
        return captcha;
    }

    public String getLogin_type() {
        return login_type;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public String getSign_in() {
        return sign_in;
    }

    public String getSms_password() {
        return sms_password;
    }

    public String getThird_avatar() {
        return third_avatar;
    }

    public String getThird_gender() {
        return third_gender;
    }

    public String getThird_id() {
        return third_id;
    }

    public String getThird_nick_name() {
        return third_nick_name;
    }

    public String getUnion_id() {
        return union_id;
    }

    public List<UserAppsEntity> getUser_apps() {
        return user_apps;
    }

    public List<UserDestinationsEntity> getUser_destinations() {
        return user_destinations;
    }

    public List<UserFavoritesEntity> getUser_favorites() {
        return user_favorites;
    }

    public List<UserRemindEntity> getUser_remind() {
        return user_remind;
    }

    public List<UserSettingsEntity> getUser_settings() {
        return user_settings;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public void setSign_in(String sign_in) {
        this.sign_in = sign_in;
    }

    public void setSms_password(String sms_password) {
        this.sms_password = sms_password;
    }

    public void setThird_avatar(String third_avatar) {
        this.third_avatar = third_avatar;
    }

    public void setThird_gender(String third_gender) {
        this.third_gender = third_gender;
    }

    public void setThird_id(String third_id) {
        this.third_id = third_id;
    }

    public void setThird_nick_name(String third_nick_name) {
        this.third_nick_name = third_nick_name;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    /**
     * Stores the caller's list itself, not a copy, as the other list setters do, so later changes
     * the caller makes to that list show up in this request and in what gets parceled.
     */
    public void setUser_apps(List<UserAppsEntity> user_apps) {
        this.user_apps = user_apps;
    }

    public void setUser_destinations(List<UserDestinationsEntity> user_destinations) {
        this.user_destinations = user_destinations;
    }

    public void setUser_favorites(List<UserFavoritesEntity> user_favorites) {
        this.user_favorites = user_favorites;
    }

    public void setUser_remind(List<UserRemindEntity> user_remind) {
        this.user_remind = user_remind;
    }

    public void setUser_settings(List<UserSettingsEntity> user_settings) {
        this.user_settings = user_settings;
    }

    /**
     * List fields print through their own toString, and a field that is null prints as the text
     * null.
     */
    @Override
    public String toString() {
        return "LoginRequest{" +
                "login_type='" + login_type + '\'' +
                ", third_id='" + third_id + '\'' +
                ", third_nick_name='" + third_nick_name + '\'' +
                ", third_gender='" + third_gender + '\'' +
                ", third_avatar='" + third_avatar + '\'' +
                ", sign_in='" + sign_in + '\'' +
                ", user_settings=" + user_settings +
                ", user_destinations=" + user_destinations +
                ", user_apps=" + user_apps +
                ", user_remind=" + user_remind +
                ", user_favorites=" + user_favorites +
                ", phone_num='" + phone_num + '\'' +
                ", sms_password='" + sms_password + '\'' +
                ", union_id='" + union_id + '\'' +
                '}';
    }
}
