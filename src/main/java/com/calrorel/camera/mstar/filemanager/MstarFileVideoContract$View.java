package com.calrorel.camera.mstar.filemanager;

import android.app.Activity;
import android.content.Context;

import com.ivew.IBaseView;

public interface MstarFileVideoContract$View extends IBaseView {

    /**
     * Reports whether a delete succeeded.
     */
    void deleteResult(boolean z);

    void exit();

    Activity getAttachedActivity();

    Context getAttachedContext();

    /**
     * Called once the camera has accepted the enter-playback command.
     */
    void goBackPlaySuccess();

    @Override
    void hideLoading();

    void showLoading();

    @Override
    void showLoading(String str);
}
