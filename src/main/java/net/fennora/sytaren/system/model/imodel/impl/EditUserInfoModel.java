/*
 * Updates one field of the user's profile on the server and returns the response as a single-item
 * Observable that runs on a new thread and delivers on the Android main thread. On subscription it
 * first checks connectivity, then builds an EditUserInfoRequest in one of two body shapes chosen
 * by Config.isMotorGy and posts it with an EditUserInfo call. When the response carries user info,
 * it saves profile, third-party and reward data through Accounts before emitting. Lost
 * connectivity, HTTP failures and a response without user info all end the stream with an error.
 */
package net.fennora.sytaren.system.model.imodel.impl;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.sytaren.common.httpapi.api.EditUserInfo;
import net.fennora.sytaren.common.httpapi.request.ActionsEntity;
import net.fennora.sytaren.common.httpapi.request.EditUserInfoRequest;
import net.fennora.sytaren.common.httpapi.response.EditUserInfoResponse;
import net.fennora.sytaren.system.model.imodel.IImageClipModel;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class EditUserInfoModel implements IImageClipModel {
    public static final String TAG = "EditUserInfoModel";
    /**
     * Context used only for the connectivity check.
     */
    private Context activity;

    public EditUserInfoModel(Context activity) {
        this.activity = activity;
    }

    @Override
    public Observable<EditUserInfoResponse> getEditUserInfoResponse(final String fieldName, final String fieldValue) {
        Scheduler scheduler = Schedulers.newThread();
        return
                Observable.create(new ObservableOnSubscribe<EditUserInfoResponse>() {
                    @Override
                    public void subscribe(ObservableEmitter<EditUserInfoResponse> subscriber) {
                        if (!subscriber.isDisposed()) {
                            // With no open network the stream fails at once with a
                            // ConnectException and no request is built.
                            if (!NetUtils.isOpenNetWork(activity)) {
                                subscriber.onError(new ConnectException());
                                return;
                            }
                            EditUserInfoRequest editUserInfoRequest = new EditUserInfoRequest();
                            editUserInfoRequest.setAction(fieldName);
                            // In one shape the raw value goes into data; otherwise it is wrapped
                            // in a one-element actions list, so fieldName "nick_name" with
                            // fieldValue "abc" becomes action "nick_name" plus actions
                            // [{field_name: "nick_name", val: "abc"}].
                            if (Config.isMotorGy()) {
                                editUserInfoRequest.setData(fieldValue);
                            } else {
                                List<ActionsEntity> actionsEntities = new ArrayList<>();
                                ActionsEntity actionsEntity = new ActionsEntity();
                                actionsEntity.setField_name(fieldName);
                                actionsEntity.setVal(fieldValue);
                                actionsEntities.add(actionsEntity);
                                editUserInfoRequest.setActions(actionsEntities);
                            }
                            EditUserInfo editUserInfo = new EditUserInfo();
                            editUserInfo.setBody(editUserInfoRequest);
                            editUserInfo.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<EditUserInfoResponse>() {
                                @Override
                                public void onSuccess(EditUserInfoResponse response, String header) {
                                    // When user_info is null nothing is saved and the stream
                                    // ends with an error.
                                    if (response.getUser_info() != null) {
                                        Accounts.saveUserInfo(response.getUser_info());
                                        Accounts.saveUserThirdPartyInfo(response.getUser_third_party_info());
                                        Accounts.saveUserRewardInfo(response.getUser_reward_info(), 5);
                                        // The saves run before onNext, so main-thread observers
                                        // read the updated account data.
                                        subscriber.onNext(response);
                                        subscriber.onComplete();
                                    } else {
                                        subscriber.tryOnError(new IllegalStateException("user_info missing"));
                                    }
                                }

                                @Override
                                public void onFailure(Throwable throwable, String response) {
                                    // The base listener's handling runs first; tryOnError then
                                    // ends the stream, and unlike onError it does nothing further
                                    // if the subscriber has already been disposed or terminated.
                                    super.onFailure(throwable, response);
                                    subscriber.tryOnError(throwable);
                                    L.d(TAG, "throwable : " + throwable.getMessage());
                                    L.d(TAG, "onFailure : " + response);
                                }
                            });
                            editUserInfo.post();
                        }
                    }
                }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }
}
