/*
 * Posts a complaint to "/v2.0/complaint/add.json" on the talkie API host, which it reads from
 * Config's environment rather than from BuildConfigBridge.
 */
package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.ComplaintRequest;
import net.fennora.sytaren.utils.Config;

public class ComplaintHttp extends HttpApiBase<ComplaintRequest , Object> {

    @Override
    public String getApiName() {
        return "complaint/add";
    }

    @Override
    public String getBaseUrl() {
        return Config.get().getEnvironment().getUrlTalkieApi();
    }

    @Override
    public String getUrlParams() {
        return "/v2.0/" + getApiName() + ".json";
    }

    @Override
    public Class<Object> getClazz() {
        // Returns null rather than a class, unlike VMRecordHttp, which returns Object.class for
        // the same generic type.
        return null;
    }
}
