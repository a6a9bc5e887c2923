/*
 * Carries one choice of a camera setting. value is the string HisiSettingVm.set sends to the
 * camera, and initSettingItem checks the first option's value to choose between a switch and a
 * list. toString prints only value, index and strTitle.
 */
package com.calrorel.camera.hisi.setting;

import java.io.Serializable;

public class SettingOption implements Serializable {
    public String key;
    public String value;
    public int index;
    /**
     * Stays -1 unless the five-argument constructor supplies a camera id.
     */
    public int cameraId = -1;
    public String strTitle;

    @Override
    public String toString() {
        return "SettingOption{" +
                "value='" + value + '\'' +
                ", index=" + index +
                ", strTitle='" + strTitle + '\'' +
                '}';
    }

    public SettingOption(String key, String value, int index, String strTitle) {
        this.key = key;
        this.value = value;
        this.index = index;
        this.strTitle = strTitle;
    }

    public SettingOption(String key, String value, int index, int cameraId, String strTitle) {
        this.key = key;
        this.value = value;
        this.index = index;
        this.cameraId = cameraId;
        this.strTitle = strTitle;
    }

    public SettingOption(String value) {
        this.value = value;
    }

    public SettingOption() {
    }
}
