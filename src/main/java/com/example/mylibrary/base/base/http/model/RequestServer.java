package com.example.mylibrary.base.base.http.model;

import com.hjq.http.config.IRequestServer;

/**
 *    desc   : 服务器配置
 * The recorder's own HTTP server on its Wi-Fi access point; the request classes that do not name
 * a host of their own go here.
 */
public class RequestServer implements IRequestServer {

    /** 记录仪地址的设置项 (system property): "host" or "host:port"; unset means this machine. */
    public static final String CAMERA_HOST_PROPERTY = "dashcam.host";

    /** The recorder's address, e.g. "127.0.0.1:18081". */
    public static String cameraHost() {
        return System.getProperty(CAMERA_HOST_PROPERTY, "127.0.0.1");
    }

    /** The recorder's address without its HTTP port, for the notify socket. */
    public static String cameraHostName() {
        String host = cameraHost();
        int colon = host.lastIndexOf(':');
        return colon > 0 ? host.substring(0, colon) : host;
    }

    /** "http://" and the recorder's address, without a closing slash. */
    public static String cameraUrl() {
        return "http://" + cameraHost();
    }

    @Override
    public String getHost() {
        return cameraUrl() + "/";
    }
}
