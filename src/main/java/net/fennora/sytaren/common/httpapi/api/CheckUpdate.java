package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.response.CheckUpdateResponse;

/**
 * Asks the server whether a newer app version exists.
 */
public class CheckUpdate extends HttpApiBase<Object, CheckUpdateResponse> {

    /**
     * The request type is Object; this class adds no fields of its own.
     */
    @Override
    public String getApiName() {
        return "check-update";
    }

    @Override
    public Class<CheckUpdateResponse> getClazz() {
        return CheckUpdateResponse.class;
    }
}
