/*
 * Describes a settings request with a single param field sent as JSON. It has the same host and
 * path rules as the other camera requests.
 */
package com.example.mylibrary.base.base.http.api;

import com.example.mylibrary.base.base.http.model.RequestServer;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 *  设置参数
 */
public class SettingApi implements IRequestApi, IRequestServer, IRequestType {

    /**
     * The only data this request sends; a request built without setParam carries no setting.
     */
    private String param;

    @Override
    public String getApi() {
        return "app/setting";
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
     * Returns this so the request can be built in one chained expression.
     */
    public SettingApi setParam(String param) {
        this.param = param;
        return this;
    }
}
