package com.jieli.running2.ui.activity;

import android.content.Context;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;
import java.util.ArrayList;

/**
 * Contract of the screen: its View and its Presenter.
 */
public interface JieliRemoteFileContract {

    /**
     * View side of the remote-file list. Any view must supply a context because the presenter reads it
     * in attachView.
     */
    interface View extends IBaseView {

        /**
         * 空布局
         */
        void empty();

        /**
         * Receives the flat list of title and file rows, ready for the adapter.
         */
        void sortFileEnd(ArrayList<MinuteFile> minuteFileList);

        Context getAttachedContext();

        /**
         * Hides the dialog shown by either showLoading overload.
         */
        void hideLoading();

        void showLoading(String status);

        void showLoading(int resId);

        void showToast(int resId);

        void showToast(String message);

        void setEditMode(boolean editMode);
    }

    /**
     * Presenter contract for the remote-file list: turn files into a grouped list and download the
     * selection.
     */
    abstract class Presenter extends BasePresenterImpl<View> {

        /**
         * Implementations are expected to report the grouped result through sortFileEnd on the view.
         */
        public abstract void sortFile(ArrayList<FileDomain> fileDomains);
        /**
         * Takes no arguments, so the files to download come from the presenter's own state.
         */
        public abstract void download();
    }
}
