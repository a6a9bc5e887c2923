package com.jieli.running2.bean;

/**
 * What the dashcam says about itself when the app connects: how its live stream is sent and coded.
 */
public class DeviceDesc {

    /** Live stream transport: 0 TCP (port 2229), 1 UDP (ports 2224/2225); -1 until the device said it. */
    private int netMode = -1;
    /** Live video coding: 0 JPEG, 1 H.264. */
    private int videoType = 1;

    /**
     * -1 means the device has not said its mode yet, so no port can be chosen from it.
     */
    public int getNetMode() {
        return netMode;
    }

    public void setNetMode(int netMode) {
        this.netMode = netMode;
    }

    /**
     * 1 (H.264) until the device says otherwise.
     */
    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
}
