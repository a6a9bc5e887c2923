package net.fennora.sytaren.hud.protocol.bean;

import net.fennora.sytaren.hud.protocol.ECCommand;

/** The old JSON handshake answer (0x30): the HUD's functions as ECCommand.EC_BTP_SUPPORT_FUNCTION_* bits. */
public class BleHandShakeOldResponse extends BleHandShakeResponse {
    private int supportFunction;
    /**
     * 0 until set.
     */
    private int blesdk;

    public BleHandShakeOldResponse(int responseHead) {
        super(responseHead);
    }

    public int getSupportFunction() {
        return supportFunction;
    }

    public void setSupportFunction(int supportFunction) {
        this.supportFunction = supportFunction;
    }

    public int getBlesdk() {
        return blesdk;
    }

    public void setBlesdk(int blesdk) {
        this.blesdk = blesdk;
    }

    /**
     * True when that bit is set, whatever the other bits are.
     */
    public boolean supportBuildNet() {
        return (supportFunction & ECCommand.EC_BTP_SUPPORT_FUNCTION_BUILD_NET) != 0;
    }
}
