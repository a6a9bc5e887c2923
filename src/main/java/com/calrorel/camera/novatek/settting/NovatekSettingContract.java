package com.calrorel.camera.novatek.settting;

import android.content.Context;
import android.util.SparseArray;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;

/**
 * The screen (View) and what drives it (Presenter).
 */
public interface NovatekSettingContract {

    /**
     * Callbacks the presenter uses to drive the settings screen.
     */
    interface View extends IBaseView {
        /**
         * Called once settings are ready, so the screen can request status.
         */
        void settingsInited();

        Context getAttachedContext();

        /**
         * Redraws the screen from the stored values; the presenter calls it after a status read
         * whether the read succeeded or not.
         */
        void getStatusSuccess();

        void showLoading(int msg);

        void showToast(int msg);

        void showToast(String msg);

        @Override
        void showLoading(String msg);

        @Override
        void hideLoading();
    }

    /**
     * Status lookups are keyed by numeric camera command codes.
     */
    abstract class Presenter extends BasePresenterImpl<View> {

        public abstract void init();
        public abstract void setOnCmdCallback(CmdCallbacks.OnCmdCallback callback);
        /**
         * Reads the current values from the camera; in NovatekSettingPresenter, getStatusSuccess
         * follows on success and on error.
         */
        public abstract void getStatus();
        /**
         * Returns the raw state id for a command; the screen treats empty as not reported.
         */
        public abstract String getStateId(int cmd);
        /**
         * Returns the state as display text for a command.
         */
        public abstract String getState(int cmd);
        /**
         * param is stored as the new value only when the camera answers status 0; the outcome goes
         * to the OnCmdCallback.
         */
        public abstract void sendCmd(int cmd, String param);
        public abstract boolean cmdIsSupported(int cmd);
        /**
         * Keys are the values sent with the command; values are the option names.
         */
        public abstract SparseArray<String> getMenuItem(int cmd);
    }
}
