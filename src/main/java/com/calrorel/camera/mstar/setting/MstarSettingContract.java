package com.calrorel.camera.mstar.setting;

import android.content.Context;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;

/**
 * The screen (View) and what drives it (Presenter).
 */
public interface MstarSettingContract {

    /**
     * Callbacks the presenter makes: settingsInited when the data source is ready, and
     * getStatusSuccess after values are read.
     */
    interface View extends IBaseView {
        void settingsInited();
        void getStatusSuccess();

        void showLoading(int msg);

        void showToast(int msg);

        void showToast(String msg);
        /**
         * Context of the attached screen, for presenter work that needs one.
         */
        Context getAttachedContext();
        /**
         * hideLoading and showLoading(String) come from IBaseView and are restated here beside the
         * int overloads.
         */
        @Override
        void hideLoading();
        @Override
        void showLoading(String msg);
    }

    /**
     * Presenter side of the settings contract: init loads the data source, and getStatus reads the
     * current values.
     */
    abstract class Presenter extends BasePresenterImpl<View> {
        public abstract void init();
        public abstract void getStatus();
    }
}
