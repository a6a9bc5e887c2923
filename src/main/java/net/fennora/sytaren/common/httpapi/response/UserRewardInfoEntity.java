package net.fennora.sytaren.common.httpapi.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an action earned the user: the credits, experience and level before and after it, and
 * the upgrade amounts, all as the server's strings.
 */
public class UserRewardInfoEntity implements Parcelable {
    private BeforeEntity before;
    private AfterEntity after;
    private String upgrade_credit;
    private String upgrade_exp;
    private String upgrade_level;

    public UserRewardInfoEntity() {
    }

    /**
     * Must read in the order writeToParcel writes: before, after, then the three upgrade strings.
     * Those three are all strings, so a mismatched order swaps their values silently.
     */
    protected UserRewardInfoEntity(Parcel in) {
        // The class loader lets readParcelable find the nested class's CREATOR; a null before or
        // after round-trips as null.
        before = in.readParcelable(BeforeEntity.class.getClassLoader());
        after = in.readParcelable(AfterEntity.class.getClassLoader());
        upgrade_credit = in.readString();
        upgrade_exp = in.readString();
        upgrade_level = in.readString();
    }

    public static final Creator<UserRewardInfoEntity> CREATOR = new Creator<UserRewardInfoEntity>() {
        @Override
        public UserRewardInfoEntity createFromParcel(Parcel in) {
            return new UserRewardInfoEntity(in);
        }

        @Override
        public UserRewardInfoEntity[] newArray(int size) {
            return new UserRewardInfoEntity[size];
        }
    };

    public BeforeEntity getBefore() {
        return before;
    }

    public void setBefore(BeforeEntity before) {
        this.before = before;
    }

    public AfterEntity getAfter() {
        return after;
    }

    public void setAfter(AfterEntity after) {
        this.after = after;
    }

    public String getUpgrade_credit() {
        return upgrade_credit;
    }

    public void setUpgrade_credit(String upgrade_credit) {
        this.upgrade_credit = upgrade_credit;
    }

    public String getUpgrade_exp() {
        return upgrade_exp;
    }

    public void setUpgrade_exp(String upgrade_exp) {
        this.upgrade_exp = upgrade_exp;
    }

    public String getUpgrade_level() {
        return upgrade_level;
    }

    public void setUpgrade_level(String upgrade_level) {
        this.upgrade_level = upgrade_level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags 0 for the nested objects; keep this order in step with the Parcel constructor.
        dest.writeParcelable(before, 0);
        dest.writeParcelable(after, 0);
        dest.writeString(upgrade_credit);
        dest.writeString(upgrade_exp);
        dest.writeString(upgrade_level);
    }
}
