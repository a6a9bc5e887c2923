package net.fennora.sytaren.system.model.imodel.impl;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.ConnectException;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.MessageCenterDetailHttp;
import net.fennora.sytaren.common.httpapi.api.MessageCenterNotReadlHttp;
import net.fennora.sytaren.common.httpapi.request.MessageCenterNotReadRequest;
import net.fennora.sytaren.common.httpapi.request.MessageCenterRequest;
import net.fennora.sytaren.common.httpapi.response.MessageCenterNotReadResponse;
import net.fennora.sytaren.common.httpapi.response.MessageCenterResponse;
import net.fennora.sytaren.system.dao.MessageCenterConstant;
import net.fennora.sytaren.system.model.imodel.IMessageModel;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

/**
 * Builds cold observables for the message center: each subscription checks the network once and
 * sends one HTTP request.
 */
public class MessageCenterModel implements IMessageModel {
    public static final String TAG = "MessageCenterModel";

    @Override
    public Observable<MessageCenterResponse> getMessageCenterResponse(int page) {
        Scheduler observeOnScheduler = Schedulers.newThread();
        // Emits exactly one response and then completes, or fails. Nothing is sent if the
        // subscriber has already disposed.
        return Observable.<MessageCenterResponse>create(emitter -> {
            if (!emitter.isDisposed()) {
                // When there is no network, the stream fails with ConnectException and never makes
                // a request, so callers can tell offline apart from a server failure.
                if (!NetUtils.isOpenNetWork(MainApplication.getInstance())) {
                    emitter.onError(new ConnectException());
                    return;
                }
                MessageCenterRequest messageCenterRequest = new MessageCenterRequest();
                messageCenterRequest.setPage(page);
                // Page size is fixed at 20, so callers page by number only.
                messageCenterRequest.setSize(20);
                messageCenterRequest.setType(MessageCenterConstant.MESSAGE_CENTER_TYPE);
                MessageCenterDetailHttp httpPost = new MessageCenterDetailHttp();
                httpPost.setBody(messageCenterRequest);
                httpPost.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<MessageCenterResponse>() {

                    @Override
                    public void onSuccess(MessageCenterResponse messageCenterDetailResponse, String responseString) {
                            emitter.onNext(messageCenterDetailResponse);
                            emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Throwable throwable, String errorResponse) {
                        // The error is passed through unchanged, so subscribers see the original
                        // cause.
                        emitter.onError(throwable);
                        L.d(TAG, "throwable : " + throwable.getMessage());
                        L.d(TAG, "onFailure : " + errorResponse);
                    }
                });
                httpPost.post();
            }
        }).subscribeOn(Schedulers.newThread()).subscribeOn(observeOnScheduler);
    }

    @Override
    public Observable<MessageCenterNotReadResponse> getMessageCenterNumResponse(long detailId) {
        Scheduler observeOnScheduler = Schedulers.newThread();
        return Observable.<MessageCenterNotReadResponse>create(emitter -> {
            if (!emitter.isDisposed()) {
                if (!NetUtils.isOpenNetWork(MainApplication.getInstance())) {
                    emitter.onError(new ConnectException());
                    return;
                }
                MessageCenterNotReadRequest messageCenterNotReadRequest = new MessageCenterNotReadRequest();
                messageCenterNotReadRequest.setType(MessageCenterConstant.MESSAGE_CENTER_TYPE);
                messageCenterNotReadRequest.setLastNewsId(detailId);
                // The last-check time is sent as a decimal string of the stored long. It is "0"
                // when no pull time has been saved.
                messageCenterNotReadRequest.setLastCheckTime(String.valueOf(SpUtil.getLong(MainApplication.getInstance(), "last_pull_message_time", 0)));
                MessageCenterNotReadlHttp httpPost = new MessageCenterNotReadlHttp();
                httpPost.setBody(messageCenterNotReadRequest);
                httpPost.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<MessageCenterNotReadResponse>() {

                    @Override
                    public void onSuccess(MessageCenterNotReadResponse response, String str) {
                        // emitter is a lambda parameter and is never null here, so this check
                        // always passes.
                        if (null != emitter) {
                            emitter.onNext(response);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String errorResponse) {
                        if (null != emitter) {
                            emitter.tryOnError(throwable); // the page may be gone by the time the request fails
                            L.d(TAG, "throwable : " + throwable.getMessage());
                            L.d(TAG, "onFailure : " + errorResponse);
                        }
                    }
                });
                httpPost.post();
            }
        }).subscribeOn(Schedulers.newThread()).subscribeOn(observeOnScheduler);
    }

}
