/*
 * Describes a request that writes one property: param names it and value is the new integer. Both
 * are sent as JSON parameters, and the setters chain.
 */
package com.example.mylibrary.base.base.http.api;

import com.example.mylibrary.base.base.http.model.RequestServer;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 设置属性值
 */
public class SetparamvalueApi implements IRequestApi, IRequestServer, IRequestType {

    private String param;
    private Integer value;

    @Override
    public String getApi() {
        return "app/setparamvalue";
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

    public SetparamvalueApi setParam(String param) {
        this.param = param;
        return this;
    }

    /**
     * Boxed, so a value never set here is null, not zero.
     */
    public SetparamvalueApi setValue(Integer value) {
        this.value = value;
        return this;
    }
}
