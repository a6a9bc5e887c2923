/*
 * Models a server response that lists apps in two groups plus a configuration flag, with Gson's
 * SerializedName mapping the snake_case JSON keys onto the fields. appList and blackAppList share
 * the AppListBean shape, so one entry type describes an app on either list. The class is
 * Serializable, so a parsed response can be stored or passed whole. Any key missing from the JSON
 * leaves its field null rather than empty.
 */
package net.fennora.sytaren.common.httpapi.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WhiteAndBlackAppListResponse implements Serializable {

    /**
     * Filled from the app_list key. The Java name differs from the key, so the field can be
     * renamed freely, but changing the annotation breaks parsing.
     */
    @SerializedName("app_list")
    private List<AppListBean> appList;

    /**
     * Kept as the raw string from app_config_open. Nothing here turns it into a boolean, so
     * callers must interpret the value themselves.
     */
    @SerializedName("app_config_open")
    private String app_config_open;
    //黑名单
    @SerializedName("app_black_list")
    private List<AppListBean> blackAppList;

    public List<AppListBean> getAppList() {
        return appList;
    }

    public String getApp_config_open() {
        return app_config_open;
    }

    /**
     * Returns null, not an empty list, when the response had no app_black_list key.
     */
    public List<AppListBean> getBlackAppList() {
        return blackAppList;
    }

    public void setAppList(List<AppListBean> appList) {
        this.appList = appList;
    }

    public void setApp_config_open(String app_config_open) {
        this.app_config_open = app_config_open;
    }

    public void setBlackAppList(List<AppListBean> blackAppList) {
        this.blackAppList = blackAppList;
    }

    /**
     * One app record. Every field is a String mapped from its own JSON key, and toString prints
     * all nine for logging.
     */
    public static class AppListBean implements Serializable {

        @SerializedName("app_name")
        private String appName;
        @SerializedName("package_name")
        private String packageName;
        @SerializedName("category")
        private String category;
        @SerializedName("official_web")
        private String officialWeb;
        @SerializedName("icon_path")
        private String iconPath;
        @SerializedName("app_download_path")
        private String appDownloadPath;
        @SerializedName("software_category")
        private String softwareCategory;
        /**
         * Stored as text, so ordering by String comparison puts "10" before "9". Numeric ordering
         * needs the value parsed first.
         */
        @SerializedName("sort_index")
        private String sortIndex;
        @SerializedName("import_from")
        private String importFrom;

        public String getAppDownloadPath() {
            return appDownloadPath;
        }

        public String getAppName() {
            return appName;
        }

        public String getCategory() {
            return category;
        }

        public String getIconPath() {
            return iconPath;
        }

        public String getImportFrom() {
            return importFrom;
        }

        public String getOfficialWeb() {
            return officialWeb;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getSoftwareCategory() {
            return softwareCategory;
        }

        public String getSortIndex() {
            return sortIndex;
        }

        public void setAppDownloadPath(String appDownloadPath) {
            this.appDownloadPath = appDownloadPath;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public void setImportFrom(String importFrom) {
            this.importFrom = importFrom;
        }

        public void setOfficialWeb(String officialWeb) {
            this.officialWeb = officialWeb;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setSoftwareCategory(String softwareCategory) {
            this.softwareCategory = softwareCategory;
        }

        public void setSortIndex(String sortIndex) {
            this.sortIndex = sortIndex;
        }

        @Override
        public String toString() {
            return "AppListBean{" +
                    "appName='" + appName + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", category='" + category + '\'' +
                    ", officialWeb='" + officialWeb + '\'' +
                    ", iconPath='" + iconPath + '\'' +
                    ", appDownloadPath='" + appDownloadPath + '\'' +
                    ", softwareCategory='" + softwareCategory + '\'' +
                    ", sortIndex='" + sortIndex + '\'' +
                    ", importFrom='" + importFrom + '\'' +
                    '}';
        }
    }
}
