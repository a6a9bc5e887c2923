/*
 * Login result carrying the user id, token, user info, sign-in string and several lists of user
 * entities, and it can be passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the fields in the same order: three strings and a
 * parcelable first, then six typed lists. Reordering or adding a field on only one side shifts
 * every later read. CREATOR rebuilds instances through the protected Parcel constructor.
 */
package net.fennora.sytaren.common.httpapi.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.fennora.sytaren.common.httpapi.model.UserDestinationsEntity;
import net.fennora.sytaren.common.httpapi.model.UserSettingsEntity;

public class LoginResponse implements Parcelable {
    private String user_id;
    private String token;
    private UserInfoEntity user_info;
    private String sign_in;
    private List<UserThirdPartyInfoEntity> user_third_party_info;
    private List<UserSettingsEntity> user_settings;
    private List<UserDestinationsEntity> user_destinations;
    private List<UserAppsEntity> apps;
    private List<UserRemindEntity> user_remind;
    private List<UserFavoritesEntity> user_favorites;

    public LoginResponse() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: user_id, token, user_info,
     * sign_in, then the six lists from third-party info to favorites.
     */
    protected LoginResponse(Parcel in) {
        user_id = in.readString();
        token = in.readString();
        // Uses UserInfoEntity's class loader so the nested Parcelable can be resolved when the
        // parcel is read.
        user_info = in.readParcelable(UserInfoEntity.class.getClassLoader());
        sign_in = in.readString();
        // Each typed list comes back as null if it was written as null, and otherwise as a new
        // ArrayList built through that entity's CREATOR.
        user_third_party_info = in.createTypedArrayList(UserThirdPartyInfoEntity.CREATOR);
        user_settings = in.createTypedArrayList(UserSettingsEntity.CREATOR);
        user_destinations = in.createTypedArrayList(UserDestinationsEntity.CREATOR);
        apps = in.createTypedArrayList(UserAppsEntity.CREATOR);
        user_remind = in.createTypedArrayList(UserRemindEntity.CREATOR);
        user_favorites = in.createTypedArrayList(UserFavoritesEntity.CREATOR);
    }

    /**
     * Android's unparcelling entry point; newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel in) {
            return new LoginResponse(in);
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };

    public List<UserAppsEntity> getApps() {
        return apps;
    }

    public String getSign_in() {
        return sign_in;
    }

    public String getToken() {
        return token;
    }

    public List<UserDestinationsEntity> getUser_destinations() {
        return user_destinations;
    }

    public List<UserFavoritesEntity> getUser_favorites() {
        return user_favorites;
    }

    public String getUser_id() {
        return user_id;
    }

    public UserInfoEntity getUser_info() {
        return user_info;
    }

    public List<UserRemindEntity> getUser_remind() {
        return user_remind;
    }

    public List<UserSettingsEntity> getUser_settings() {
        return user_settings;
    }

    public List<UserThirdPartyInfoEntity> getUser_third_party_info() {
        return user_third_party_info;
    }

    public void setApps(List<UserAppsEntity> apps) {
        this.apps = apps;
    }

    public void setSign_in(String sign_in) {
        this.sign_in = sign_in;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_destinations(List<UserDestinationsEntity> user_destinations) {
        this.user_destinations = user_destinations;
    }

    public void setUser_favorites(List<UserFavoritesEntity> user_favorites) {
        this.user_favorites = user_favorites;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_info(UserInfoEntity user_info) {
        this.user_info = user_info;
    }

    public void setUser_remind(List<UserRemindEntity> user_remind) {
        this.user_remind = user_remind;
    }

    public void setUser_settings(List<UserSettingsEntity> user_settings) {
        this.user_settings = user_settings;
    }

    public void setUser_third_party_info(List<UserThirdPartyInfoEntity> user_third_party_info) {
        this.user_third_party_info = user_third_party_info;
    }

    /**
     * Lists apps first, unlike the parcel order, and includes the token in plain text.
     */
    @Override
    public String toString() {
        return "LoginResponse{" +
                "apps=" + apps +
                ", user_id='" + user_id + '\'' +
                ", token='" + token + '\'' +
                ", user_info=" + user_info +
                ", sign_in='" + sign_in + '\'' +
                ", user_third_party_info=" + user_third_party_info +
                ", user_settings=" + user_settings +
                ", user_destinations=" + user_destinations +
                ", user_remind=" + user_remind +
                ", user_favorites=" + user_favorites +
                '}';
    }

    /**
     * 0 means no special objects such as file descriptors are flagged for this parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read contract for the Parcel constructor. user_info is written
     * with flags 0 rather than the incoming flags, and lists are written with writeTypedList,
     * which records null lists so they read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(token);
        dest.writeParcelable(user_info, 0);
        dest.writeString(sign_in);
        dest.writeTypedList(user_third_party_info);
        dest.writeTypedList(user_settings);
        dest.writeTypedList(user_destinations);
        dest.writeTypedList(apps);
        dest.writeTypedList(user_remind);
        dest.writeTypedList(user_favorites);
    }
}
