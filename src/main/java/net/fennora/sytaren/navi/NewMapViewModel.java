package net.fennora.sytaren.navi;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import net.fennora.sytaren.common.database.dao.SettingsDao;

/**
 * Stores the main map's settings (the traffic layer) in the settings table.
 */
public class NewMapViewModel {

    public void setTrafficEnabled(Context context, boolean enabled) {
        // The application context, so the background task holds no Activity.
        Context app = context.getApplicationContext();
        // This runs once on an IO thread, and nothing reports whether the write succeeded.
        Schedulers.io().scheduleDirect(() -> SettingsDao.getInstance(app).update(app, SettingsDao.KEY_CURRENT_TRAFFIC, enabled));
    }

    /**
     * The stored traffic choice, read on an IO thread and delivered on the main thread.
     */
    public Observable<Boolean> getTrafficEnabled(Context context) {
        Context app = context.getApplicationContext();
        // The query runs only on subscribe, and a failure reaches onError on the main thread.
        return Observable.fromCallable(() -> SettingsDao.getInstance(app).queryCurrentTraffic(app))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
