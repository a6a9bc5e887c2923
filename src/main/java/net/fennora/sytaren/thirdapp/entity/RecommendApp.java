/*
 * Describes a recommended app: besides the base fields it keeps an id, a string version name and
 * code, a recommend flag, icon and package paths, a package sum and a length. Equality is by
 * package name and also accepts a ThirdAppSpeechItem, comparing against its getPackageName().
 * Parceling writes the base block through super and then this class's own fields, and the Parcel
 * constructor reads them back in the same order.
 */
package net.fennora.sytaren.thirdapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import net.fennora.sytaren.thirdapp.speech.ThirdAppSpeechItem;

/**
 * 推荐应用实体类
 */
public class RecommendApp extends AppBaseEntity implements Parcelable {
    private int id;
    /**
     * These are separate from the inherited int versionCode and String versionName:
     * getVersion_code and getVersion_name return these fields, while getVersionCode and
     * getVersionName still return the base ones.
     */
    private String versionName2;
    private String versionCode2;
    private String isRecommend;
    private String iconPath;
    private String packagePath;
    private String packageSum;
    private long length;

    public RecommendApp() {
        super();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Anything that is neither an AppBaseEntity nor a ThirdAppSpeechItem is rejected here,
        // including null, since instanceof is false for null.
        if ((!(obj instanceof AppBaseEntity)) && (!(obj instanceof ThirdAppSpeechItem))) {
            return false;
        }
        if (obj instanceof AppBaseEntity) {
            // Objects.equals lets two null package names match.
            return Objects.equals(this.packageName, ((AppBaseEntity) obj).packageName);
        }
        if (obj instanceof ThirdAppSpeechItem) {
            // A null package name matches only an item whose getPackageName() returns null.
            return this.packageName != null ? this.packageName.equals(((ThirdAppSpeechItem) obj).getPackageName()) : ((ThirdAppSpeechItem) obj).getPackageName() == null;
        }
        return false;
    }

    public String getIcon_path() {
        return iconPath;
    }

    public String getIs_recommend() {
        return isRecommend;
    }

    public long getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public String getPackage_name() {
        return packageName;
    }

    public String getPackage_path() {
        return packagePath;
    }

    public String getPackage_sum() {
        return packageSum;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public int getType() {
        return type;
    }

    public String getVersion_code() {
        return versionCode2;
    }

    public String getVersion_name() {
        return versionName2;
    }

    public int get_id() {
        return id;
    }

    public void setIcon_path(String icon_path) {
        this.iconPath = icon_path;
    }

    public void setIs_recommend(String is_recommend) {
        this.isRecommend = is_recommend;
    }

    public void setLength(long size) {
        this.length = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unlike the base setter, this only stores the name, so no page id is assigned and ecpAppPage
     * keeps its current value: 0 for a new object, or whatever came from a parcel.
     */
    public void setPackage_name(String package_name) {
        this.packageName = package_name;
    }

    public void setPackage_path(String package_path) {
        this.packagePath = package_path;
    }

    public void setPackage_sum(String package_sum) {
        this.packageSum = package_sum;
    }

    public void setStatus(int state) {
        this.status = state;
    }

    public void setProgress(int mProgress) {
        this.progress = mProgress;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion_code(String version_code) {
        this.versionCode2 = version_code;
    }

    public void setVersion_name(String version_name) {
        this.versionName2 = version_name;
    }

    public void set_id(int _id) {
        this.id = _id;
    }

    @Override
    public String toString() {
        return "RecommendApp{" +
                "name='" + name + '\'' +
                ", package_name='" + packageName + '\'' +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first; the Parcel constructor calls super(in) before reading these,
        // so the two orders must stay identical.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeString(this.versionName2);
        dest.writeString(this.versionCode2);
        dest.writeString(this.isRecommend);
        dest.writeString(this.iconPath);
        dest.writeString(this.packagePath);
        dest.writeString(this.packageSum);
        dest.writeLong(this.length);
    }

    protected RecommendApp(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.versionName2 = in.readString();
        this.versionCode2 = in.readString();
        this.isRecommend = in.readString();
        this.iconPath = in.readString();
        this.packagePath = in.readString();
        this.packageSum = in.readString();
        this.length = in.readLong();
    }

    public static final Parcelable.Creator<RecommendApp> CREATOR = new Parcelable.Creator<RecommendApp>() {
        @Override
        public RecommendApp createFromParcel(Parcel source) {
            return new RecommendApp(source);
        }

        @Override
        public RecommendApp[] newArray(int size) {
            return new RecommendApp[size];
        }
    };
}
