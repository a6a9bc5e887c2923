/*
 * Integer codes for camera modes, with no constant for 3. The two mutable static ints are
 * process-wide flags, not modes.
 */
package com.calrorel.camera.base;

public class CameraMode {
    public static final int MODE_PHOTO = 0;
    public static final int MODE_MOVIE = 1;
    @Deprecated
    public static final int MODE_PLAYBACK = 2;
    public static final int MODE_TIMELAPSE_VIDEO = 4;
    public static final int MODE_TIMELAPSE_PHOTO = 5;
    public static final int MODE_SLOW_RECORD = 6;
    public static final int MODE_MOVE_TIMELAPSE_RECORD = 7;
    public static int RELEASE_DURATION;
    public static int RELEASE_PHOTO_TWICE;//用于连拍处释放photo标志

}
