/*
 * Runs navigation settings reads and writes against SettingsDao as RxJava Observables that deliver
 * their results on the Android main thread, and keeps one three-hour navigation timer. The static
 * methods need only a Context and work without an instance. An instance holds the INaviDataManager
 * listener and the timer's Disposable, which startRecordNavigationTime replaces and
 * stopRecordNavigationTime disposes and clears.
 */
package net.fennora.sytaren.navi.presenter.model;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.database.model.NativeSetting;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.navi.presenter.inter.INaviDataManager;
import net.fennora.sytaren.utils.RxJavaNonNull;

public class NaviDataManagerModel {


    private final INaviDataManager listener;
    private Disposable recordTimeoutTask;

    public NaviDataManagerModel(INaviDataManager listener) {
        this.listener = listener;
    }

    public static Observable<RxJavaNonNull<Map<String, NativeSetting>>> getNavigationSetting(Context context) {
        // fromCallable() defers the query until subscription, so it runs on the io scheduler.
        // onErrorReturn yields an empty wrapper if the query or anything downstream fails.
        return Observable.fromCallable(() -> new RxJavaNonNull<>(SettingsDao.getInstance(context).queryAllSettings(context)))
                .onErrorReturn(throwable -> new RxJavaNonNull<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Integer> setBroadcastMode(final Context context, final int mode) {
        // just() takes a value already computed, so updateBroadcastModel runs when this method is
        // called, on the calling thread; subscribeOn and observeOn only move the emission of its
        // result.
        return Observable.just(SettingsDao.getInstance(context).updateBroadcastModel(context, mode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Integer> updateAgainRouteSetting(final Context context,
                                                              final PathStrategy pathStrategy,
                                                              final boolean isAvoidLimit) {
        // Index i pairs setting name defaultValue[i] with value settingTypes[i]; for example order
        // 1 writes navi_prefer_avoidhightspeed with pathStrategy.isAvoidHighSpeed(). One Integer
        // is emitted per update, five in all on success.
        Integer[] orders = new Integer[]{0, 1, 2, 3, 4};
        String[] defaultValue = new String[]{
                "navi_prefer_congestion",
                "navi_prefer_avoidhightspeed",
                "navi_prefer_cost",
                "navi_prefer_hightspeed",
                "navi_car_line"
        };
        Boolean[] settingTypes = new Boolean[]{
                pathStrategy.isAvoidCongestion(),
                pathStrategy.isAvoidHighSpeed(),
                pathStrategy.isAvoidCost(),
                pathStrategy.isPriorityHighSpeed(),
                isAvoidLimit
        };
        return Observable.fromArray(orders)
                .map(order -> SettingsDao.getInstance(context)
                        .update(context, defaultValue[order], settingTypes[order]))
                .subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> -1)
                .observeOn(AndroidSchedulers.mainThread());

    }

    public static Observable<Integer> updatePathStrategy(final Context context, PathStrategy pathStrategy) {
        Integer[] orders = new Integer[]{0, 1, 2, 3};
        String[] defaultValue = new String[]{"navi_prefer_congestion", "navi_prefer_avoidhightspeed", "navi_prefer_cost",
                "navi_prefer_hightspeed"};
        // convertArray() must return at least four values in the same order as defaultValue; a
        // shorter array makes the map step throw, which onErrorReturn turns into -1.
        Boolean[] settingTypes = pathStrategy.convertArray();
        return Observable.fromArray(orders)
                .map(order -> SettingsDao.getInstance(context)
                        .update(context, defaultValue[order], settingTypes[order]))
                .onErrorReturn(throwable -> -1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Integer> updateSetting(Context context, String name, boolean value) {
        // As in setBroadcastMode, the update runs at call time on the caller's thread.
        return Observable.just(SettingsDao.getInstance(context).update(context, name, value))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void startRecordNavigationTime() {
        // Disposing any earlier timer first keeps at most one timer pending per instance.
        stopRecordNavigationTime();
        recordTimeoutTask = Observable.timer(3, TimeUnit.HOURS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> 0L)
                .subscribe(aLong -> {
                    // Clearing the reference before notifying lets the listener start a new timer
                    // from the callback without it being disposed right after.
                    stopRecordNavigationTime();
                    listener.onRecordNavigationTimeArrive();
                });
    }


    /**
     * May be called any number of times; afterwards recordTimeoutTask is null.
     */
    public void stopRecordNavigationTime() {
        if (recordTimeoutTask != null) {
            if (!recordTimeoutTask.isDisposed()) {
                recordTimeoutTask.dispose();
            }
            recordTimeoutTask = null;
        }
    }
}
