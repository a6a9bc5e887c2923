package net.fennora.sytaren.activate.sdk;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * One licence request to the activation server: the licence type (LicenseType), the server url and
 * who asks (channel + head unit uuid, the phone's imei and model). The server knows the pair as the
 * hardware id "channel.uuid", the form the licence itself carries.
 */
public class LicenseRequestData {
    private int type;
    private String url;
    private String channel;
    private String uuid;
    private String imei;
    private String phoneModel;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getImei() {
        // Never null: an unset imei becomes "".
        return imei == null ? "" : imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    /** "channel.uuid", url-encoded for the form post. */
    public String getHardwareId() {
        // A null channel or uuid turns into the text "null" here, e.g. "null.abc".
        return LicenseUtil.encode(channel + "." + uuid);
    }

    /** MD5 (hex) of the hardware id, the request's password. */
    public String getPassword() {
        try {
            // Hashes the plain "channel.uuid", not the url-encoded form. Each byte becomes two
            // lowercase hex digits, giving 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest((channel + "." + uuid).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any digest failure gives an empty password.
            return "";
        }
    }

    /** The local licence file's name; null when the request lacks its url, channel or uuid. */
    public String getFileName() {
        // The url is required here even though it is not part of the name.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(channel) || TextUtils.isEmpty(uuid)) {
            return null;
        }
        // One file per licence type and device pair, e.g. type 1, channel "a", uuid "b" gives
        // "license_1_a_b.lic".
        return "license_" + type + "_" + channel + "_" + uuid + ".lic";
    }

    @Override
    public String toString() {
        // The imei is left out.
        return "LicenseRequestData{type=" + type + ", url='" + url + "', channel='" + channel + "', uuid='" + uuid
                + "', phoneModel='" + phoneModel + "'}";
    }
}
