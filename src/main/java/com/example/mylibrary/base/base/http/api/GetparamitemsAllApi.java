/*
 * Describes a request for the items of one property: the param field is sent as a JSON parameter,
 * and Bean maps a name and an integer value.
 */
package com.example.mylibrary.base.base.http.api;

import com.example.mylibrary.base.base.http.model.RequestServer;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 *获取属性项
 */
public class GetparamitemsAllApi implements IRequestApi, IRequestServer, IRequestType {

    /**
     * Set only through setParam; if that is never called, the field stays null.
     */
    private String param;

    @Override
    public String getApi() {
        return "app/getparamitems";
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
     * Returns this, so the call can be chained straight into the request builder.
     */
    public GetparamitemsAllApi setParam(String param) {
        this.param = param;
        return this;
    }

    /**
     * Same shape as GetparamvalueApi.Bean, but a separate type, so the two cannot be swapped
     * without changes at the call sites.
     */
    public final static class Bean {
        private String name;
        private Integer value;

        public String getName() {
            return name;
        }

        public Integer getValue() {
            return value;
        }
    }
}
