/*
 * Base view model that runs work on the io scheduler and exposes the results as LiveData. It
 * tracks each subscription so that onCleared can cancel pending work.
 */
package com.calrorel.camera.base;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.calrorel.gkdnavi.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class BaseVM extends AndroidViewModel {
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public BaseVM(Application application) {
        super(application);
    }

    /**
     * Returns at once with an empty LiveData. Each value the handler emits is posted from the io
     * scheduler. An error is logged and then posted as null, so observers must read null as
     * failure.
     */
    public <T> LiveData<T> baseSync(ObservableOnSubscribe<T> handler) {

        MutableLiveData<T> liveData = new MutableLiveData<>();
        Observable<T> observable = Observable.create(handler);
        Disposable disposable = RxJavaPlugins.onAssembly(observable)
                .subscribeOn(Schedulers.io())
                .doOnError(e -> LogUtils.e(e))
                .subscribe(liveData::postValue, e -> {
                    Timber.tag("basSync").e(e);
                    liveData.postValue(null);
                });
        mCompositeDisposable.add(disposable);
        return liveData;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (mCompositeDisposable != null) {
            // clear disposes the tracked subscriptions but leaves the container usable for new
            // ones.
            mCompositeDisposable.clear();
        }
    }
}
