package com.calrorel.camera.yizhi.setting;

import android.content.Context;
import android.util.SparseArray;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;

/**
 * Contract of the screen: its View and its Presenter.
 */
public interface YizhiSettingContract {

    /**
     * The View half of the setting contract; the presenter reports to it through these calls.
     */
    interface View extends IBaseView {
        /**
         * Called once cached camera state is available, whether freshly loaded or already initialised.
         */
        void getStatusSuccess();

        /**
         * Called on the main thread after setting mode has been entered.
         */
        void settingsInited();

        Context getAttachedContext();

        @Override
        void hideLoading();

        /**
         * Overrides the IBaseView method; the int overload below takes a resource id instead.
         */
        @Override
        void showLoading(String msg);

        void showLoading(int resId);

        void showToast(int resId);

        void showToast(String msg);
    }

    /**
     * Presenter half of the setting contract; the view is the attached View.
     */
    abstract class Presenter extends BasePresenterImpl<View> {

        /**
         * Each sendCmd outcome is reported through this callback.
         */
        public abstract void setOnCmdCallback(SettingCallbacks.CmdCallback cmdCallback);

        public abstract void sendCmd(String cmd, int param);

        /**
         * The view hears about the result through getStatusSuccess.
         */
        public abstract void getStatus();

        public abstract String getState(String cmd);

        public abstract int getStateId(String cmd);

        public abstract void formatSdcard();

        /**
         * The menu choices of cmd, with an int key for each label.
         */
        public abstract SparseArray<String> getMenuItem(String cmd);

        /**
         * True when the camera reports a state id for cmd, as the presenter implements it.
         */
        public abstract boolean cmdIsSupported(String cmd);

        public abstract void init();

        public abstract void resetCamera();
    }
}
