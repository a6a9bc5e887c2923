/*
 * Describes a request for media stream information, built from fixed strings with no parameters.
 * Bean maps the returned data: the main stream address, its transport and a port.
 */
package com.example.mylibrary.base.base.http.api;

import com.example.mylibrary.base.base.http.model.RequestServer;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 获取媒体流信息
 */
public class Getmediainfo implements IRequestApi, IRequestServer, IRequestType {


    /**
     * Same host and path rules as the other camera requests: the host ends with a slash and this
     * string follows it directly.
     */
    @Override
    public String getApi() {
        return "app/getmediainfo";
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

    //data数据

    public final static class Bean {
        /**
         * Per the inline note, the main stream address.
         */
        private String rtsp; //主码流地址
        /**
         * Per the inline note, the transport names the protocol used; it is kept as free text, not
         * an enum.
         */
        private String transport;// TCPUDPRTMPHTTP
        private Integer port;

        public String getRtsp() {
            return rtsp;
        }

        public String getTransport() {
            return transport;
        }

        public Integer getPort() {
            return port;
        }
    }
}
