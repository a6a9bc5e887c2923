/*
 * Holds one map SDK license record and derives a lookup key from its platform code, uuid and build
 * type. Fields are filled through setters, and toString hands the whole object to
 * GsonUtils.toJson.
 */
package net.fennora.sytaren.navi.map_license.entity;

import android.text.TextUtils;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.utils.GsonUtils;

public class MapLicense {

    public static final int PLATFORM_BAIDU  = 0;
    public static final int PLATFORM_GAO_DE = 1;
    /**
     * Starts at -1, which matches neither PLATFORM_BAIDU nor PLATFORM_GAO_DE until setPlatform is
     * called.
     */
    private             int     platform = -1;
    private             String uuid;
    private             String channel;
    private             String buildType;
    private             String license;

    public String getBuildType() {
        return buildType;
    }

    public String getChannel() {
        return channel;
    }

    public String getLicense() {
        return license;
    }

    /**
     * Joins platform, uuid and build type with dashes, so platform 1, uuid "abc" and buildType
     * "release" give "1-abc-release". A null or empty buildType falls back to the bridge's build
     * type, and a null uuid appears as "null".
     */
    public String getLicenseKey() {
        if (TextUtils.isEmpty(buildType)) {
            return platform + "-" + uuid + "-" + BuildConfigBridge.getImpl().getBuildType();
        }
        return platform + "-" + uuid + "-" + buildType;
    }

    public int getPlatform() {
        return platform;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }
}
