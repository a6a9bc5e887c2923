package com.jieli.running2.bean;

/**
 * One resolution the dashcam's live stream offers: its level and its display name.
 */
public class DeviceResolutionBean {

    /**
     * Both fields are final, so one instance can sit in several lists without copying.
     */
    private final int level;
    private final String resolutionName;

    public DeviceResolutionBean(int level, String resolutionName) {
        this.level = level;
        this.resolutionName = resolutionName;
    }

    public int getLevel() {
        return level;
    }

    public String getResolutionName() {
        return resolutionName;
    }
}
