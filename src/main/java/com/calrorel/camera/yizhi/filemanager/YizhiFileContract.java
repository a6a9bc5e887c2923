package com.calrorel.camera.yizhi.filemanager;

import android.content.Context;
import com.example.ipcamera.domain.FileDomain;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;
import java.util.List;

/**
 * Contract of the screen: its View and its Presenter.
 */
public interface YizhiFileContract {

    /**
     * File-list screen. sortFileEnd receives the list to show, and empty switches to the empty state.
     */
    interface View  extends IBaseView {

        void setEditMode(boolean editMode);

        /**
         * Receives the whole list each time, title rows included, not only the newly loaded files.
         */
        void sortFileEnd(List<FileDomain> list);

        void empty();

        /**
         * Called on the main thread, once for each file the camera removed.
         */
        void deleteFileFinish(FileDomain domain);

        Context getAttachedContext();

        @Override
        void hideLoading();

        @Override
        void showLoading(String msg);

        void showLoading(int resId);

        void showToast(int resId);

        void showToast(String msg);
    }

    /**
     * isLoading and isLoadFinish track paged loading; the fragment checks isLoadFinish before asking
     * for more.
     */
    abstract class Presenter extends BasePresenterImpl<View> {
        /**
         * While true, loadFile returns at once. It is cleared on the main thread when the list is
         * shown.
         */
        public boolean isLoading = false;
        /**
         * Once true, loadFile does nothing.
         */
        public boolean isLoadFinish = false;
        public abstract void download(List<FileDomain> list);

        public abstract void deleteFile(List<FileDomain> list);

        /**
         * type is the page type: 8, 16 or 32.
         */
        public abstract void loadFile(int type);
        public abstract void sortFile(List<FileDomain> list);
    }
}
