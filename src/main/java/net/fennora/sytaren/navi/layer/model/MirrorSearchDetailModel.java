/*
 * Search-detail model whose addHistoryByPoi emits -1 once on the io scheduler and completes,
 * delivered on the main thread; all other behaviour, and the driver, come from MirrorBaseModel.
 */
package net.fennora.sytaren.navi.layer.model;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;

public class MirrorSearchDetailModel extends MirrorBaseModel {

    public MirrorSearchDetailModel(MirrorBaseDriver driver) {
        super(driver);
    }

    public Observable<Integer> addHistoryByPoi(Context context, SearchAddress address) {
        return Observable.<Integer>create(emitter -> {
            emitter.onNext(-1);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
