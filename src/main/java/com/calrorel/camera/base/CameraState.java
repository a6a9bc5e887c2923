/*
 * Static camera status shared across the app: mode, mic and recording flags, SD card state and
 * sizes, and battery, with batteryPercent starting at -1.
 */
package com.calrorel.camera.base;

public class CameraState {
    //摄像机状态
    public static int CUR_CAMERA_ID;
    public static boolean mic;
    public static boolean isTakingPhoto;
    public static boolean emrRecording;
    public static int cameraMode = CameraMode.MODE_MOVIE;

    //sd卡状态
    public static int sdState;
    public static double freeCardSize;
    public static double totalCardSize;

    //电池状态
    public static int batteryPercent = -1;
    public static int batteryState;

}
