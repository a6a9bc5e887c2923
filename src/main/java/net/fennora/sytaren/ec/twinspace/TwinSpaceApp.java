/*
 * Parcelable model of one twin-space app. It holds name, package, version, install status, paths,
 * a bit-flag type, sizes, sort order and install progress. It converts to and from
 * VMBridge.InstallAppInfo, and equality and hashing depend on packageName alone. The parcel layout
 * covers ecpOpenPage through size but leaves out cacheSize, sortIndex and progress, so those
 * fields are zero in a newly unparcelled instance. Status crosses the parcel as its enum ordinal,
 * with -1 for null.
 */
package net.fennora.sytaren.ec.twinspace;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fennora.sytaren.bridge.VMBridge;

public class TwinSpaceApp implements Parcelable {

    /** 默认类型 */
    public static final int TYPE_DEFAULT = 0;

    /** 音乐应用 */
    public static final int TYPE_MUSIC = 1 << 0;

    /** 视频应用 */
    public static final int TYPE_VIDEO = 1 << 1;

    /** 工具应用 */
    public static final int TYPE_TOOL = 1 << 2;

    /** 导航应用 */
    public static final int TYPE_NAVI = 1 << 3;

    /** 新闻应用 */
    public static final int TYPE_NEWS = 1 << 4;

    /** 游戏应用 */
    public static final int TYPE_GAME = 1 << 5;

    /** 体验包应用 */
    public static final int TYPE_EXPERIENCE = 1 << 6;

    /** 推荐应用 */
    public static final int TYPE_RECOMMEND = 1 << 7;

    /** 原生应用 */
    public static final int TYPE_NATIVE_APP = 1 << 9;

    /** 平行世界应用 */
    public static final int TYPE_PARALLEL_WORLD_APP = 1 << 10;

    /** 镜像第三方应用 */
    public static final int TYPE_MIRROR_THIRD_APP = 1 << 11;

    /** 预安装应用 */
    public static final int TYPE_PRE_INSTALL = 1 << 12;

    /** 360下载的应用 */
    public static final int TYPE_360_DOWNLOAD = 1 << 13;

    /** 本地下载的应用 */
    public static final int TYPE_LOCAL_DOWNLOAD = 1 << 14;

    /** 固件已安装应用 */
    public static final int TYPE_ROM = 1 << 8;

    /**
     * Unparcelling goes through the protected Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<TwinSpaceApp> CREATOR = new Creator<TwinSpaceApp>() {
        @Override
        public TwinSpaceApp createFromParcel(Parcel in) {
            return new TwinSpaceApp(in);
        }

        @Override
        public TwinSpaceApp[] newArray(int size) {
            return new TwinSpaceApp[size];
        }
    };

    /** ecp打开应用界面 */
    private int ecpOpenPage;
    private String appName;
    private String packageName;
    private int versionCode;
    private String versionName;
    private TwinSpaceAppStatus status;
    private String iconPath;
    private String downloadPath;
    private String officialWeb;         //官网
    /**
     * Each TYPE_* constant other than TYPE_DEFAULT is a distinct bit, so flags can be OR-ed. For
     * example, TYPE_MUSIC | TYPE_RECOMMEND is 1 | 128 = 129, which toString prints as 0x81.
     */
    private int type;
    /**
     * cacheSize is set only through its setter; it is neither parcelled nor copied to or from
     * InstallAppInfo.
     */
    private long cacheSize;             //缓存大小
    private long size;                  // apk size

    private int sortIndex;              // 排序index

    private int progress;               // 安装进度

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side shifts every later read.
     */
    protected TwinSpaceApp(Parcel in) {
        ecpOpenPage = in.readInt();
        appName = in.readString();
        packageName = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        int tmpStatus = in.readInt();
        // -1 marks a null status. Any other value indexes TwinSpaceAppStatus.values() by ordinal,
        // so reordering the enum constants changes how existing parcels decode.
        status = tmpStatus == -1 ? null : TwinSpaceAppStatus.values()[tmpStatus];
        iconPath = in.readString();
        downloadPath = in.readString();
        officialWeb = in.readString();
        type = in.readInt();
        size = in.readLong();
    }

