/*
 * Marks its APIs as OTA-related and routes them to the OTA host at "/api/pkg/<apiName>". Unlike
 * the other bases, it adds no ".json" suffix.
 */
package net.fennora.sytaren.common.httpapi;

import net.fennora.sytaren.bridge.BuildConfigBridge;

public abstract class HttpApiOtaBase<R, T> extends HttpApiBase<R, T> {

    @Override
    public boolean isOTACorrelation() {
        return true;
    }

    @Override
    public String getBaseUrl() {
        return BuildConfigBridge.getImpl().getEnvironment().getUrlOta();
    }

    @Override
    public String getVersion() {
        return "api/pkg";
    }

    @Override
    public String getUrlParams() {
        // For example, an API named "check" gives "/api/pkg/check".
        return "/" + getVersion() + "/" + getApiName();
    }


}
