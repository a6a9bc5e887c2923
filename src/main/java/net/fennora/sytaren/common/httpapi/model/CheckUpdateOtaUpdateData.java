/*
 * Describes one OTA package offered by an update check and tracks its local download state, so the
 * object can be passed between Android components as a Parcelable. Server fields (id, version,
 * package path, MD5, size, icon) sit beside mutable status and progress. Three lazily built names
 * derive the local file names of the package, icon and MD5 from softwareId and versionCode. The
 * icon and package-path getters upgrade http: to https:, and equality and hashing rest on package
 * identity rather than on download state.
 */
package net.fennora.sytaren.common.httpapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.util.Objects;

import net.fennora.sytaren.common.utils.OtaProtocolPresenter;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateOtaUpdateData implements Parcelable {
    /** 准备等待 */
    public static final int STATUS_DEFAULT = 1;
    /** 等待下载 */
    public static final int STATUS_WAITING = 2;
    /** 下载中 */
    public static final int STATUS_DOWNING = 3;

    /** 暂停下载 */
    public static final int STATUS_PAUSE = 4;
    /** 下载完成 */
    public static final int STATUS_COMPLETE = 5;

    private String softwareId;
    private int versionCode;
    private String versionCodeDesc;
    private int isFullDist;
    private String pkgTitle;
    private String pkgPath;
    private String pkgMd5;
    private long pkgSize;
    private String detail;
    private int requestVersionCode;
    private String name;
    private String icon;
    private String createdAt;
    private String updatedAt;
    /**
     * Starts at STATUS_DEFAULT; setStatus stores any int without checking it against the five
     * constants.
     */
    private int status = STATUS_DEFAULT;
    /**
     * Read as a percentage by getShowProgress, e.g. 42.37 shows as 42.4%.
     */
    private double progress;
    private static final DecimalFormat PROGRESS_FORMAT = new DecimalFormat("0.0");
    /**
     * The three name caches treat empty as not yet built. They are not parcelled, so a copy
     * rebuilt from a Parcel recomputes them. Once built, they are not cleared by setters for
     * softwareId or versionCode.
     */
    private String downloadPkgName = "";
    private String downloadIconName = "";
    private String downloadMd5Name = "";

    public CheckUpdateOtaUpdateData() {
    }

    /**
     * Reads must follow writeToParcel's order exactly, with the same 16 fields and types; changing
     * one side alone shifts every later value.
     */
    protected CheckUpdateOtaUpdateData(Parcel in) {
        softwareId = in.readString();
        versionCode = in.readInt();
        versionCodeDesc = in.readString();
        isFullDist = in.readInt();
        pkgTitle = in.readString();
        pkgPath = in.readString();
        pkgMd5 = in.readString();
        pkgSize = in.readLong();
        detail = in.readString();
        requestVersionCode = in.readInt();
        name = in.readString();
        icon = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        status = in.readInt();
        progress = in.readDouble();
    }

    public static String getSuffix(String path) {
        String suffix = "";
        if (path != null && path.length() > 0) {
            if (path.contains("?")) {
                path = path.substring(0, path.indexOf("?"));
            }
            if (path.contains(".")) {
                suffix = path.substring(path.lastIndexOf("."));
            }
        }
        return suffix;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * 安装包下载后的名字
     */
    public String getDownloadPkgName() {
        // Built once as softwareId.versionCode plus a suffix. For softwareId abc and versionCode
        // 12 this gives abc.12.data under the new protocol, or abc.12.zip for a .zip pkgPath; the
        // protocol check runs only on this first call.
        if (downloadPkgName.length() <= 0) {
            String suffix = OtaProtocolPresenter.getInstance().isNewProtocol() ? ".data" : getSuffix(pkgPath);
            downloadPkgName = String.format("%s.%s%s", softwareId, versionCode, suffix);
        }
        if (downloadPkgName.length() <= 0) {
            return "";
        } else {
            return downloadPkgName;
        }
    }

    /**
     * icon下载后的名字
     */
    public String getDownloadIcoName() {
        if (downloadIconName.length() <= 0) {
            // Same pattern using the icon URL's suffix, e.g. abc.12.png.
            downloadIconName = String.format("%s.%s%s", softwareId, versionCode, getSuffix(icon));
        }
        if (downloadIconName.length() <= 0) {
            return "";
        } else {
            return downloadIconName;
        }
    }
    /**
     * md5下载后的名字
     * */
    public String getDownloadMd5Name() {
        if (downloadMd5Name.length() <= 0) {
            // Uses a fixed .md5 ending, e.g. abc.12.md5.
            downloadMd5Name = String.format("%s.%s.md5", softwareId, versionCode);
        }
        if (downloadMd5Name.length() <= 0) {
            return "";
        } else {
            return downloadMd5Name;
        }
    }


    public String getIcon() {
        // Rewrites the stored field itself, so later toString output and parcels carry the https
        // form.
        if (icon != null && icon.length() > 0 && icon.startsWith("http:")) {
            icon = icon.replace("http:", "https:");
            L.d("OTA", "getPkgPath() change icon https: " + pkgPath);
        }
        return icon;
    }

    public int getIsFullDist() {
        return isFullDist;
    }

    public String getName() {
        return name;
    }

    public String getPkgMd5() {
        return pkgMd5;
    }

    public String getPkgPath() {
        // Returns a converted copy and leaves the field unchanged, so toString, parcels, equals
        // and the download name's suffix lookup still see the http form.
        if (pkgPath != null && pkgPath.length() > 0 && pkgPath.startsWith("http:")) {
            String httpsPath = pkgPath.replace("http:", "https:");
            L.d("OTA", "getPkgPath() change pkgPath https: " + httpsPath);
            return httpsPath;
        }
        return pkgPath;
    }

    public long getPkgSize() {
        return pkgSize;
    }

    public String getPkgTitle() {
        return pkgTitle;
    }

    public double getProgress() {
        return progress;
    }

    public int getRequestVersionCode() {
        return requestVersionCode;
    }

    public String getShowProgress() {
        // Zero or negative progress displays as a fixed 0.1%; positive values are rounded to one
        // decimal.
        if (progress > 0) {
            return PROGRESS_FORMAT.format(progress) + "%";
        } else {
            return "0.1" + "%";
        }
    }

    public String getSoftwareId() {
        return softwareId;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionCodeDesc() {
        return versionCodeDesc;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsFullDist(int isFullDist) {
        this.isFullDist = isFullDist;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkgMd5(String pkgMd5) {
        this.pkgMd5 = pkgMd5;
    }

    public void setPkgPath(String pkgPath) {
        this.pkgPath = pkgPath;
    }

    public void setPkgSize(long pkgSize) {
        this.pkgSize = pkgSize;
    }

    public void setPkgTitle(String pkgTitle) {
        this.pkgTitle = pkgTitle;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setRequestVersionCode(int requestVersionCode) {
        this.requestVersionCode = requestVersionCode;
    }

    public void setSoftwareId(String softwareId) {
        this.softwareId = softwareId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setVersionCodeDesc(String versionCodeDesc) {
        this.versionCodeDesc = versionCodeDesc;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        // Calling the download-name getters here builds and caches those names as a side effect.
        JSONObject object = new JSONObject();
        try {
            object.put("softwareId", softwareId);
            object.put("name", name);
            object.put("pkgTitle", pkgTitle);
            object.put("requestVersionCode", requestVersionCode);
            object.put("versionCode", versionCode);
            object.put("status", status);
            object.put("progress", progress);
            object.put("downloadPkgName", getDownloadPkgName());
            object.put("downloadIconName", getDownloadIcoName());
            object.put("downloadMd5Name", getDownloadMd5Name());
            object.put("pkgPath", pkgPath);
            object.put("icon", icon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order defines the Parcel layout that the protected constructor reads back.
        out.writeString(softwareId);
        out.writeInt(versionCode);
        out.writeString(versionCodeDesc);
        out.writeInt(isFullDist);
        out.writeString(pkgTitle);
        out.writeString(pkgPath);
        out.writeString(pkgMd5);
        out.writeLong(pkgSize);
        out.writeString(detail);
        out.writeInt(requestVersionCode);
        out.writeString(name);
        out.writeString(icon);
        out.writeString(createdAt);
        out.writeString(updatedAt);
        out.writeInt(status);
        out.writeDouble(progress);
    }

    public static final Creator<CheckUpdateOtaUpdateData> CREATOR = new Creator<CheckUpdateOtaUpdateData>() {
        @Override
        public CheckUpdateOtaUpdateData createFromParcel(Parcel in) {
            return new CheckUpdateOtaUpdateData(in);
        }

        @Override
        public CheckUpdateOtaUpdateData[] newArray(int size) {
            return new CheckUpdateOtaUpdateData[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        //自反性
        if (this == obj) {
            return true;
        }
        //非空性：所有的对象都不等于 null
        if (obj == null) {
            return false;
        }
        //类型判断
        if (getClass() != obj.getClass()) {
            return false;
        }
        CheckUpdateOtaUpdateData data = (CheckUpdateOtaUpdateData) obj;
        // Compares only versionCode, softwareId, versionCodeDesc, pkgPath and pkgMd5, so the same
        // package in a different status or progress counts as equal; hashCode hashes the same five
        // fields to stay consistent.
        return versionCode == data.versionCode
                && Objects.equals(softwareId, data.softwareId)
                && Objects.equals(versionCodeDesc, data.versionCodeDesc)
                && Objects.equals(pkgPath, data.pkgPath)
                && Objects.equals(pkgMd5, data.pkgMd5);
    }

    @Override
    public int hashCode() {
        return Objects.hash(softwareId, versionCode, versionCodeDesc, pkgPath, pkgMd5);
    }
}
