/*
 * Integer codes that switchMic emits: success, failure, or refused while recording.
 */
package com.calrorel.camera.hisi.setting;

public interface SetResult {
    int SUCCESS = 0;
    int FAIL = -1;
    int IS_RECORDING = 1;
}
