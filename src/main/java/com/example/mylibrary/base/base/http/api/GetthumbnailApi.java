/*
 * Describes a thumbnail request for one file: the file name is set through setFile and sent as a
 * JSON parameter. No response bean is defined here.
 */
package com.example.mylibrary.base.base.http.api;

import com.example.mylibrary.base.base.http.model.RequestServer;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 获取文件缩略图
 */
public class GetthumbnailApi implements IRequestApi, IRequestServer, IRequestType {

    private String file; //文件名

    @Override
    public String getApi() {
        return "app/getthumbnail";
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
     * Chainable; the name is passed on as given.
     */
    public GetthumbnailApi setFile(String file) {
        this.file = file;
        return this;
    }
}
