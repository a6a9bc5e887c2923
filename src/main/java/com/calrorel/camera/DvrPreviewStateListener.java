/*
 * Callbacks for battery level, recording state, SD card status and audio changes.
 */
package com.calrorel.camera;

public interface DvrPreviewStateListener {
    void showBattery(int battery);
    void showRecordState(boolean isRecording);
    void showSdStatus(int cardStatusValue);
    void audioChange(boolean isOnAudio);
}
