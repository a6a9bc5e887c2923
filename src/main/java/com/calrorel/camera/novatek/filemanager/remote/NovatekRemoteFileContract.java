package com.calrorel.camera.novatek.filemanager.remote;

import android.content.Context;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;
import java.util.ArrayList;

/**
 * The screen (View) and what drives it (Presenter).
 */
public interface NovatekRemoteFileContract {

    /**
     * sortFileEnd receives the list grouped by minute; empty shows the no-file state.
     */
    interface View extends IBaseView {
        Context getAttachedContext();

        @Override
        void showLoading(String message);

        @Override
        void hideLoading();

        void empty();

        void showToast(int msg);

        void setEditMode(boolean editMode);

        void sortFileEnd(ArrayList<MinuteFile> list);
    }

    /**
     * Remote file presenter; sortFile takes a file list to sort.
     */
    abstract class Presenter extends BasePresenterImpl<View> {

        /**
         * Implementations end by passing the rows to View.sortFileEnd. The given list may be
         * reordered in place.
         */
        public abstract void sortFile(ArrayList<FileDomain> list);

        /**
         * Acts on the presenter's current selection.
         */
        public abstract void download();
    }
}
