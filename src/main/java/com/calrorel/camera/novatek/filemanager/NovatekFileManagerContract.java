package com.calrorel.camera.novatek.filemanager;

import android.app.Activity;
import android.content.Context;

import com.example.ipcamera.domain.MinuteFile;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;

import java.util.ArrayList;

/**
 * A file list of the album or of a Novatek camera: the list screen (View) and the presenter that
 * loads, groups, deletes and downloads the files.
 */
public interface NovatekFileManagerContract {

    interface View extends IBaseView {
        Context getAttachedContext();

        Activity getAttachedActivity();

        void showToast(int msg);

        void showToast(String msg);

        void setEditMode(boolean editMode);

        /** the grouped list (title rows and file rows) */
        void sortFileEnd(ArrayList<MinuteFile> list);

        /** there are no files */
        void empty();

        /**
         * Called when a delete ends; the fragment leaves edit mode and shows a toast either way.
         */
        void deleteResult(boolean success);
    }

    /**
     * download acts on the files currently selected in the list.
     */
    abstract class Presenter extends BasePresenterImpl<View> {
        public abstract void download();
    }
}
