/*
 * Describes the product information request. It takes no parameters; Bean maps the returned
 * identity, version, network and camera fields.
 */
package com.example.mylibrary.base.base.http.api;

import com.example.mylibrary.base.base.http.model.RequestServer;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 获取产品信息
 */
public class GetproductinfoApi implements IRequestApi, IRequestServer, IRequestType {

    @Override
    public String getApi() {
        return "app/getproductinfo";
    }

    @Override
    public String getHost() {
        return RequestServer.cameraUrl() + "/";
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }

    /**
     * Holds the same fields as GetdeviceattrApi.Bean, but has only getters and no online flag.
     * Values come from the parsed response, and a key missing from the data leaves its field null.
     */
    public final static class Bean {
        private String uuid;
        private String softver;
        private String hwver;
        private String otaver;
        private String ssid;
        private String bssid;
        /**
         * camnum and curcamid are boxed Integers, so either can be null; compare them only after
         * checking for null.
         */
        private Integer camnum;
        /**
         * Per the inline note, the ID of the current camera.
         */
        private Integer curcamid;  //当前相机ID
        private Integer wifireboot;

        public String getUuid() {
            return uuid;
        }

        public String getSoftver() {
            return softver;
        }

        public String getOtaver() {
            return otaver;
        }

        public String getHwver() {
            return hwver;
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

        public Integer getCurcamid() {
            return curcamid;
        }

        public Integer getWifireboot() {
            return wifireboot;
        }
    }
}
