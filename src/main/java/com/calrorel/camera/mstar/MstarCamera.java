package com.calrorel.camera.mstar;

import com.calrorel.camera.base.BaseCamera;

/**
 * The connected MStar camera. The static fields hold what the app knows of it; the heartbeat
 * (MstarHeartBeatTask) and the push socket keep them current and tell the screens.
 */
public class MstarCamera extends BaseCamera {

    /**
     * The camera's address (no scheme); read from WifiUtil.getCameraIp() when a camera is found.
     */
    public static String CAM_IP;
    /**
     * 0 front lens, 1 rear lens.
     */
    public static int CUR_CAMERA_ID;
    /**
     * 0 photo, 1 video.
     */
    public static int CUR_MODE = 1;
    /**
     * These are plain static fields, not volatile; the heartbeat writes them and the screens read
     * them.
     */
    public static boolean HAS_SDCARD;
    public static boolean IS_RECORDING;
    /**
     * Camera.Preview.MJPEG.status.mode as the camera reports it (e.g. "Videomode").
     */
    public static String SENSOR_MODE;

    public MstarCamera() {
        product = 5;
    }

    /**
     * Starts polling the camera (heartbeat, card and record state).
     */
    @Override
    public void init() {
        super.init();
        // Reuses one task across init and release cycles instead of creating a new poller each
        // time.
        if (heartBeatTask == null) {
            heartBeatTask = new MstarHeartBeatTask();
        }
        heartBeatTask.start();
    }

    @Override
    public void release() {
        super.release();
        // Stops polling but keeps the task, so the next init can start it again.
        if (heartBeatTask != null) {
            heartBeatTask.stop();
        }
    }
}
