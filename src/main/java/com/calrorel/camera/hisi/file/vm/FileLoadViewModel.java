/*
 * Holds a boolean refresh flag, starting false, exposed read-only through getRefreshLiveData for
 * observers.
 */
package com.calrorel.camera.hisi.file.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FileLoadViewModel extends ViewModel {
    public final MutableLiveData refreshData = new MutableLiveData<>(false);

    public FileLoadViewModel() {
    }

    public LiveData<Boolean> getRefreshLiveData() {
        return refreshData;
    }

    /**
     * LiveData requires setValue to run on the main thread.
     */
    public void notifyRefresh(Boolean flag) {
        refreshData.setValue(flag);
    }
}
