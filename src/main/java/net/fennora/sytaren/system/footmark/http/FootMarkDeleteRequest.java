package net.fennora.sytaren.system.footmark.http;

import net.fennora.sytaren.common.httpapi.request.BaseRequest;

/**
 * The navigation whose footmark is deleted.
 */
public class FootMarkDeleteRequest extends BaseRequest {
    private String navi_code;

    public String getNavi_code() {
        return navi_code;
    }

    public void setNavi_code(String navi_code) {
        this.navi_code = navi_code;
    }
}
