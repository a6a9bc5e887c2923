package net.fennora.sytaren.hud.protocol.bean;

/** The phone's part of the HUD handshake (command 0x30): its id, sent as JSON. */
public class PhoneInfo {
    private String phoneID;

    public String getPhoneID() {
        return phoneID;
    }

    public void setPhoneID(String phoneID) {
        this.phoneID = phoneID;
    }

    public byte[] toJsonByte() {
        // New Gson per call, encoded as UTF-8. Gson by default leaves a null phoneID out of the
        // JSON.
        return new com.google.gson.Gson().toJson(this).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

}
