package com.calrorel.camera.mstar.filemanager;

import android.app.Activity;
import android.content.Context;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;

/**
 * The screen (View) and what drives it (Presenter).
 */
public interface MstarFileVideoContract {

    interface View extends IBaseView {

        /**
         * Reports whether a delete succeeded.
         */
        void deleteResult(boolean z);

        void exit();

        Activity getAttachedActivity();

        Context getAttachedContext();

        /**
         * Called once the camera has accepted the enter-playback command.
         */
        void goBackPlaySuccess();

        @Override
        void hideLoading();

        void showLoading();

        @Override
        void showLoading(String str);

        void showToast(int msg);

    }

    abstract class Presenter extends BasePresenterImpl<View> {
        /**
         * Set once the camera is in playback mode. Page changes trigger a refresh only while it is
         * true.
         */
        public boolean playbackActive = false;

        public abstract void exit();

        public abstract void init();

        public abstract void onPause();

        public abstract void onResume();
    }
}
