package com.calrorel.camera.lingtong.preview;

import android.content.Context;

import com.ivew.IBaseView;

/**
 * Calls the presenter makes on the preview screen. Implementations must accept changeSdCardStatus
 * from any thread.
 */
public interface GPPreviewContract$View extends IBaseView {

    void showRecordState(boolean isRecoding);

    void showBattery(int level);


    void showRecordTime(String recordTime, boolean isRecording);

    void changeOrientation(boolean isPortrait);

    void exit();

    void surfaceViewPause();

    void surfaceViewResume();

    void currentMode(int mode);

    /**
     * 0 means no card, 1 means the card is ready, and 2 means the card needs formatting.
     */
    void changeSdCardStatus(int type);

    void showPip(boolean isOpen);

    void showAudio(boolean enable);

    Context getAttachedContext();

    void showAlertDialog();

    @Override
    void hideLoading();

    @Override
    void showLoading(String message);
}
