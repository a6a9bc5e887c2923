package net.fennora.sytaren.hud.protocol.bean;

/** The network the phone offers the HUD (sent as JSON): SSID, password, address, gateway and DNS. */
public class PhoneApInfo {
    /**
     * There are no getters, so the fields are read only when serialised to JSON.
     */
    private final String ssid;
    private final String pwd;
    private final String ip;
    private final String gateway;
    private final String dns;

    public PhoneApInfo(String ssid, String pwd, String ip, String gateway) {
        // Leaves dns null.
        this(ssid, pwd, ip, gateway, null);
    }

    public PhoneApInfo(String ssid, String pwd, String ip, String gateway, String dns) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.ip = ip;
        this.gateway = gateway;
        this.dns = dns;
    }
}
