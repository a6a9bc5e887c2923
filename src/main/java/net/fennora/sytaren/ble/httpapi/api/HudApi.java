/*
 * Ties HudRequest to HudResponse on the shared HTTP API base, naming the endpoint "hud" and
 * returning HudResponse as the response class.
 */
package net.fennora.sytaren.ble.httpapi.api;

import net.fennora.sytaren.ble.httpapi.request.HudRequest;
import net.fennora.sytaren.ble.httpapi.response.HudResponse;
import net.fennora.sytaren.common.httpapi.HttpApiBase;

public class HudApi extends HttpApiBase<HudRequest, HudResponse> {

    @Override
    public String getApiName() {
        return "hud";
    }

    @Override
    public Class<HudResponse> getClazz() {
        return HudResponse.class;
    }
}
