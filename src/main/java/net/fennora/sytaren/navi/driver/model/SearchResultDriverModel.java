/*
 * Wraps adding a searched place to history as an Observable that runs on the io scheduler and
 * delivers on the Android main thread.
 */
package net.fennora.sytaren.navi.driver.model;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import net.fennora.sytaren.navi.database.model.SearchAddress;

public class SearchResultDriverModel {

    public Observable<Integer> addHistoryByPoi(Context context, SearchAddress address) {
        return Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // Emits -1 and completes for any input.
            emitter.onNext(-1);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
