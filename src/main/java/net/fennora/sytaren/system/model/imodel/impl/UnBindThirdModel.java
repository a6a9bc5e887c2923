/*
 * Wraps one asynchronous POST of a ReleaseThirdReqeust in an Observable. The request is built and
 * sent only when someone subscribes. The HTTP listener forwards the response or the error into the
 * emitter. Subscribers receive the result on the Android main thread.
 */
package net.fennora.sytaren.system.model.imodel.impl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.ReleaseThird;
import net.fennora.sytaren.common.httpapi.request.ReleaseThirdReqeust;
import net.fennora.sytaren.common.httpapi.response.CommonResponse;
import net.fennora.sytaren.system.model.inter.IUnBindThirdModel;

public class UnBindThirdModel implements IUnBindThirdModel {

    @Override
    public Observable<CommonResponse> getUnBindThirdResponse(ReleaseThirdReqeust request) {
        // Passed to subscribeOn below, so each subscription builds and posts the request on a new
        // thread rather than the caller's.
        Scheduler observeOnScheduler = Schedulers.newThread();
        return Observable.create((ObservableOnSubscribe<CommonResponse>) emitter -> {
            // Skips the network call if the subscriber has already disposed.
            if (!emitter.isDisposed()) {
                ReleaseThird httpPost = new ReleaseThird();
                httpPost.setBody(request);
                httpPost.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<CommonResponse>() {

                    @Override
                    public void onSuccess(CommonResponse response, String str) {
                        // A null body becomes an empty CommonResponse, so onNext never receives
                        // null, which RxJava does not allow.
                        if (response == null) {
                            response = new CommonResponse();
                        }
                        emitter.onNext(response);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Throwable throwable, String errorResponse) {
                        // Failure ends the stream with the listener's throwable; errorResponse is
                        // not passed on.
                        emitter.onError(throwable);
                    }
                });
                httpPost.post();
            }
        }).subscribeOn(observeOnScheduler).observeOn(AndroidSchedulers.mainThread());
    }
    
}
