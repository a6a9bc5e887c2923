package net.fennora.sytaren.hud.protocol.bean;

/** The outer handshake answer (0x58): the HUD's key (its channel is worked out from it) and flavor. */
public class BleHandShakeOuterResponse extends BleHandShakeResponse {
    private String key;
    /**
     * Null until set.
     */
    private String channel;
    /**
     * An int here, while the inner answer's flavor is a String.
     */
    private int flavor;

    public BleHandShakeOuterResponse(int responseHead) {
        super(responseHead);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getFlavor() {
        return flavor;
    }

    public void setFlavor(int flavor) {
        this.flavor = flavor;
    }
}
