package com.calrorel.camera.mstar.filemanager;

import com.presenter.BasePresenterImpl;

public abstract class MstarFileVideoContract$Presenter extends BasePresenterImpl<MstarFileVideoContract$View> {
    /**
     * Set once the camera is in playback mode. Page changes trigger a refresh only while it is
     * true.
     */
    public boolean playbackActive = false;

    public abstract void exit();

    public abstract void init();

    public abstract void onPause();

    public abstract void onResume();
}
