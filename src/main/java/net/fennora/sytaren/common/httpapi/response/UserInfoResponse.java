/*
 * Combines a profile entity, a reward entity, a list of third-party entries and a sign_in string
 * on top of BaseResponse. Its Parcel form is the profile, then the reward entity, then the typed
 * list, and the Parcel constructor reads them back in that order. The nested types are parcelled
 * through their own Parcelable code.
 */
package net.fennora.sytaren.common.httpapi.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserInfoResponse extends BaseResponse implements Parcelable {

    private UserInfoEntity user_info;
    private UserRewardInfoEntity user_reward_info;
    private List<UserThirdPartyInfoEntity> user_third_party_info;
    private String sign_in;

    public UserInfoResponse() {

    }

    /**
     * readParcelable gets each entity's class loader so Android can resolve the class name stored
     * by writeParcelable. createTypedArrayList uses the list type's CREATOR and returns null when
     * a null list was written.
     */
    protected UserInfoResponse(Parcel in) {
        user_info = in.readParcelable(UserInfoEntity.class.getClassLoader());
        user_reward_info = in.readParcelable(UserRewardInfoEntity.class.getClassLoader());
        user_third_party_info = in.createTypedArrayList(UserThirdPartyInfoEntity.CREATOR);
    }

    public static final Creator<UserInfoResponse> CREATOR = new Creator<UserInfoResponse>() {
        @Override
        public UserInfoResponse createFromParcel(Parcel in) {
            return new UserInfoResponse(in);
        }

        @Override
        public UserInfoResponse[] newArray(int size) {
            return new UserInfoResponse[size];
        }
    };

    public String getSign_in() {
        return sign_in;
    }

    public void setSign_in(String sign_in) {
        this.sign_in = sign_in;
    }

    public UserInfoEntity getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoEntity user_info) {
        this.user_info = user_info;
    }

    public UserRewardInfoEntity getUser_reward_info() {
        return user_reward_info;
    }

    public void setUser_reward_info(UserRewardInfoEntity user_reward_info) {
        this.user_reward_info = user_reward_info;
    }

    public List<UserThirdPartyInfoEntity> getUser_third_party_info() {
        return user_third_party_info;
    }

    public void setUser_third_party_info(List<UserThirdPartyInfoEntity> user_third_party_info) {
        this.user_third_party_info = user_third_party_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name before the contents, and a null entity is written
        // as a null marker, which reads back as null.
        dest.writeParcelable(user_info, 0);
        dest.writeParcelable(user_reward_info, 0);
        // writeTypedList writes only the elements' contents, without class names, which is why the
        // reading side must supply UserThirdPartyInfoEntity.CREATOR.
        dest.writeTypedList(user_third_party_info);
    }
}
