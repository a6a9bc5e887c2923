/*
 * Keeps the app-wide on/off state of the live traffic layer and tells registered listeners when it
 * changes. The state is loaded from the settings store when the singleton is created.
 * setTrafficEnabled writes the new value to the store and changes the state only when the write
 * returns 0. It then notifies either the single listener passed in or every registered listener.
 * toggleTraffic flips the current state through the same path.
 */
package net.fennora.sytaren.navi.presenter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.LinkedHashSet;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.utils.L;

public class TrafficManager {

    public static TrafficManager get() {
        if (instance == null) {
            synchronized (TrafficManager.class) {
                if (instance == null) {
                    instance = new TrafficManager();
                }
            }
        }
        return instance;
    }

    public void addTrafficChangedListener(OnTrafficChangedListener listener) {
        // The set ignores duplicates, and a newly added listener is called at once with the
        // current state.
        if (listeners.add(listener)) {
            L.d(TAG, "addTrafficChangedListener() listener: " + listener);
            notifyListeners();
        }
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void removeTrafficChangedListener(OnTrafficChangedListener listener) {
        if (listeners.remove(listener)) {
            L.d(TAG, "removeTrafficChangedListener() listener: " + listener);
        }
    }

    public void setTrafficEnabled(boolean enabled) {
        setTrafficEnabled(enabled, null);
    }

    public void setTrafficEnabled(boolean enabled, OnTrafficChangedListener intrListener) {
        // A request for the state already held does nothing; not even intrListener is called.
        if (trafficEnabled == enabled) {
            L.d(TAG, "setTrafficEnabled() enabled same return");
            return;
        }

        Observable
                .just(SettingsDao.getInstance(MainApplication.getInstance()).update(MainApplication.getInstance(), "current_traffic", enabled))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> 0)
                .subscribe(ret -> {
                    L.d(TAG, "setTrafficEnabled() ret:" + ret);
                    if (ret == 0) {
                        trafficEnabled = enabled;
                        // When intrListener is set, only it hears of the change and registered
                        // listeners are not called.
                        if (intrListener == null) {
                            notifyListeners();
                        } else {
                            intrListener.onTrafficChanged(enabled);
                        }
                    }
                });
    }

    public void toggleTraffic() {
        setTrafficEnabled(!trafficEnabled);
    }

    private void notifyListeners() {
        // Iterates over a copy so that a listener may add or remove listeners during its callback.
        final LinkedHashSet<OnTrafficChangedListener> listenerCopy = new LinkedHashSet<>(listeners);
        for (OnTrafficChangedListener listener : listenerCopy) {
            listener.onTrafficChanged(trafficEnabled);
        }
    }

    private static final String TAG = "TrafficManager";
    private static TrafficManager instance;
    private LinkedHashSet<OnTrafficChangedListener> listeners = new LinkedHashSet<>();

    private boolean trafficEnabled;
    private TrafficManager() {
        trafficEnabled = SettingsDao.getInstance(MainApplication.getInstance()).queryCurrentTraffic(MainApplication.getInstance());
    }

    public interface OnTrafficChangedListener {
        void onTrafficChanged(boolean enabled);
    }
}
