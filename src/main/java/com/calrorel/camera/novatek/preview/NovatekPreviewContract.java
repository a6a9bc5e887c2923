package com.calrorel.camera.novatek.preview;

import android.content.Context;
import android.content.res.Configuration;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;

/**
 * The Novatek live preview: the screen (View) and what drives it (Presenter).
 */
public interface NovatekPreviewContract {

    interface View extends IBaseView {
        /**
         * msg is a string resource id.
         */
        void showLoading(int msg);

        void showToast(int msg);

        void showToast(String msg);

        void showShortToast(int msg);

        void showShortToast(String msg);

        Context getAttachedContext();

        /** true for portrait */
        void changeOrientation(boolean isPortrait);

        /** CameraUtils.CURRENT_MODE: 0 photo, 1 movie */
        void currentMode(int mode);

        /**
         * The product model the presenter has chosen, for views that differ by camera.
         */
        void currentProduct(CameraUtils.PRODUCT product);

        void hasSDCard(boolean hasCard);

        void showRecordState(boolean isRecording);

        void startRecordTime(int currentRecordTime);

        void stopRecordTime();

        void showBattery(int gradeLevel);

        void audioChange(boolean isOpen);

        /** -1 hidden, 0 front only, 1 both lenses */
        void showPip(int mode);

        /**
         * The drawable resource id of the picture-in-picture button: the front image or the rear
         * image.
         */
        void respChangePip(int drawable);

        /** starts the player with the photo (HTTP) or movie (RTSP) stream */
        void initPlayView(boolean isHttp);

        void startPreview(boolean isHttp);

        void startPreview();

        void stopPreview();

        void startTakePhoto();

        void takePhotoEnd();

        void pictureVisible(boolean visible);

        void showAlertDialog();

        void exit();
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        /** recording was stopped to browse files and starts again on return */
        public boolean isNeedStartRecord;

        /**
         * Must run before the other calls, since it creates the handler and the repository link
         * they use.
         */
        public abstract void init(Context context);

        /** waits for the camera link, then connects its notification socket */
        public abstract void firstConnectSocket();

        public abstract void initOrientation();

        public abstract void onConfigurationChanged(Configuration newConfig);

        /** 0 photo, 1 movie */
        public abstract void changeMode(int mode);

        public abstract void changePip();

        public abstract void recordShot();

        public abstract void toggleRecordStatus(boolean record);

        /** group is the setting (2002 movie, 1002 photo resolution), item the option index */
        public abstract void setResolution(int group, int item);

        public abstract void onLoadComplete();

        /**
         * A stream error shows a toast and retries the preview after one second.
         */
        public abstract void onError();

        /**
         * A player error retries only while the screen is not stopped.
         */
        public abstract void onPlayError();

        /**
         * onPause and onStop cancel pending preview starts. onResume queues a new one once
         * connected.
         */
        public abstract void onPause();

        public abstract void onResume();

        public abstract void onRestart();

        public abstract void onStop();
    }
}
