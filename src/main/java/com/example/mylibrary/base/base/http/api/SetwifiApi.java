/*
 * Describes a request that sets the device's Wi-Fi name through the endpoint shared with
 * SetwifiPwdApi. Only wifissid is sent.
 */
package com.example.mylibrary.base.base.http.api;

import com.example.mylibrary.base.base.http.model.RequestServer;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 设置Wi-Fi名称
 */
public class SetwifiApi implements IRequestApi, IRequestServer, IRequestType {

    /**
     * The only parameter; it goes in the JSON body. Sharing the endpoint with SetwifiPwdApi, this
     * field name is what the device sees to tell the two requests apart.
     */
    private String wifissid;

    @Override
    public String getApi() {
        return "app/setwifi";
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
     * Chainable; the name is sent as given, with no length or character checks here.
     */
    public SetwifiApi setWifissid(String wifissid) {
        this.wifissid = wifissid;
        return this;
    }

}
