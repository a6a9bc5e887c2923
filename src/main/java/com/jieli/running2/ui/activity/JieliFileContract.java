package com.jieli.running2.ui.activity;

import android.app.Activity;
import android.content.Context;
import com.example.ipcamera.domain.FileDomain;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;
import java.util.List;

/**
 * Contract of the screen: its View and its Presenter.
 */
public interface JieliFileContract {

    interface View extends IBaseView {

        void getFileList();

        /**
         * Delivers the loaded files after getFileList requests them.
         */
        void respGetFileList(List<FileDomain> list);

        /**
         * The presenter takes its context and activity from the screen through these.
         */
        Context getAttachedContext();

        Activity getAttachedActivity();

        /**
         * Loading without a message; screens that have no text of their own show the plain one.
         */
        default void showLoading() {
            // The cast sends this to the String overload declared in IBaseView, with null meaning
            // no message.
            showLoading((String) null);
        }

        void showLoading(int resId);

        void showToast(int resId);

        void showToast(String message);

        /**
         * Reports whether a delete request succeeded.
         */
        void deleteResult(boolean b);
    }

    /**
     * Each concrete presenter decides in initFile which files a type number loads.
     */
    abstract class Presenter extends BasePresenterImpl<View> {
        /**
         * The type argument selects which set of files to load.
         */
        public abstract void initFile(int type);
    }
}
