package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.model.AppIconInfo;

/**
 * Asks the server which launcher icon this build should show; the answer is read from the raw JSON.
 */
public class GetAppIconIdHttp extends HttpApiBase<AppIconInfo, Object> {

    @Override
    public String getApiName() {
        return "app-icon";
    }

    /**
     * Object.class leaves the reply unmapped; the icon id is read from the raw JSON.
     */
    @Override
    public Class<Object> getClazz() {
        return Object.class;
    }
}
