package com.calrorel.camera.yizhi.preview;

import android.content.Context;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.ivew.IBaseView;

/**
 * 行车直播Model-View-Presenter接口，
 */
public interface YizhiPreviewContract$View extends IBaseView {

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
     * An overload of startPreview that takes a create flag.
     */
    void startPreview(boolean creat);

    @Override
    void showLoading(String resolution);

    void showAlertDialog();

    void stopPreview();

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

    void changeOrientation(boolean isLandScape);

    void startTakePhoto();

    void currentMode(int recordMode);

    /**
     * The Context the view is attached to.
     */
    Context getAttachedContext();
}
