/*
 * Two Rx helpers for the third-party binding flow. One turns a failure into the server's numeric
 * error code. The other repeats the binding by posting a BindThird request and saving the result.
 * Both do their work on subscription, on a new thread, and deliver on the Android main thread.
 */
package net.fennora.sytaren.system.model.imodel.impl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.BindThird;
import net.fennora.sytaren.common.httpapi.request.BaseRequest;
import net.fennora.sytaren.common.httpapi.response.BindThirdResponse;
import net.fennora.sytaren.system.model.inter.IHandleException;
import net.fennora.sytaren.utils.Accounts;

/**
 * T is the type the second method emits, but its success path casts each response to
 * BindThirdResponse, so it works only when BindThird delivers that type.
 */
public class HandleException<T> implements IHandleException {
    
    @Override
    public Observable<Integer> onHandException(Throwable throwable) {
        Scheduler scheduler = Schedulers.newThread();
        return 
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> subscriber) {
                        if (!subscriber.isDisposed()) {
                            if (throwable instanceof HttpApiBase.JsonHttpResponseException) {
                                subscriber.onNext(Integer.parseInt("" + ((HttpApiBase.JsonHttpResponseException) throwable).getCode()));
                                subscriber.onComplete();
                            } else {
                                subscriber.onError(throwable);
                            }
                        }
                    }
                }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<T> onHandException(Integer code, BaseRequest request) {
        Scheduler scheduler = Schedulers.newThread();
        return
                Observable.create(new ObservableOnSubscribe<T>() {
                    @Override
                    public void subscribe(ObservableEmitter<T> subscriber) {
                        if (!subscriber.isDisposed()) {
                            BindThird bindThird = new BindThird(code);
                            bindThird.setBody(request);
                            bindThird.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<T>() {
                                @Override
                                public void onSuccess(T response, String header) {
                                    BindThirdResponse bindThirdResponse = (BindThirdResponse) response;
                                    Accounts.saveUserInfo(bindThirdResponse.getUser_info());
                                    Accounts.saveUserRewardInfo(bindThirdResponse.getUser_reward_info(), 5);
                                    Accounts.saveUserThirdPartyInfo(bindThirdResponse.getUser_third_party_info());
                                    subscriber.onNext(response);
                                    subscriber.onComplete();
                                }

                                @Override
                                public void onFailure(Throwable throwable, String response) {
                                    subscriber.onError(throwable);
                                }
                            });
                            bindThird.post();
                        }
                    }
                }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }
}
