package com.calrorel.gkdnavi.utils;

import com.example.ipcamera.domain.MinuteFile;

import java.util.HashSet;

/**
 * Global flags of the camera session and the minute files picked in the album.
 */
public class VoiceManager {

    /**
     * True while a camera screen is paused or a command is running; background checks skip the
     * camera then.
     */
    public static boolean isCameraBusy;

    /**
     * Set when the camera's Wi-Fi password was changed, so the next disconnect is expected.
     */
    public static boolean isWifiPasswordChange;

    /**
     * 选中的视频
     */
    public static final HashSet<MinuteFile> selectedMinuteFile = new HashSet<>();
}
