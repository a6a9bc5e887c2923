package com.calrorel.camera.novatek.filemanager.remote;

import android.app.Activity;
import android.content.Context;
import com.example.ipcamera.domain.FileDomain;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;
import java.util.List;

/**
 * The remote video list: the screen (View) and what drives it (Presenter).
 */
public interface NovatekVideoFileContract {

    /**
     * View side of the remote video list; respGetFileList delivers the fetched videos.
     */
    interface View extends IBaseView {
        Context getAttachedContext();

        Activity getAttachedActivity();

        void showLoading();

        void showToast(int msg);

        /**
         * Gets the fetched videos for the list.
         */
        void respGetFileList(List<FileDomain> list);

        /**
         * Closes the screen once the presenter is done.
         */
        void exit();
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public abstract void initFile();

        /**
         * Leaves the list. The presenter decides what happens before exit.
         */
        public abstract void goBack();
    }
}
