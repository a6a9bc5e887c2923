package com.calrorel.camera.novatek.settting;

import android.content.Context;

import com.ivew.IBaseView;

/**
 * Callbacks the presenter uses to drive the settings screen.
 */
public interface NovatekSettingContract$View extends IBaseView {
    /**
     * Called once settings are ready, so the screen can request status.
     */
    void settingsInited();

    Context getAttachedContext();

    void getStatusSuccess();

    @Override
    void showLoading(String msg);

    @Override
    void hideLoading();
}
