/*
 * Describes a request for the SD card state. It sends no parameters, and Bean maps three integers:
 * status, free and total.
 */
package com.example.mylibrary.base.base.http.api;

import com.example.mylibrary.base.base.http.model.RequestServer;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 *  获取SD卡状态和信息
 */
public class GetsdinfoApi implements IRequestApi, IRequestServer, IRequestType {


    @Override
    public String getApi() {
        return "app/getsdinfo";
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
         * The codes behind status are not defined here, so callers must read them from the
         * device's side.
         */
        private Integer status;
        /**
         * free and total are boxed and read as sent, with no unit conversion in this class; either
         * may be null if the key is absent.
         */
        private Integer free;
        private Integer total;

        public Integer getStatus() {
            return status;
        }

        public Integer getFree() {
            return free;
        }

        public Integer getTotal() {
            return total;
        }
    }
}
