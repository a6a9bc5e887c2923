/*
 * Holds the fields shared by installed and recommended app entries (name, package, type, progress,
 * status, version) and gives each distinct package name a page id that stays the same for the life
 * of the process. setPackage_name looks the name up in a static map, guarded by the class lock,
 * and on a miss takes the next number from a counter that starts at APP_START_PAGE. Instances
 * travel between components as Parcelables. writeToParcel and the Parcel constructor must keep one
 * field order, and subclasses append their own fields after calling super.
 */
package net.fennora.sytaren.thirdapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AppBaseEntity implements Parcelable {

    String name;            // 名称
    int type;               // 应用类型

    // 每个包名对应一个唯一的页面 id，从 APP_START_PAGE 起递增
    public static final int APP_START_PAGE = 100_000;
    /**
     * Shared by all instances; because incrementAndGet adds before returning, the first id handed
     * out is 100001, not 100000.
     */
    private static AtomicInteger sPageCount = new AtomicInteger(APP_START_PAGE);
    private static Map<String, Integer> sPageMap = new HashMap<>();
    /**
     * Stays 0 until a non-empty package name is set, or is copied in from a parcel.
     */
    int ecpAppPage;

    /* Base method start */
    public int getEcpAppPage() {
        return ecpAppPage;
    }

    public String getName() {
        return name;
    }

    public String getPackage_name() {
        return packageName;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The unboxing in the map lookup cannot meet null, because the only values put into the map
     * are ids taken from the counter.
     */
    @SuppressWarnings("ConstantConditions")
    public void setPackage_name(String packageName) {
        this.packageName = packageName;
        // A null or empty name is still stored, but it leaves ecpAppPage unchanged.
        if (packageName != null && packageName.length() > 0) {
            int pageId;
            // The check and the put must be one step, or two threads could give the same new
            // package two different ids; the HashMap has no locking of its own. Example: setting
            // "a", then "b", then "a" again yields 100001, 100002, 100001.
            synchronized (AppBaseEntity.class) {
                if (sPageMap.containsKey(packageName)) {
                    pageId = sPageMap.get(packageName);
                } else {
                    pageId = sPageCount.incrementAndGet();
                    sPageMap.put(packageName, pageId);
                }
            }
            ecpAppPage = pageId;
        }
    }

    public void setProgress(int mProgress) {
        this.progress = mProgress;
    }

    public void setStatus(int state) {
        this.status = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /* Base method end */


    String packageName;      // 包名
    int progress;
    int status;             // 状态

    public AppBaseEntity() {
        super();
    }


    /**
     * Reads in exactly the order writeToParcel writes; the page id is taken from the parcel as is,
     * and the shared map is not consulted.
     */
    protected AppBaseEntity(Parcel in) {
        name = in.readString();
        packageName = in.readString();
        progress = in.readInt();
        status = in.readInt();
        type = in.readInt();
        ecpAppPage = in.readInt();
        versionCode = in.readInt();
        versionName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeInt(progress);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeInt(ecpAppPage);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
    }

    public static final Creator<AppBaseEntity> CREATOR = new Creator<AppBaseEntity>() {
        @Override
        public AppBaseEntity createFromParcel(Parcel in) {
            return new AppBaseEntity(in);
        }

        @Override
        public AppBaseEntity[] newArray(int size) {
            return new AppBaseEntity[size];
        }
    };

    int versionCode;
    String versionName;



}
