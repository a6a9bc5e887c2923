/*
 * Model for a ROM update reply: the outer object wraps one "rom_update_info" object, and each
 * field is bound to the JSON key named in its @SerializedName annotation. Neither class has
 * setters or constructors with arguments, so values arrive only through those annotated keys when
 * a JSON library fills them. Both are Serializable so the whole reply can be stored or passed as
 * one object.
 */
package net.fennora.sytaren.common.httpapi.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings({"unused", "MismatchedReadAndWriteOfArray"})
public class RomDownloadResponse implements Serializable {
    // Null when the reply has no "rom_update_info" object.
    @SerializedName("rom_update_info")
    private RomUpdateInfoBean romUpdateInfoBean;

    public RomUpdateInfoBean getRomUpdateInfoBean() {
        return romUpdateInfoBean;
    }

    // Serializable itself, because the outer class holds it as a field and Java serialization
    // needs every field it writes to be serializable.
    public static class RomUpdateInfoBean implements Serializable  {

        @SerializedName("rom_name")
        private String romName;
        /**
         * packageName, channelCode and language have no getters; outside this class they show up
         * only in toString.
         */
        @SerializedName("package_name")
        private String packageName;
        @SerializedName("md5_num")
        private String md5Num;
        @SerializedName("channel_code")
        private String channelCode;
        @SerializedName("version_code")
        private String versionCode;
        @SerializedName("rom_path")
        private String romPath;
        @SerializedName("language")
        private String language;
        @SerializedName("category")
        private String category;
        /**
         * Held as an int, so a size above Integer.MAX_VALUE cannot be represented.
         */
        @SerializedName("total_bytes")
        private int totalBytes;
        @SerializedName("sdk_version")
        private String sdkVersion;
        /**
         * An int rather than a boolean; it stays 0 when the key is missing.
         */
        @SerializedName("force_update")
        private int forceUpdate;
        @SerializedName("description")
        private String description;


        public String getCategory() {
            return category;
        }

        public String getDescription() {
            return description;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public String getMd5Num() {
            return md5Num;
        }

        public String getRomName() {
            return romName;
        }

        public String getRomPath() {
            return romPath;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public int getTotalBytes() {
            return totalBytes;
        }

        public String getVersionCode() {
            return versionCode;
        }

        /**
         * Lists every field except description.
         */
        @Override
        public String toString() {
            return "RomUpdateInfoBean{" +
                    "romName='" + romName + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", md5Num='" + md5Num + '\'' +
                    ", channelCode='" + channelCode + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", romPath='" + romPath + '\'' +
                    ", language='" + language + '\'' +
                    ", category='" + category + '\'' +
                    ", totalBytes=" + totalBytes +
                    ", sdkVersion='" + sdkVersion + '\'' +
                    ", forceUpdate=" + forceUpdate +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "RomDownloadResponse{" +
                "romUpdateInfoBean=" + romUpdateInfoBean +
                '}';
    }
}
