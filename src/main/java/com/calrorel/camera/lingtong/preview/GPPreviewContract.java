package com.calrorel.camera.lingtong.preview;

import android.content.Context;
import android.content.res.Configuration;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;

/**
 * Contract of the screen: its View and its Presenter.
 */
public interface GPPreviewContract {

    /**
     * Calls the presenter makes on the preview screen. Implementations must accept changeSdCardStatus
     * from any thread.
     */
    interface View extends IBaseView {

        void showRecordState(boolean isRecoding);

        void showBattery(int level);


        void showRecordTime(String recordTime, boolean isRecording);

        /**
         * True for the portrait layout, false for landscape.
         */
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

        /**
         * Redeclared from IBaseView so that all of the preview's loading and toast calls are
         * listed in this contract.
         */
        @Override
        void hideLoading();

        @Override
        void showLoading(String message);

        /**
         * These overloads take a string resource id instead of text.
         */
        void showLoading(int resId);

        void showToast(int resId);

        void showToast(String message);
    }

    /**
     * Presenter side of the preview screen. The activity calls it for lifecycle changes, navigation,
     * capture and recording.
     */
    abstract class Presenter extends BasePresenterImpl<View> {
        public abstract void init();

        /**
         * The lifecycle hooks below are named after the activity callbacks that forward to them.
         */
        public abstract void onResume();

        public abstract void initOrientation();

        public abstract void onPause();

        public abstract void onStop();

        public abstract void onRestart();

        /**
         * Called on rotation, while initOrientation sets the starting layout.
         */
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
}
