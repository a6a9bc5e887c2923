package com.calrorel.camera;

import com.example.ipcamera.application.BsdzApplication;

import java.io.File;

/**
 * Folders of the camera module.
 */
public class Bsdzsdk {

    /**
     * Where GPS tracks taken from the videos are kept (created when missing).
     */
    public static String getGpsPath() {
        // The folder "gps" under the application's cache folder; mkdirs also makes missing
        // parents.
        File dir = new File(BsdzApplication.getInstance().getCache(), "gps");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
