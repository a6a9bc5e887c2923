package net.fennora.sytaren.ble.httpapi.request;

import net.fennora.sytaren.common.httpapi.request.BaseRequest;

/**
 * Body of the "hud" verify call: the HUD's uuid and Bluetooth address, under "context" (as
 * HudProtocolManagerWrapper.verifyOld sends them).
 */
public class HudRequest extends BaseRequest {
    private final Context context;

    public HudRequest(String uuid, String mac) {
        this.context = new Context(uuid, mac);
    }

    /**
     * Both values go under "context" as given; a null uuid or mac is stored without any check
     * here.
     */
    public static class Context {
        private final String uuid;
        private final String mac;

        Context(String uuid, String mac) {
            this.uuid = uuid;
            this.mac = mac;
        }
    }
}
