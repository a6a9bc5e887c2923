package net.fennora.sytaren.hud.protocol.bean;

/**
 * Which app messages the HUD shows. Its flag word has a WhatsApp bit, and two bits (Facebook and
 * Twitter on the export HUDs) that the domestic HUDs use for WeChat and QQ; SMS counts as the
 * custom messages, which every HUD that sends the config takes.
 */
public class AppMessageConfig {
    private final boolean whatsApp;
    private final boolean wechat;
    private final boolean qq;
    private final boolean sms;

    /**
     * Immutable. Argument order is whatsApp, wechat, qq, sms, and all are booleans, so swapped
     * arguments still compile.
     */
    public AppMessageConfig(boolean whatsApp, boolean wechat, boolean qq, boolean sms) {
        this.whatsApp = whatsApp;
        this.wechat = wechat;
        this.qq = qq;
        this.sms = sms;
    }

    public boolean supportWhatsApp() {
        return whatsApp;
    }

    public boolean supportWechat() {
        return wechat;
    }

    public boolean supportQQ() {
        return qq;
    }

    public boolean supportSms() {
        return sms;
    }
}
