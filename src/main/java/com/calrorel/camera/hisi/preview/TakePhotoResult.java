/*
 * Integer result codes for photo requests; takePhoto here emits only SUCCESS, FAIL and SD_ERROR.
 */
package com.calrorel.camera.hisi.preview;

public interface TakePhotoResult {
    int SUCCESS = 0;
    int FAIL = -1;
    int SD_ERROR = 1;
    int NOT_RECORDING = 2;
    int MODE_ERROR = 3;
    int SD_FULL = 4;
    int SD_REMOVED = 5; // sd卡被移除
}
