/*
 * Describes a request that asks the camera to delete one file. The host is
 * RequestServer.cameraUrl() plus a slash and the path is empty, so the full URL is that host
 * followed by getApi().
 */
package com.example.mylibrary.base.base.http.api;

import com.example.mylibrary.base.base.http.model.RequestServer;

import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 删除文件
 */
public class DeletefileApi implements IRequestApi, IRequestServer, IRequestType {

    @HttpIgnore
    private String file;

    @Override
    public String getApi() {
        // For example, setFile("a.mp4") gives "app/deletefile?file=a.mp4". If setFile was never
        // called, the concatenation yields "file=null".
        return "app/deletefile?file="+file;
    }

    public DeletefileApi setFile(String file) {
        this.file = file;
        return this;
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
}
