/*
 * Receives EventEnum state events and recording start or stop changes.
 */
package com.calrorel.camera;

public interface DvrStateListener {

    /**
     * 行车记录仪的状态改变
     */
    void onEventEnum(EventEnum event);

    /**
     * 录像状态的改变
     *
     * @param isRecording true-表示当前正在录像,false-表示当前没有进行录像
     */
    void onRecordStatusChange(boolean isRecording);

}
