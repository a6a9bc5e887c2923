package com.example.mylibrary.base.base.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 恢复出厂设置: GET app/reset on the recorder (host from RequestServer); info is a text that
 * contains "success" when the device did it.
 */
public class ResetApi implements IRequestApi, IRequestType {

    @Override
    public String getApi() {
        // Relative to RequestServer.getHost(), which supplies the slash this path omits.
        return "app/reset";
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }
}