    public TwinSpaceApp() {
    }

    /**
     * Returns a new list with one InstallAppInfo per app, in input order. Each element needs a
     * non-null status, because getInstallAppInfo calls status.getValue().
     */
    public static List<VMBridge.InstallAppInfo> getInstallAppInfo(List<TwinSpaceApp> list) {
        List<VMBridge.InstallAppInfo> appInfos = new ArrayList<>();
        for (TwinSpaceApp twinSpaceApp : list) {
            appInfos.add(twinSpaceApp.getInstallAppInfo());
        }
        return appInfos;
    }

    /**
     * Copies every bridge field, including sortIndex and progress, and maps the VM install state
     * through TwinSpaceAppStatus.convert. cacheSize stays 0.
     */
    public TwinSpaceApp(VMBridge.InstallAppInfo app) {
        this.ecpOpenPage = app.ecpAppPage;
        this.appName = app.appName;
        this.packageName = app.packageName;
        this.versionCode = app.versionCode;
        this.versionName = app.versionName;
        this.status = TwinSpaceAppStatus.convert(app.vmInstallState);
        this.iconPath = app.iconPath;
        this.downloadPath = app.downloadPath;
        this.officialWeb = app.officialWeb;
        this.type = app.type;
        this.size = app.size;
        this.sortIndex = app.sortIndex;
        this.progress = app.progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TwinSpaceApp app = (TwinSpaceApp) o;
        // Two entries with the same packageName are equal even if their versions or status differ,
        // and two entries with null packageName are also equal. hashCode hashes the same single
        // field, so the two stay consistent.
        return Objects.equals(packageName, app.packageName);
    }

    public String getAppName() {
        return appName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public int getEcpOpenPage() {
        return ecpOpenPage;
    }

    public String getIconPath() {
        return iconPath;
    }

    public VMBridge.InstallAppInfo getInstallAppInfo() {
        // The conversion throws NullPointerException when status is null. progress is not among
        // the constructor arguments, so it is assigned afterward, and ecpOpenPage and cacheSize
        // are not carried over.
        VMBridge.InstallAppInfo app = new VMBridge.InstallAppInfo(appName, packageName, versionCode, versionName, status.getValue(), iconPath, downloadPath, officialWeb, type, size, sortIndex);
        app.progress = progress;
        return app;
    }

    public String getOfficialWeb() {
        return officialWeb;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProgress() {
        return progress;
    }

    public long getSize() {
        return size;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public TwinSpaceAppStatus getStatus() {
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

    @Override
    public int hashCode() {
        return Objects.hash(packageName);
    }

    /**
     * Refills an existing instance in the same order as the Parcel constructor. Unlike that
     * constructor, it leaves the current sortIndex, progress and cacheSize values untouched.
     */
    public void readFromParcel(Parcel in) {
        ecpOpenPage = in.readInt();
        appName = in.readString();
        packageName = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        int tmpStatus = in.readInt();
        status = tmpStatus == -1 ? null : TwinSpaceAppStatus.values()[tmpStatus];
        iconPath = in.readString();
        downloadPath = in.readString();
        officialWeb = in.readString();
        type = in.readInt();
        size = in.readLong();
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setEcpOpenPage(int ecpOpenPage) {
        this.ecpOpenPage = ecpOpenPage;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setOfficialWeb(String officialWeb) {
        this.officialWeb = officialWeb;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setStatus(TwinSpaceAppStatus status) {
        this.status = status;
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

    @Override
    public String toString() {
        return "TwinSpaceApp{" +
                "ecpOpenPage=" + ecpOpenPage +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", status=" + status +
                ", iconPath='" + iconPath + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", officialWeb='" + officialWeb + '\'' +
                ", type=0x" + Integer.toHexString(type) +
                ", progress=" + progress +
                ", sortIndex=" + sortIndex +
                ", size=" + size +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ecpOpenPage);
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        // The ordinal is written instead of the object, and -1 stands for null; the reading side
        // decodes both cases.
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeString(iconPath);
        dest.writeString(downloadPath);
        dest.writeString(officialWeb);
        dest.writeInt(type);
        dest.writeLong(size);
    }
}
