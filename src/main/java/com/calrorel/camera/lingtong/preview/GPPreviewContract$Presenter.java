package com.calrorel.camera.lingtong.preview;

import android.content.res.Configuration;

import com.presenter.BasePresenterImpl;

/**
 * Presenter side of the preview screen. The activity calls it for lifecycle changes, navigation,
 * capture and recording.
 */
public abstract class GPPreviewContract$Presenter extends BasePresenterImpl<GPPreviewContract$View> {
    public abstract void init();

    public abstract void onResume();

    public abstract void initOrientation();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onRestart();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void stopStreaming();

    public abstract void onError();

    public abstract void onEnd();

    public abstract void onPlayError();

    public abstract void onLoadComplete();

    /**
     * Starts the given activity class from the preview.
     */
    public abstract void actionStart(Class<?> startedClass);

    public abstract void goBack();

    //切换拍照和录像模式
    public abstract void toggleMode();

    //切换拍照和录像模式
    public abstract void changeMode(int mode);

    //录像
    public abstract void toggleRecord();

    //拍照
    public  abstract void takePhoto();

    //获取录像状态
    public abstract boolean isRecording();

    /**
     * The activity calls this to take a still photo.
     */
    public abstract void recordShot();

    public  abstract  void setVoice();

    /**
     * The activity checks this before every capture, recording or file-browse action.
     */
    public abstract boolean hasSdCard();

}
