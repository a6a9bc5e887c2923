package com.calrorel.camera.lingtong.filemanager;

import android.app.Activity;
import android.content.Context;

import com.example.ipcamera.domain.FileDomain;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;

import java.util.List;

/**
 * Contract of the GeneralPlus file screens (videos, photos): the presenter reads the camera's file
 * list and thumbnails, the screen hands them to its pages.
 */
public interface GPFileContract {

    interface View extends IBaseView {

        /** The camera's files of the screen's kind. */
        void respGetFileList(List<FileDomain> files);

        /** A file's thumbnail has arrived. */
        void updateThumb(FileDomain domain);

        /**
         * false when the camera didn't delete the files.
         */
        void deleteResult(boolean succeed);

        void exit();

        Context getAttachedContext();

        Activity getAttachedActivity();

        /**
         * Without a text, or with a string resource.
         */
        void showLoading();

        void showLoading(int resId);

        void showToast(int resId);

        void showToast(String message);
    }

    /**
     * Talks to the screen through the view attached in BasePresenterImpl.
     */
    abstract class Presenter extends BasePresenterImpl<View> {

        /** Loads the list of the given kind (GPFilePresenter.TYPE_VIDEO or TYPE_PHOTO). */
        public abstract void initFile(int fileType);

        /** Thumbnails are fetched while the screen is shown. */
        public abstract void onResume();

        public abstract void onPause();

        /**
         * Called when the screen's back action runs.
         */
        public abstract void goBack();
    }
}
