package com.calrorel.camera.novatek.settting;

import android.util.SparseArray;

import com.presenter.BasePresenterImpl;

/**
 * Status lookups are keyed by numeric camera command codes.
 */
public abstract class NovatekSettingContract$Presenter extends BasePresenterImpl<NovatekSettingContract$View> {

    public abstract void init();
    public abstract void setOnCmdCallback(CmdCallbacks.OnCmdCallback callback);
    public abstract void getStatus();
    /**
     * Returns the raw state id for a command; the screen treats empty as not reported.
     */
    public abstract String getStateId(int cmd);
    /**
     * Returns the state as display text for a command.
     */
    public abstract String getState(int cmd);
    public abstract void sendCmd(int cmd, String param);
    public abstract boolean cmdIsSupported(int cmd);
    public abstract SparseArray<String> getMenuItem(int cmd);
}
