package net.fennora.sytaren.hud.protocol.bean;

/** The licence verdict sent back to the HUD after its handshake: 0 allowed, 1 refused, with the reason. */
public class VerifyResult {
    /**
     * 0 until set, which is the "allowed" value.
     */
    private byte license;
    private String msg;

    public byte getLicense() {
        return license;
    }

    public void setLicense(byte license) {
        this.license = license;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
