package com.calrorel.camera.yizhi.filemanager;

import android.app.Activity;
import android.content.Context;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;

/**
 * Contract of the screen: its View and its Presenter.
 */
public interface YizhiFileManagerContract {

    /**
     * View side of the file manager; deleteResult reports whether a delete succeeded.
     */
    interface View extends IBaseView {
        Context getAttachedContext();

        void showLoading();

        /**
         * The video screen shows a success or failure toast.
         */
        void deleteResult(boolean success);

        /**
         * Called once the camera is in playback mode. The video screen then loads its shown page.
         */
        void enterPlayBackMode();

        void exit();

        Activity getAttachedActivity();

    }

    /**
     * Presenter for the file manager screen: init starts it, goBack leaves it.
     */
    abstract class Presenter extends BasePresenterImpl<View> {
        /** The camera is in playback mode (set by the screen once init got it there). */
        public boolean inPlaybackMode;

        public abstract void init();
        /**
         * The video screen calls this only when its page is not in edit mode.
         */
        public abstract void goBack();
    }
}
