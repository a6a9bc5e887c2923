/*
 * Binds a third-party account to the current user through a BindThird POST and exposes the outcome
 * as a single-item Observable. The request is built and posted only when the stream is subscribed,
 * on a new thread, and results are delivered on the Android main thread. On success, the profile,
 * third-party and reward data from the response are saved through Accounts before the response is
 * emitted. A change notification is raised for each of nickname, avatar and gender that differs
 * from the stored value, and failures surface as onError.
 */
package net.fennora.sytaren.system.model.imodel.impl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.BindThird;
import net.fennora.sytaren.common.httpapi.request.BindThirdRequest;
import net.fennora.sytaren.common.httpapi.response.BindThirdResponse;
import net.fennora.sytaren.common.httpapi.response.UserInfoEntity;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.system.model.inter.IBindThird;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.SpUtil;

public class BindThirdModel implements IBindThird {

    @Override
    public Observable<BindThirdResponse> getHttpResponse(Integer code, BindThirdRequest request) {
        Scheduler scheduler = Schedulers.newThread();
        return
                Observable.create((ObservableOnSubscribe<BindThirdResponse>) subscriber -> {
                    if (!subscriber.isDisposed()) {
                        BindThird bindThird = new BindThird(code);
                        bindThird.setBody(request);
                        bindThird.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<BindThirdResponse>() {
                            @Override
                            public void onSuccess(BindThirdResponse response, String header) {
                                UserInfoEntity userInfo = response.getUser_info();
                                // The stored nickname, avatar and gender are read before
                                // Accounts.saveUserInfo runs, so each comparison below is against
                                // the values held before this response; a missing key reads as an
                                // empty string.
                                String nickName = SpUtil.getString(MainApplication.getInstance(), "nick_name", "");
                                String avatar = SpUtil.getString(MainApplication.getInstance(), "avatar", "");
                                String gender = SpUtil.getString(MainApplication.getInstance(), "gender", "");
                                Accounts.saveUserInfo(userInfo);
                                if (userInfo != null) {
                                    // The stored value is the receiver of equals, so a null field
                                    // from the server counts as a change; for example a stored
                                    // empty nickname against a returned "abc" fires
                                    // CHANGE_NICK_NAME.
                                    if (!nickName.equals(userInfo.getNick_name())) {
                                        PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_NICK_NAME);
                                    }
                                    if (!avatar.equals(userInfo.getUser_avatar())) {
                                        PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_AVATAR);
                                    }
                                    if (!gender.equals(userInfo.getGender())) {
                                        PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_GENDER);
                                    }
                                }
                                Accounts.saveUserThirdPartyInfo(response.getUser_third_party_info());
                                Accounts.saveUserRewardInfo(response.getUser_reward_info(), 5);
                                // All saving finishes before onNext, so observers on the main
                                // thread already see the stored data.
                                subscriber.onNext(response);
                                subscriber.onComplete();
                            }

                            @Override
                            public void onFailure(Throwable throwable, String response) {
                                // The error is forwarded only while the subscriber is still live.
                                if (!subscriber.isDisposed())
                                    subscriber.onError(throwable);
                            }
                        });
                        bindThird.post();
                    }
                }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }

}
