package com.example.mylibrary.base.base.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 格式化 SD 卡: GET app/sdformat on the recorder (host from RequestServer); info is a text that
 * contains "success" when the device did it.
 */
public class SdformatApi implements IRequestApi, IRequestType {

    @Override
    public String getApi() {
        // Relative to RequestServer.getHost(), which supplies the slash this path leaves out.
        return "app/sdformat";
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }
}
