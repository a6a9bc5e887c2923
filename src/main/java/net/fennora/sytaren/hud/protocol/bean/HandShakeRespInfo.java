package net.fennora.sytaren.hud.protocol.bean;

/** A HUD's JSON handshake answer. */
public class HandShakeRespInfo {
    private String uuid;
    private int supportFunction;
    private String pwd;
    /**
     * 0 until set.
     */
    private int blesdk;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getSupportFunction() {
        return supportFunction;
    }

    public void setSupportFunction(int supportFunction) {
        this.supportFunction = supportFunction;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getBlesdk() {
        return blesdk;
    }

    public void setBlesdk(int blesdk) {
        this.blesdk = blesdk;
    }

}
