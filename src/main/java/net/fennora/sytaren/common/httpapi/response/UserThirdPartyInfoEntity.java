/*
 * Carries one third-party account profile (id, nickname, avatar, gender, open id, account type) as
 * six nullable strings that can be passed between Android components through a Parcel. Parcel data
 * has no keys, so writeToParcel and the Parcel constructor must handle the fields in the same
 * order. CREATOR is what the platform calls to rebuild single instances and typed arrays.
 */
package net.fennora.sytaren.common.httpapi.response;

import android.os.Parcel;
import android.os.Parcelable;

public class UserThirdPartyInfoEntity implements Parcelable {
    private String id;
    private String nick_name;
    private String avatar;
    private String gender;
    private String open_id;
    private String third_party_type;


    public UserThirdPartyInfoEntity() {

    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be
     * appended at the same position in both methods, or every later value shifts into the wrong
     * field.
     */
    protected UserThirdPartyInfoEntity(Parcel in) {
        id = in.readString();
        nick_name = in.readString();
        avatar = in.readString();
        gender = in.readString();
        open_id = in.readString();
        third_party_type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nick_name);
        dest.writeString(avatar);
        dest.writeString(gender);
        dest.writeString(open_id);
        dest.writeString(third_party_type);
    }

    @Override
    public int describeContents() {
        // Zero means no special contents, such as file descriptors, are flagged in the written
        // data.
        return 0;
    }


    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getThird_party_type() {
        return third_party_type;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setThird_party_type(String third_party_type) {
        this.third_party_type = third_party_type;
    }

    public static final Creator<UserThirdPartyInfoEntity> CREATOR = new Creator<UserThirdPartyInfoEntity>() {
        @Override
        public UserThirdPartyInfoEntity createFromParcel(Parcel in) {
            return new UserThirdPartyInfoEntity(in);
        }

        @Override
        public UserThirdPartyInfoEntity[] newArray(int size) {
            return new UserThirdPartyInfoEntity[size];
        }
    };
}
