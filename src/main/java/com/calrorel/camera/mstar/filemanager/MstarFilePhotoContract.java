package com.calrorel.camera.mstar.filemanager;

import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;

/**
 * The MStar photo list screen: entering and leaving the camera's playback mode around it.
 */
public interface MstarFilePhotoContract {

    interface View extends IBaseView {
        void showLoading();

        void showToast(int msg);

        /** the camera is in playback mode; the list can load */
        void goBackPlaySuccess();

        void exit();
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public abstract void init();

        public abstract void exit();
    }
}
