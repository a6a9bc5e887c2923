package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.CustomMadeRequest;
import net.fennora.sytaren.common.httpapi.response.CustomMadeResponse;

/**
 * Fetches the channel's custom config (wallpapers, switches, widgets, portrait apps).
 */
public class CustomMadeHttp extends HttpApiBase<CustomMadeRequest, CustomMadeResponse> {

    @Override
    public String getApiName() {
        return "custom-made";
    }

    /**
     * Default base url and path; the answer parses into CustomMadeResponse.
     */
    @Override
    protected Class<CustomMadeResponse> getClazz() {
        return CustomMadeResponse.class;
    }
}
