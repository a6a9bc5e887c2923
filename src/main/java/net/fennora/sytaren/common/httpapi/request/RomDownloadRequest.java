/*
 * Request body with an action name and a nested Data object; Gson's SerializedName annotations fix
 * the JSON keys, so the Java field names can change without changing the wire format.
 */
package net.fennora.sytaren.common.httpapi.request;

import com.google.gson.annotations.SerializedName;

public class RomDownloadRequest extends BaseRequest {
    @SerializedName("action_name")
    private String actionName;

    @SerializedName("data")
    private Data data;

    public String getActionName() {
        return actionName;
    }

    public Data getData() {
        return data;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Nested payload holding two version strings; sdkVersionCode is sent under the key sdk_version
     * and can be set through setSdkVersion but has no getter.
     */
    public static class Data {
        @SerializedName("version_code")
        private String versionCode;

        @SerializedName(value = "sdk_version")
        private String sdkVersionCode;

        public String getVersionCode() {
            return versionCode;
        }

        public void setSdkVersion(String sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }
    }
}
