/*
 * Describes a device together with the user and channel it belongs to, and all of its fields are
 * mutable. equals and hashCode take identity only from deviceID, terminalID, userId and channel,
 * so deviceName and nickName can change without altering identity.
 */
package net.fennora.sytaren.navi.model;

import java.util.Objects;

public class MotoUpdateInfo {
    private String deviceID;
    private String terminalID;
    private String userId;
    private String deviceName;
    private String channel;
    private String nickName;

    /**
     * deviceName is stored as given and returned by getDeviceName.
     */
    public MotoUpdateInfo(String deviceID, String terminalID, String userId, String deviceName, String channel, String nickName) {
        this.deviceID = deviceID;
        this.terminalID = terminalID;
        this.userId = userId;
        this.deviceName = deviceName;
        this.channel = channel;
        this.nickName = nickName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MotoUpdateInfo that = (MotoUpdateInfo) o;
        return Objects.equals(deviceID, that.deviceID) &&
                Objects.equals(terminalID, that.terminalID) &&
                Objects.equals(userId, that.userId) &&
                Objects.equals(channel, that.channel);
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }


    public String getNickName() {
        return nickName;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, which keeps the two consistent.
        // Changing any of these fields through a setter while the object is in a HashSet or is a
        // HashMap key leaves it in the wrong bucket.
        return Objects.hash(deviceID, terminalID, userId, channel);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
