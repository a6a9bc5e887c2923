package com.calrorel.camera.mstar.filemanager;

import android.content.Context;

import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;

import java.util.ArrayList;

/**
 * One folder of an MStar camera: the list screen (View) and the presenter that pages the front
 * and rear lists, groups, deletes and downloads them.
 */
public interface MstarFileContract {

    interface View extends IBaseView {
        Context getAttachedContext();

        void showLoading(int msg);

        void showToast(int msg);

        void setEditMode(boolean editMode);

        /** the grouped list (title rows and file rows) */
        void sortFileEnd(ArrayList<MinuteFile> list);

        void deleteFinish();
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public boolean isLoading;
        public boolean isLoadFrontFinish;
        public boolean isLoadBackFinish;
        public int frontFileCount;
        public int backFileCount;

        /** 8 videos (DCIM), 16 events, 32 photos */
        public abstract void init(int mode);

        public abstract void loadFile();

        public abstract void sortFile(ArrayList<FileDomain> files);

        public abstract void deleteFile();

        public abstract void download();
    }
}
