package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.GaoDeBindingInfoRequest;
import net.fennora.sytaren.common.httpapi.response.GaoDeBindingInfoResponse;

/**
 * Checks or changes the binding of a head unit to the AMap (GaoDe) licence of the user.
 */
public class GaoDeBindingInfoHttp extends HttpApiBase<GaoDeBindingInfoRequest, GaoDeBindingInfoResponse> {

    @Override
    public String getApiName() {
        // Checking and changing the binding share one endpoint, with the default host and path.
        return "gaode-binding-info";
    }

    @Override
    public Class<GaoDeBindingInfoResponse> getClazz() {
        return GaoDeBindingInfoResponse.class;
    }
}
