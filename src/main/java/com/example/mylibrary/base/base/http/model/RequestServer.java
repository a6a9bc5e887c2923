package com.example.mylibrary.base.base.http.model;

import com.calrorel.gkdnavi.utils.WifiUtil;
import com.hjq.http.config.IRequestServer;

/**
 *    desc   : 服务器配置
 * The recorder's own HTTP server on its Wi-Fi access point; the request classes that do not name
 * a host of their own go here.
 */
public class RequestServer implements IRequestServer {

    /** The recorder's address, e.g. "127.0.0.1:18081" (the camera address of {@link WifiUtil#getCameraIp()}). */
    public static String cameraHost() {
        // Read on every call, so a new camera address applies to the next request.
        return WifiUtil.getInstance().getCameraIp();
    }

    /** The recorder's address without its HTTP port, for the notify socket. */
    public static String cameraHostName() {
        return WifiUtil.getInstance().getCameraHostName();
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
