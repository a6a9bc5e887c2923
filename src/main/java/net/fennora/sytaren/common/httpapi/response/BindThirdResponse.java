/*
 * Response holding one user info object, one reward info object and a list of third-party info
 * entries. It can cross an Android Parcel, where the Parcel constructor reads the three values in
 * the same order writeToParcel writes them.
 */
package net.fennora.sytaren.common.httpapi.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BindThirdResponse extends BaseResponse implements Parcelable {

    private UserInfoEntity user_info;
    private UserRewardInfoEntity user_reward_info;
    private List<UserThirdPartyInfoEntity> user_third_party_info;

    public BindThirdResponse() {
    }

    /**
     * readParcelable needs a class loader to find the entity class named in the parcel, so each
     * call passes the loader of the expected entity type; a null entity written by writeParcelable
     * comes back as null.
     */
    protected BindThirdResponse(Parcel in) {
        user_info = in.readParcelable(UserInfoEntity.class.getClassLoader());
        user_reward_info = in.readParcelable(UserRewardInfoEntity.class.getClassLoader());
        // A null list comes back as null and an empty list as an empty ArrayList, each element
        // being rebuilt through its CREATOR.
        user_third_party_info = in.createTypedArrayList(UserThirdPartyInfoEntity.CREATOR);

    }

    public static final Creator<BindThirdResponse> CREATOR = new Creator<BindThirdResponse>() {
        @Override
        public BindThirdResponse createFromParcel(Parcel in) {
            return new BindThirdResponse(in);
        }

        @Override
        public BindThirdResponse[] newArray(int size) {
            return new BindThirdResponse[size];
        }
    };

    public UserInfoEntity getUser_info() {
        return user_info;
    }

    public UserRewardInfoEntity getUser_reward_info() {
        return user_reward_info;
    }

    public List<UserThirdPartyInfoEntity> getUser_third_party_info() {
        return user_third_party_info;
    }

    public void setUser_info(UserInfoEntity user_info) {
        this.user_info = user_info;
    }

    public void setUser_reward_info(UserRewardInfoEntity user_reward_info) {
        this.user_reward_info = user_reward_info;
    }

    public void setUser_third_party_info(List<UserThirdPartyInfoEntity> user_third_party_info) {
        this.user_third_party_info = user_third_party_info;
    }

    @Override
    public String toString() {
        return "BindThirdResponse{" +
                "user_info=" + user_info +
                ", user_reward_info=" + user_reward_info +
                ", user_third_party_info=" + user_third_party_info +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records each object's class name before its contents, which is what lets
     * readParcelable rebuild it; both nested objects are written with flags 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user_info, 0);
        dest.writeParcelable(user_reward_info, 0);
        dest.writeTypedList(user_third_party_info);
    }
}
