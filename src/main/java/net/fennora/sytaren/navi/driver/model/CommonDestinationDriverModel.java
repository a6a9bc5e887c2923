package net.fennora.sytaren.navi.driver.model;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.driver.BaseMapDriver;
import net.fennora.sytaren.utils.RxJavaNonNull;

/**
 * Reads the saved home and company destinations for a map driver.
 */
public class CommonDestinationDriverModel extends BaseSearchDriverModel {
    /**
     * constructor
     *
     * @param driver BaseMapDriver
     */
    public CommonDestinationDriverModel(BaseMapDriver driver) {
        super(driver);
    }

    /**
     * 获取公司目的地
     */
    public Observable<RxJavaNonNull<Destination>> getCompany(final Context context) {
        // queryItem runs on subscription, on the io scheduler. Type 1 is the company,
        // matching saveDestination.
        return Observable.fromCallable(() -> new RxJavaNonNull<Destination>(UserDestinationsDao.get().queryItem(context, 1)))
                .onErrorReturn(ignore -> new RxJavaNonNull<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Type 0 is the home destination. The DAO is queried on subscription, on the io scheduler.
     */
    public Observable<RxJavaNonNull<Destination>> getHome(final Context context) {
        return Observable.fromCallable(() -> new RxJavaNonNull<Destination>(UserDestinationsDao.get().queryItem(context, 0)))
                .onErrorReturn(ignore -> new RxJavaNonNull<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
