package com.calrorel.gkdnavi.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * State shared by the hub's tabs. editMode true is a "back" request to the album: it leaves edit
 * mode, or when not editing the hub closes.
 */
public class MainViewModel extends ViewModel {

    /**
     * Starts false, so no back request is pending when the hub opens.
     */
    public final MutableLiveData<Boolean> editMode = new MutableLiveData<>(false);
}
