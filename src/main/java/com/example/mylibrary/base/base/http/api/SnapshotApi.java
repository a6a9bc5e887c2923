package com.example.mylibrary.base.base.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 拍照: GET app/snapshot on the recorder (host from RequestServer); info is a text that
 * contains "success" when the device did it.
 */
public class SnapshotApi implements IRequestApi, IRequestType {

    @Override
    public String getApi() {
        // Relative to RequestServer.getHost(), which supplies the slash this path leaves out.
        return "app/snapshot";
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }
}
