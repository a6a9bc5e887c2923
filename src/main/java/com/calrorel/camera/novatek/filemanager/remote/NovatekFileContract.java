package com.calrorel.camera.novatek.filemanager.remote;

import android.app.Activity;
import android.content.Context;
import com.example.ipcamera.domain.FileDomain;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;
import java.util.List;

/**
 * The screen (View) and what drives it (Presenter).
 */
public interface NovatekFileContract {

    /**
     * View side of the remote file screen; respGetFileList delivers the fetched list.
     */
    interface View extends IBaseView {
        Context getAttachedContext();

        /**
         * Takes no message, unlike the other file contracts' views.
         */
        void showLoading();

        void showToast(int msg);

        /**
         * result is true when the delete succeeded.
         */
        void deleteResult(boolean result);

        void respGetFileList(List<FileDomain> list);

        void exit();

        Activity getAttachedActivity();

    }

    /**
     * isPause starts false on each new presenter.
     */
    abstract class Presenter extends BasePresenterImpl<View> {
        public boolean isPause = false;

        public abstract void initFile(int fileType);

        public abstract void goBack();
    }
}
