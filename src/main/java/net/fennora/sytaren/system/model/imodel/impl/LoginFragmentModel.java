/*
 * Handles the data side of the login screen: it turns a third-party authorisation map into a
 * LoginRequest, sends SMS codes, posts the two kinds of login request, offers a one-second
 * countdown and saves a successful login. Each network call is wrapped in an Observable that does
 * its work on a new thread and delivers on the Android main thread. mIsRequesting is raised before
 * each login post and lowered in every failure callback and in the success callback for a live
 * subscriber. On failure the registered ICounterListener is asked to resume. Both login calls do
 * nothing when a token is already stored, and the save methods write the token, user info and sync
 * data from a response.
 */
package net.fennora.sytaren.system.model.imodel.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.amap3d.database.FootMarkUiHelper;
import net.fennora.sytaren.bridge.HttpSyncBridge;
import net.fennora.sytaren.bridge.SharePlatform;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.Login;
import net.fennora.sytaren.common.httpapi.api.LoginOnSdk;
import net.fennora.sytaren.common.httpapi.api.SendSmsPassrod;
import net.fennora.sytaren.common.httpapi.model.UserDestinationsEntity;
import net.fennora.sytaren.common.httpapi.model.UserSettingsEntity;
import net.fennora.sytaren.common.httpapi.request.LoginRequest;
import net.fennora.sytaren.common.httpapi.request.LoginResponseUser;
import net.fennora.sytaren.common.httpapi.request.LoginTalkRequest;
import net.fennora.sytaren.common.httpapi.request.SmsRequest;
import net.fennora.sytaren.common.httpapi.response.LoginResponse;
import net.fennora.sytaren.common.httpapi.response.LoginResponseOnSdk;
import net.fennora.sytaren.common.httpapi.response.SmsResponse;
import net.fennora.sytaren.common.httpapi.response.UserFavoritesEntity;
import net.fennora.sytaren.common.httpapi.response.UserInfoEntity;
import net.fennora.sytaren.common.httpapi.response.UserRemindEntity;
import net.fennora.sytaren.system.model.imodel.ILoginFragmentModel;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class LoginFragmentModel implements ILoginFragmentModel {

    private final static String TAG = "LoginFragmentModel";
    /**
     * Context used to read the stored token before either login call.
     */
    private final Context baseActivity;
    /**
     * Raised just before a login post and lowered by its failure callback, or by its success
     * callback while the subscriber is live; read through isRequesting.
     */
    private boolean mIsRequesting;
    /**
     * Optional; when set, it is told to resume after a login failure.
     */
    private ICounterListener mICounterListener;

    public LoginFragmentModel(Context baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void setICounterListener(ICounterListener mICounterListener) {
        this.mICounterListener = mICounterListener;
    }

    @Override
    public Observable<LoginRequest> onComplete(SharePlatform sharePlatform, int i, Map<String, String> map) {
        Scheduler scheduler = Schedulers.newThread();
        return
                Observable.create((ObservableOnSubscribe<LoginRequest>) emitter -> {
                    if (!emitter.isDisposed() && map != null) {
                        LoginRequest request = new LoginRequest();
                        request.setLogin_type(sharePlatform.typeName());
                        request.setThird_id(map.get("uid"));
                        request.setUnion_id(map.get("unionid"));
                        request.setThird_nick_name(map.get("name"));
                        request.setThird_gender(map.get("gender"));
                        request.setThird_avatar(map.get("iconurl"));
                        emitter.onNext(request);
                        emitter.onComplete();
                    }
                }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<SmsResponse> getSmsResponse(SmsRequest request) {
        Scheduler scheduler = Schedulers.newThread();
        return
                Observable.create((ObservableOnSubscribe<SmsResponse>) subscriber -> {
                    SendSmsPassrod sendSmsPassrod = new SendSmsPassrod();
                    sendSmsPassrod.setBody(request);
                    sendSmsPassrod.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<SmsResponse>() {
                        @Override
                        public void onSuccess(SmsResponse response, String header) {
                            if (!subscriber.isDisposed()) {
                                subscriber.onNext(response);
                                subscriber.onComplete();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable, String response) {
                            L.d(TAG, "onFailure : " + response);
                            subscriber.tryOnError(throwable);
                        }
                    });
                    sendSmsPassrod.post();
                }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LoginResponseOnSdk> getLoginResponseOnSdk(LoginTalkRequest request) {
        Scheduler scheduler = Schedulers.newThread();
        return
                Observable.create(new ObservableOnSubscribe<LoginResponseOnSdk>() {
                    @Override
                    public void subscribe(ObservableEmitter<LoginResponseOnSdk> subscriber) {
                        // With a token already stored the method returns without emitting, so the
                        // stream stays open with no value or error.
                        String token = Accounts.getToken(baseActivity);
                        if (!TextUtils.isEmpty(token)) return;
                        L.p(TAG, "getLoginResponse");
                        LoginOnSdk loginOnSdk = new LoginOnSdk();
                        L.d(TAG, "login send request:" + request.toString());
                        mIsRequesting = true;
                        loginOnSdk.setBody(request);
                        loginOnSdk.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<LoginResponseOnSdk>() {
                            @Override
                            public void onSuccess(LoginResponseOnSdk response, String header) {
                                if (!subscriber.isDisposed()) {
                                    subscriber.onNext(response);
                                    subscriber.onComplete();
                                    mIsRequesting = false;
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable, String response) {
                                subscriber.tryOnError(throwable);
                                if (mICounterListener != null) {
                                    mICounterListener.resumeCounter();
                                }
                                mIsRequesting = false;
                            }
                        });
                        loginOnSdk.post();
                    }
                }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LoginResponse> getLoginResponse(LoginRequest request) {
        Scheduler scheduler = Schedulers.newThread();
        return
                Observable.create(new ObservableOnSubscribe<LoginResponse>() {
                    @Override
                    public void subscribe(ObservableEmitter<LoginResponse> subscriber) {
                        String token = Accounts.getToken(baseActivity);
                        // Same early return as the SDK login: a stored token means no request and
                        // no emission.
                        if (!TextUtils.isEmpty(token)) return;
                        L.p(TAG, "getLoginResponse");
                        Login login = new Login();
                        // Settings, destinations, reminders and favorites that are waiting to sync
                        // from before login are attached only when their list is non-empty, so an
                        // empty or null list leaves that field of the request untouched.
                        List<UserSettingsEntity> userSettingsEntities =
                                HttpSyncBridge.getImpl().getNoLoginWaitSyncUserSettings();
                        if (userSettingsEntities != null && !userSettingsEntities.isEmpty()) {
                            request.setUser_settings(userSettingsEntities);
                        }
                        List<UserDestinationsEntity> userDestinationsEntities =
                                HttpSyncBridge.getImpl().getNoLoginWaitSyncUserDestinations();
                        if (userDestinationsEntities != null && !userDestinationsEntities.isEmpty()) {
                            request.setUser_destinations(userDestinationsEntities);
                        }
                        List<UserRemindEntity> userRemindEntities =
                                HttpSyncBridge.getImpl().getNoLoginWaitSyncUserRemind();
                        if (userRemindEntities != null && !userRemindEntities.isEmpty()) {
                            request.setUser_remind(userRemindEntities);
                        }
                        List<UserFavoritesEntity> userFavoritesEntities =
                                HttpSyncBridge.getImpl().getNoLoginWaitSyncUserFavorites();
                        if (userFavoritesEntities != null && !userFavoritesEntities.isEmpty()) {
                            request.setUser_favorites(userFavoritesEntities);
                        }
                        L.d(TAG, "login send request:" + request.toString());
                        // The flag is raised before post so isRequesting reports true while the
                        // call is in flight.
                        mIsRequesting = true;
                        login.setBody(request);
                        login.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse response, String header) {
                                if (!subscriber.isDisposed()) {
                                    subscriber.onNext(response);
                                    subscriber.onComplete();
                                    mIsRequesting = false;
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable, String response) {
                                // Failure ends the stream, resumes the counter if a listener is
                                // set, and clears the flag even when the subscriber has been
                                // disposed.
                                subscriber.tryOnError(throwable);
                                if (mICounterListener != null) {
                                    mICounterListener.resumeCounter();
                                }
                                mIsRequesting = false;
                            }
                        });
                        // Whatever thread the callbacks arrive on, observeOn moves delivery to the
                        // main thread.
                        login.post();
                    }
                }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public boolean isRequesting() {
        // Reflects only login posts, not SMS requests.
        return mIsRequesting;
    }

    @Override
    public Observable<Long> getCountDown() {
        // Emits 0, 1, 2 and so on, one per second, on the computation scheduler that interval
        // uses, and never completes; the caller stops it by disposing.
        return Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> saveLoginResponse(LoginResponse response) {
        Scheduler scheduler = Schedulers.newThread();
        return
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) {
                        if (emitter.isDisposed()) {
                            emitter.onNext(false);
                        } else {
                            Application app = MainApplication.getInstance();
                            // Footmark state is reset before any new account data is written.
                            FootMarkUiHelper.resetAllField();
                            Accounts.setToken(app, response.getToken());
                            HttpSyncBridge.getImpl().saveLoginSuccessData(response);
                            SpUtil.put(app, "sign", response.getSign_in());
                            UserInfoEntity userInfo = response.getUser_info();
                            if (userInfo != null) {
                                Accounts.saveUserInfo(userInfo);
                            }
                            // Runs even when user info is null; saveFootMarkDistance checks for
                            // that itself.
                            saveFootMarkDistance(userInfo);
                            Accounts.saveUserThirdPartyInfo(response.getUser_third_party_info());
                            emitter.onNext(true);
                        }
                        emitter.onComplete();
                    }
                }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> saveLoginResponseOnSdk(LoginResponseOnSdk response) {
        Scheduler scheduler = Schedulers.newThread();
        return
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) {
                        if (emitter.isDisposed()) {
                            emitter.onNext(false);
                        } else {
                            Application app = MainApplication.getInstance();
                            FootMarkUiHelper.resetAllField();
                            String token = response.getToken();
                            // The token is masked in the log: it is printed only when empty, and
                            // any non-empty value shows as ***.
                            L.d(TAG, "login return token : " + (TextUtils.isEmpty(token) ? token : "***"));
                            // The user id is stored only when the response carries a user.
                            LoginResponseUser userInfo = response.getUser();
                            if (userInfo != null) {
                                Accounts.putUserId(app, userInfo.getUser_id());
                            }
                            Accounts.setToken(app, token);
                            HttpSyncBridge.getImpl().saveLoginSuccessDataOnSdk(response);
                            if (userInfo != null) {
                                Accounts.saveUserInfo(userInfo);
                            }
                            Accounts.saveUserThirdPartyInfo(null);
                            emitter.onNext(true);
                        }
                        emitter.onComplete();
                    }
                }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Parses total_distance as a float into FootMarkUiHelper.totalNavigationDistance, so "12.5"
     * becomes 12.5f; a null user, an empty string or an unparsable value such as "n/a" leaves the
     * field as it was, and the unparsable case also logs the error.
     */
    private void saveFootMarkDistance(UserInfoEntity userInfo) {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getTotal_distance())) {
                try {
                    FootMarkUiHelper.totalNavigationDistance = Float.parseFloat(userInfo.getTotal_distance());
                } catch (NumberFormatException e) {
                    L.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Implemented by the owner of the countdown; resumeCounter is called from the failure path of
     * either login call.
     */
    public interface ICounterListener {
        void resumeCounter();
    }
}
