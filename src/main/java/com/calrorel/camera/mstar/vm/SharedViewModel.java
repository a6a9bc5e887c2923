package com.calrorel.camera.mstar.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the MStar video screen and its folder pages: a page is told to reload its folder
 * (8 videos, 16 events) when it is shown.
 */
public class SharedViewModel extends ViewModel {

    private final MutableLiveData<Integer> refresh = new MutableLiveData<>();

    public void notifyRefresh(int mode) {
        // setValue must run on the main thread. A page that starts observing later still receives
        // the last mode sent.
        refresh.setValue(mode);
    }

    public LiveData<Integer> getRefreshLiveData() {
        return refresh;
    }
}
