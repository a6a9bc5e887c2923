package com.example.mylibrary.base.base.http.model;

import com.hjq.http.config.IRequestServer;

/**
 *    desc   : 服务器配置
 * The recorder's own HTTP server on its Wi-Fi access point; the request classes that do not name
 * a host of their own go here.
 */
public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return "http://192.168.169.1:80/";
    }
}
