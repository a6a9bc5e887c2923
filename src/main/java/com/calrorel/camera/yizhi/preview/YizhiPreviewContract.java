package com.calrorel.camera.yizhi.preview;

import android.content.Context;
import android.content.res.Configuration;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;

/**
 * Contract of the screen: its View and its Presenter.
 */
public interface YizhiPreviewContract {

    /**
     * 行车直播Model-View-Presenter接口，
     */
    interface View extends IBaseView {

        //数据展示
        void audioChange(boolean audioEncode);

        /**
         * pipFlag is the picture-in-picture state returned by the device.
         */
        void respChangePip(int pipFlag);

        void initPlayView();

        /**
         * An overload of initPlayView that takes a start flag.
         */
        void initPlayView(boolean start);

        void onResolutionChange();

        /**
         * Overrides the IBaseView method; the overload below takes a resource id instead of text.
         */
        @Override
        void showLoading(String resolution);

        void showLoading(int resId);

        /**
         * Toasts, like loading, come in a resource-id form and a text form.
         */
        void showToast(int resId);

        void showToast(String msg);

        void showAlertDialog();

        void stopPreview();

        /**
         * Overrides the IBaseView method.
         */
        @Override
        void hideLoading();

        void showBattery(int battery);

        void startRecordTime(int recordTime);

        void stopRecordTime();

        void currentProduct(CameraUtils.PRODUCT product);

        void showRecordState(boolean isStart);

        void exit();

        void takePhotoEnd();

        void showPip(int pip);

        void pictureVisible(boolean connectSuccess);

        void startPreview();

        /**
         * isLandScape is true for landscape and false for portrait.
         */
        void changeOrientation(boolean isLandScape);

        void startTakePhoto();

        void currentMode(int recordMode);

        /**
         * The Context the view is attached to.
         */
        Context getAttachedContext();
    }

    /**
     * 行车直播Model-View-Presenter接口，
     * <p>
     * Presenter就是Model和View之间的桥梁，所有逻辑处理都在这里执行，并通知View更新视图。
     */
    abstract class Presenter
            extends BasePresenterImpl<View> {

        /**
         * Starts true, so recording is wanted unless something clears it.
         */
        public boolean isNeedStartRecord = true;

        //生命周期
        public abstract void onResume();

        /**
         * Lifecycle callbacks are passed on from the hosting screen.
         */
        public abstract void onPause();

        /**
         * Receives the host's new Configuration, as passed to the Activity callback of the same
         * name.
         */
        public abstract void onConfigurationChanged(Configuration newConfig);

        public abstract void onStop();

        /**
         * Takes the Context to work with; the view's own context is available through
         * getAttachedContext.
         */
        public abstract void init(Context context);

        public abstract void setSuportDoubleCam(boolean doubleCam);

        public abstract void onLoadComplete();

        public abstract void onStartPlay();

        /**
         * connectSocket, firstConnectSocket and startConnectThread are separate entry points; the
         * implementation sets how they relate.
         */
        public abstract void connectSocket();

        public abstract void takePhoto();

        public abstract void toggleRecordStatus(boolean isStart);

        public abstract void initOrientation();

        public abstract void onPlayError();

        /**
         * onEnd, onPlayError and onBufferChanged are the player's callbacks passed on to the
         * presenter.
         */
        public abstract void onEnd();

        /**
         * The new resolution is a string and the old one an int.
         */
        public abstract void setResolution(String newResolution, int oldResolution);

        public abstract void firstConnectSocket();

        public abstract void changePip();

        public abstract void recordShot();

        public abstract void startConnectThread();

        public abstract void changeMode(int mode);

        /**
         * getState gives a state string for a parameter, and getStateId turns a state string into an
         * id.
         */
        public abstract String getState(String param);

        /**
         * Pairs with getState above; callers feed it the state strings that getState returns.
         */
        public abstract int getStateId(String state);

        public abstract void onBufferChanged(float buffered);

        public abstract void onRestart();
    }
}
