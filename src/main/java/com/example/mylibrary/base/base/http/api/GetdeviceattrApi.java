/*
 * Describes the device attribute request; every part of the URL is fixed, so it sends no
 * parameters of its own. Bean holds the returned data and also carries an online flag that callers
 * can set.
 */
package com.example.mylibrary.base.base.http.api;

import com.example.mylibrary.base.base.http.model.RequestServer;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 获取设备属性
 */
public class GetdeviceattrApi implements IRequestApi, IRequestServer, IRequestType {

    /**
     * Appended directly to the host from getHost; that host ends in a slash, so this path must not
     * start with one.
     */
    @Override
    public String getApi() {
        return "app/getdeviceattr";
    }

    @Override
    public String getHost() {
        return RequestServer.cameraUrl() + "/";
    }

    @Override
    public String getPath() {
        return "";
    }

    /**
     * JSON body type; with no non-ignored fields on this class, the body carries nothing from it.
     */
    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }

    //data数据

    public static final class Bean {

        private String uuid;
        private String softver;
        private String hwver;
        private String otaver;
        private String ssid;
        private String bssid;
        private Integer camnum;
        private Integer curcamid;  //当前相机ID
        private Integer wifireboot;
        /**
         * Starts as true, so an instance reports online until setOnLine changes it. The accessors
         * are named getOnLine and setOnLine, not after the field.
         */
        private Boolean isOnLine=true;

        public Boolean getOnLine() {
            return isOnLine;
        }

        /**
         * Takes a boxed Boolean, so null can be stored here and is then returned by getOnLine as
         * null.
         */
        public void setOnLine(Boolean onLine) {
            isOnLine = onLine;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setSoftver(String softver) {
            this.softver = softver;
        }

        public void setOtaver(String otaver) {
            this.otaver = otaver;
        }

        public void setHwver(String hwver) {
            this.hwver = hwver;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public void setCamnum(Integer camnum) {
            this.camnum = camnum;
        }

        /**
         * Stores the current camera ID as given; nothing here checks it against camnum.
         */
        public void setCurcamid(Integer curcamid) {
            this.curcamid = curcamid;
        }

        public void setWifireboot(Integer wifireboot) {
            this.wifireboot = wifireboot;
        }

        public String getUuid() {
            return uuid;
        }

        public String getSoftver() {
            return softver;
        }

        public String getHwver() {
            return hwver;
        }

        public String getOtaver() {
            return otaver;
        }

        public String getSsid() {
            return ssid;
        }

        public String getBssid() {
            return bssid;
        }

        public Integer getCamnum() {
            return camnum;
        }

        public Integer getWifireboot() {
            return wifireboot;
        }

        public Integer getCurcamid() {
            return curcamid;
        }
    }
}
