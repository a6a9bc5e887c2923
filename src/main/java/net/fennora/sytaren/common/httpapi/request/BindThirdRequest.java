/*
 * Request of eight string fields, including third_id, union_id, phone_num and sms_password, that
 * can be passed between Android components as a Parcelable. writeToParcel writes the eight strings
 * in declaration order. The protected constructor, reached through CREATOR or getCREATOR, reads
 * them back in that same order. Getters and setters give plain field access with no checks, and
 * the no-arg constructor leaves every field null.
 */
package net.fennora.sytaren.common.httpapi.request;

import android.os.Parcel;
import android.os.Parcelable;

public class BindThirdRequest extends BaseRequest implements Parcelable {

    public static final Creator<BindThirdRequest> CREATOR = new Creator<BindThirdRequest>() {
        @Override
        public BindThirdRequest createFromParcel(Parcel in) {
            return new BindThirdRequest(in);
        }

        @Override
        public BindThirdRequest[] newArray(int size) {
            return new BindThirdRequest[size];
        }
    };

    private String third_name;
    private String union_id;
    private String third_id;
    private String third_nick_name;
    private String third_gender;
    private String third_avatar;
    private String phone_num;
    private String sms_password;

    public BindThirdRequest() {
    }

    /**
     * Each read must line up with the write at the same position in writeToParcel. All eight
     * values are strings, so a misordered pair would not fail. It would silently swap values, for
     * example putting third_id's value into union_id.
     */
    protected BindThirdRequest(Parcel in) {
        third_name = in.readString();
        union_id = in.readString();
        third_id = in.readString();
        third_nick_name = in.readString();
        third_gender = in.readString();
        third_avatar = in.readString();
        phone_num = in.readString();
        sms_password = in.readString();
    }

    /**
     * Static accessor that returns the same CREATOR instance, for callers that prefer a method to
     * the public field.
     */
    public static Creator<BindThirdRequest> getCREATOR() {
        return CREATOR;
    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getPhone_num() {
        return phone_num;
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

    public String getThird_name() {
        return third_name;
    }

    public String getThird_nick_name() {
        return third_nick_name;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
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

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public void setThird_nick_name(String third_nick_name) {
        this.third_nick_name = third_nick_name;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    @Override
    public String toString() {
        // union_id is not part of this string; the other seven fields appear in declaration order,
        // each in single quotes.
        return "BindThirdRequest{" +
                "third_name='" + third_name + '\'' +
                ", third_id='" + third_id + '\'' +
                ", third_nick_name='" + third_nick_name + '\'' +
                ", third_gender='" + third_gender + '\'' +
                ", third_avatar='" + third_avatar + '\'' +
                ", phone_num='" + phone_num + '\'' +
                ", sms_password='" + sms_password + '\'' +
                '}';
    }

    /**
     * flags has no effect because only strings are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(third_name);
        dest.writeString(union_id);
        dest.writeString(third_id);
        dest.writeString(third_nick_name);
        dest.writeString(third_gender);
        dest.writeString(third_avatar);
        dest.writeString(phone_num);
        dest.writeString(sms_password);
    }
}
