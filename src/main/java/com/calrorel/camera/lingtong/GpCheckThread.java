/*
 * Callable that probes for the camera with GPCamera.connectGpWifi, returning DvrCamera.GP on
 * success and null otherwise.
 */
package com.calrorel.camera.lingtong;

import android.util.Log;

import com.calrorel.camera.DvrCamera;

import java.util.concurrent.Callable;

public class GpCheckThread implements Callable<DvrCamera> {

    @Override
    public DvrCamera call() {
        GPCamera GPCamera = new GPCamera();
        if (GPCamera.connectGpWifi()) {
            Log.e("TAG223", "MstarCheckThread: true" );
            return DvrCamera.GP;
        }
        return null;
    }
}
