package net.fennora.sytaren.hud.protocol.bean;

/**
 * A HUD's answer to the phone's handshake; responseHead is the command it came in (0x30 old JSON
 * form, 0x58 outer, 0x59 inner), which picks the subclass.
 */
public class BleHandShakeResponse {
    /**
     * Final: the answer's kind is fixed at construction.
     */
    private final int responseHead;
    private String uuid;
    private String pwd;
    /**
     * 0 until set.
     */
    private int mtu;

    public BleHandShakeResponse(int responseHead) {
        this.responseHead = responseHead;
    }

    public int getResponseHead() {
        return responseHead;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }
}
