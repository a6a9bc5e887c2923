package com.calrorel.camera.lingtong.filemanager;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;

import java.util.ArrayList;

/**
 * Contract of one GeneralPlus file page: the presenter groups the page's files by half hour and
 * downloads or deletes the selected ones.
 */
public interface GPFileFragmentContract {

    interface View extends IBaseView {

        /** The grouped rows (a title row before each half hour's files). */
        void sortFileEnd(ArrayList<MinuteFile> minuteFiles);

        /** A file changed (e.g. it is now downloaded). */
        void updateItem(FileDomain domain);

        void setEditMode(boolean editMode);

        FragmentActivity getActivity();

        Context getAttachedContext();

        void showLoading(int resId);

        void showToast(int resId);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        /**
         * Groups the given files by half hour and hands the rows back through View.sortFileEnd,
         * with a title row placed before each group.
         */
        public abstract void sortFile(ArrayList<FileDomain> fileDomains);

        /**
         * Downloads the files the user selected on this page.
         */
        public abstract void download();
    }
}
