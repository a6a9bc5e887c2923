/*
 * Camera that can join its Wi-Fi, sharing one save directory.
 */
package com.calrorel.camera.product;

import com.example.ipcamera.application.BsdzApplication;

public interface IGPCamera {
    /**
     * This interface constant is resolved once, when the interface is first initialized.
     */
    String strSaveDirectory = BsdzApplication.getInstance().getExternalFilesDir("GoPlusCam").getAbsolutePath();

    boolean connectGpWifi();


}
