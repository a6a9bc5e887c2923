package com.calrorel.camera.yizhi.setting;

import android.util.SparseArray;

import com.presenter.BasePresenterImpl;

/**
 * Presenter half of the setting contract; the view is the attached YizhiSettingContract$View.
 */
public abstract class YizhiSettingContract$Presenter extends BasePresenterImpl<YizhiSettingContract$View> {

    public abstract void setOnCmdCallback(SettingCallbacks.CmdCallback cmdCallback);

    public abstract void sendCmd(String cmd, int param);

    public abstract void getStatus();

    public abstract String getState(String cmd);

    public abstract int getStateId(String cmd);

    public abstract void formatSdcard();

    public abstract SparseArray<String> getMenuItem(String cmd);

    /**
     * True when the camera reports a state id for cmd, as the presenter implements it.
     */
    public abstract boolean cmdIsSupported(String cmd);

    public abstract void init();

    public abstract void resetCamera();
}
