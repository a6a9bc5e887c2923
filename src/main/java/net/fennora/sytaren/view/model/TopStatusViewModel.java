package net.fennora.sytaren.view.model;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.fennora.sytaren.sdk_communication.PXCService;

/**
 * State of the home's top status bar: whether a car is connected.
 */
public class TopStatusViewModel extends ViewModel {

    /**
     * This is false until initConnect or a connect or disconnect call posts a value.
     */
    public final MutableLiveData<Boolean> connected = new MutableLiveData<>(false);

    /** Reads the current connection; may run off the main thread. */
    public void initConnect(Context context) {
        // postValue lets this run on any thread. If several posts land before the main thread
        // runs, observers get only the last one.
        connected.postValue(PXCService.getInstance(context).getPXCForCar().isConnecting());
    }

    public void onConnect(Context context) {
        connected.postValue(true);
    }

    public void onDisconnect(Context context) {
        connected.postValue(false);
    }
}
