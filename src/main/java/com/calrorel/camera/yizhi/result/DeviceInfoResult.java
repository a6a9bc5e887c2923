/*
 * Device reply model: the result code plus software and hardware versions, identifiers, network
 * names and camera counts.
 */
package com.calrorel.camera.yizhi.result;

import com.google.gson.annotations.SerializedName;

public class DeviceInfoResult extends BaseResult {

    public InfoBean info;

    public static class InfoBean {

        /**
         * Gson fills this field from the JSON key "8567", which cannot be a Java identifier.
         */
        @SerializedName("8567")
        public String _8567;

        public String softver;
        public String hwver;
        public String uuid;
        public String bssid;
        public String ssid;
        public Integer camnum;
        /**
         * A primitive int, unlike camnum, so a missing key leaves 0 instead of null.
         */
        public int curcamid;
    }
}
