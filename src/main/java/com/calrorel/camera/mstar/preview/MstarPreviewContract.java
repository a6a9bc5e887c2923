package com.calrorel.camera.mstar.preview;

import android.content.Context;
import android.content.res.Configuration;

import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;

import io.reactivex.functions.Action;

/**
 * The MStar live preview: the screen (View) and what drives it (Presenter).
 */
public interface MstarPreviewContract {

    /**
     * Screen side of the MStar preview; the presenter drives it through these calls and never
     * reads state back from it.
     */
    interface View extends IBaseView {
        void showLoading(int msg);

        void showToast(int msg);

        /** true for portrait */
        void changeOrientation(boolean isPortrait);

        /** 0 photo, 1 video */
        void currentMode(int mode);

        void hasSD(boolean hasSD);

        void showRecordState(boolean isRecording);

        /** the lens icon of the lens now shown */
        void respChangePip(int drawable);

        /** -1 hidden, 0 landscape button, 1 portrait button */
        void showPip(int mode);

        /** (re)starts the live stream */
        void initPlayView();

        void stopPreview();

        /** rebuilds the player before the lens changes */
        void reInit();

        void exit();
    }

    /**
     * The view arrives through BasePresenterImpl. isNeedStartRecord is public so the screen can
     * read it when it comes back from the file list.
     */
    abstract class Presenter extends BasePresenterImpl<View> {
        /** recording was stopped to browse files and starts again on return */
        public boolean isNeedStartRecord;

        public abstract void init(Context context);

        public abstract void initOrientation();

        public abstract void changeMode(int mode);

        public abstract void onConfigurationChanged(Configuration newConf);

        public abstract void onStartPlay();

        public abstract void onLoadComplete();

        public abstract void onBufferChanged(float progress);

        public abstract void onEnd();

        public abstract void onPlayError();

        public abstract void onError();

        public abstract void onPause();

        public abstract void onResume();

        public abstract void onStop();

        public abstract void onRestart();

        /** starts or stops recording; finishListener runs when the camera agreed */
        public abstract void record(Action finishListener);

        public abstract void recordShot();

        public abstract void takePhoto();

        /**
         * Changes which lens is shown. View.reInit and View.respChangePip are the two view steps
         * of a lens change.
         */
        public abstract void switchPip();
    }
}
