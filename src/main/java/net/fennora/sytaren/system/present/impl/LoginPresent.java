/*
 * Runs the login screen's phone login, SDK login and third-party login, plus the SMS-code
 * countdown, passing requests to an ILoginFragmentModel and results back to an ILoginView. For a
 * phone login, a click is first checked against a stored token and any request already in flight,
 * then sent to the model; the response is saved, and the follow-up work (a footmark fetch or a
 * direct view update, a device-token upload, brand and bind refreshes) runs from the save's
 * callback. The SMS path starts a 60-step countdown whose Disposable is kept in a field, so error
 * paths, the model's resumeCounter callback and destroy can all cancel it. Third-party logins go
 * through the shared UmengAccounts instance with this presenter as listener, and isLoginProcess
 * stays set between the click and either callback. destroy should be called when the view goes
 * away, so that the countdown is disposed and the Umeng listener is cleared.
 */
package net.fennora.sytaren.system.present.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.amap3d.database.FootMarkUiHelper;
import net.fennora.sytaren.amap3d.database.dao.UserFootMarkDao;
import net.fennora.sytaren.amap3d.database.model.FootMarkResult;
import net.fennora.sytaren.amap3d.util.UserFootMarkUtil;
import net.fennora.sytaren.bridge.SharePlatform;
import net.fennora.sytaren.bridge.TBoxBridge;
import net.fennora.sytaren.bridge.UmengBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.DeviceTokenHttp;
import net.fennora.sytaren.common.httpapi.api.FootMark;
import net.fennora.sytaren.common.httpapi.api.WeChatDeviceBindHttp;
import net.fennora.sytaren.common.httpapi.request.DeviceTokenRequest;
import net.fennora.sytaren.common.httpapi.request.FootMarkRequest;
import net.fennora.sytaren.common.httpapi.request.LoginRequest;
import net.fennora.sytaren.common.httpapi.request.LoginTalkRequest;
import net.fennora.sytaren.common.httpapi.request.SmsRequest;
import net.fennora.sytaren.common.httpapi.response.EditUserInfoResponse;
import net.fennora.sytaren.common.httpapi.response.FootMarkResponse;
import net.fennora.sytaren.common.httpapi.response.LoginResponse;
import net.fennora.sytaren.common.httpapi.response.LoginResponseOnSdk;
import net.fennora.sytaren.common.httpapi.response.SmsResponse;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.CarUtil;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.model.imodel.ILoginFragmentModel;
import net.fennora.sytaren.system.model.imodel.impl.EditUserInfoModel;
import net.fennora.sytaren.system.model.imodel.impl.LoginFragmentModel;
import net.fennora.sytaren.system.present.BasePresent;
import net.fennora.sytaren.system.source_bean.StringBean;
import net.fennora.sytaren.system.view.sub_inter.ILoginView;
import net.fennora.sytaren.umeng.UmengAccounts;
import net.fennora.sytaren.umeng.UmengLoginListener;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ImageUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

/**
 * @ describe the present for login and register
 * <p>
 * 获取正则表达式：检测手机号是否合法
 * 设置验证码
 * 取消倒计时器
 * 点击登录，获取登录在model 里处理
 * view accept login result 登录之后需要保存登录信息
 * 第三方登录的接口回调
 */
public class LoginPresent implements BasePresent, UmengLoginListener, LoginFragmentModel.ICounterListener {
    private static final String PHONE_START_MODEL1 = "+86";
    private static final String PHONE_START_MODEL2 = "86";
    private static final String TAG = "LoginPresent";
    private ILoginView view;
    private ILoginFragmentModel model;
    /**
     * Compiled once in the constructor. Because isMatcher uses matches(), the whole string must be
     * 11 digits starting with 1 or 2: "13800000000" passes, while "+8613800000000" and
     * "1380000000" (10 digits) fail.
     */
    private Pattern p;
    /**
     * Holds the countdown subscription from onSubscribe so it can be cancelled later;
     * unCountDownScription sets it back to null after disposing it.
     */
    private Disposable mCountDownScription;
    /**
     * Supplies system_user_login_text_get, the label the code-request button shows again whenever
     * the countdown ends, fails or is reset.
     */
    private StringBean mStringBean;
    /**
     * Any Context works here; it is passed to the model, SpUtil, Accounts, NetUtils and the Umeng
     * login, and sendDeviceTokenRequest and resumeCounter do nothing when it is null.
     */
    private Context baseActivity;
    /**
     * Set by clickThridLogin and cleared only by onLoginSuccess or onLoginFail, so while it is
     * true a repeated click skips the mirror check.
     */
    private boolean isLoginProcess = false;

    /**
     * The model is always a LoginFragmentModel built on the given context, and setListener must
     * run last so that the model can call resumeCounter back on this presenter.
     */
    public LoginPresent(ILoginView view, Context baseActivity) {
        p = Pattern.compile("^[12]\\d{10}$");
        this.view = view;
        this.model = new LoginFragmentModel(baseActivity);
        mStringBean = StringBean.getInstance(MainApplication.getInstance());
        this.baseActivity = baseActivity;
        setListener();
    }

    private void setListener() {
        // The field is typed as the interface, so the cast is guarded, and only LoginFragmentModel
        // offers setICounterListener.
        if (model instanceof LoginFragmentModel) {
            ((LoginFragmentModel) model).setICounterListener(this);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        UmengAccounts.getInstance().onResume();
    }

    @Override
    public void destroy() {
        // Disposing first stops further countdown ticks from touching the view, and clearing the
        // Umeng listener detaches this presenter, which clickThridLogin registered with the shared
        // instance.
        unCountDownScription();
        UmengAccounts.getInstance().clearListener();
    }


    public void setPhoneNum() {
        String phoneNum = "";
        view.setPhoneNum(phoneNum);
    }

    public boolean isMatcher(String phoneNum) {
        // Pattern.matcher throws NullPointerException on null input, so callers must pass a
        // non-null string.
        Matcher m = p.matcher(phoneNum);
        boolean flag = m.matches();
        return flag;
    }

    public void getRegularExpression(final boolean byLayer) {
        // The countdown starts before the phone is checked, so even with an empty phone the button
        // is disabled and counts down, but no SMS request is sent.
        setVerificationCode();
        String phone = view.getPhoneNum();
        if (!TextUtils.isEmpty(phone)) {
            // The phone is stored under "phone_number_auth" before the request, so it is kept even
            // when the request fails.
            SpUtil.put(baseActivity, "phone_number_auth", phone);
            SmsRequest request = new SmsRequest(phone);
            model.getSmsResponse(request).subscribe(new Observer<SmsResponse>() {
                // This server code selects the verify_code_get_error_max text instead of the
                // server's own message.
                private static final int CODE_TOO_MUCH_VERIFY = 3002;

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(SmsResponse smsResponse) {
                }

                @Override
                public void onError(final Throwable e) {
                    // The label is reset at once, and unCountDownScription below stops the ticks
                    // that would otherwise overwrite it.
                    view.setCountDown(mStringBean.system_user_login_text_get);
                    if (e instanceof HttpApiBase.JsonHttpResponseException) {
                        HttpApiBase.JsonHttpResponseException ex = (HttpApiBase.JsonHttpResponseException) e;
                        int code = ex.getCode();
                        String msg = e.getMessage();
                        if (code == CODE_TOO_MUCH_VERIFY) {
                            showToast(byLayer, R.string.verify_code_get_error_max);
                        } else {
                            // Other server errors show the server's message when it is non-empty,
                            // and otherwise the generic verify_code_get_error text, which non-HTTP
                            // errors also get.
                            if (null != msg && msg.length() > 0) {
                                showToast(byLayer, msg);
                            } else {
                                showToast(byLayer, R.string.verify_code_get_error);
                            }
                        }
                    } else {
                        showToast(byLayer, R.string.verify_code_get_error);
                    }
                    unCountDownScription();
                    // Re-enabling after disposal lets the user ask for a new code right away
                    // instead of waiting out the 60 seconds.
                    view.setBtnGetCanClick();
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    private void showToast(boolean byLayer, int resid) {
        // When byLayer is true the message goes to MToast, and otherwise to CToast.
        if (byLayer) {
            MToast.show(resid);
        } else {
            CToast.show(resid);
        }
    }

    private void showToast(boolean byLayer, String content) {
        if (byLayer) {
            MToast.show(content);
        } else {
            CToast.show(content);
        }
    }

    private void showToast(int resid) {
        // Without a byLayer flag, the toast type is chosen by whether MediaProjectService is
        // receiving data.
        if (MediaProjectService.isDataReceiving()) {
            MToast.show(resid);
        } else {
            CToast.show(resid);
        }
    }

    private void showToast(String content) {
        if (MediaProjectService.isDataReceiving()) {
            MToast.show(content);
        } else {
            CToast.show(content);
        }
    }


    /**
     * 设置验证码
     */
    private void setVerificationCode() {
        // The button is disabled before subscribing, so it is already off before the first tick
        // arrives.
        view.setBtnGetNotClick();
        model.getCountDown().subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so that the SMS error path, resumeCounter and destroy can cancel the
                // countdown.
                mCountDownScription = d;
            }

            @Override
            public void onNext(Long aLong) {
                // Remaining seconds are 60 minus the tick value: tick 0 shows "60s", tick 59 shows
                // "1s", and tick 60 gives 0, which takes the else branch and ends the countdown.
                long time = 60 - aLong;
                if (time >= 1) {
                    view.setBtnGetNotClick();
                    view.setCountDown(time + "s");
                } else {
                    view.setBtnGetCanClick();
                    view.setCountDown(mStringBean.system_user_login_text_get);
                    unCountDownScription();
                }
            }

            @Override
            public void onError(final Throwable e) {
                // A countdown error only re-enables the button; the label keeps its last text.
                view.setBtnGetCanClick();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void unCountDownScription() {
        // The null and isDisposed checks make repeated calls harmless, and clearing the field
        // after dispose makes later calls do nothing.
        if (null != mCountDownScription && !mCountDownScription.isDisposed()) {
            mCountDownScription.dispose();
            mCountDownScription = null;
        }
    }

    /**
     * 点击登录
     *
     * @param loginReq
     */
    public void clickBtnLogin(LoginRequest loginReq) {
        L.d(TAG, "clickBtnLogin");
        // A stored token means a session already exists, so the click is dropped with no progress
        // shown or message.
        if (!TextUtils.isEmpty(Accounts.getToken(baseActivity))) {
            return;
        }
        // Drops the click while the model reports a request in flight, so double taps send only
        // one login.
        if (model.isRequesting()) {
            return;
        }
        // The progress indicator and disabled button are undone in both onError and onComplete.
        view.showProgress();
        view.setLoginBtnNotClick();
        model.getLoginResponse(loginReq).subscribe(new Observer<LoginResponse>() {
            // With a message present, code 3022 shows the fixed error_code_3022 text; any other
            // server code shows the server's message, and errors that are not HTTP responses show
            // error_code_3001.
            private static final int CODE_3022 = 3022;
            @Override
            public void onSubscribe(Disposable d) {
                L.d(TAG, "getLoginResponse()-> onSubscribe()");
            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                L.d(TAG, "getLoginResponse()-> onNext()");
                // The save runs in its own subscription, and this observer does not wait for it
                // before onComplete reports success.
                saveLoginResponse(loginResponse);
                // In the isMotorGy or isMotoOrEasyRide builds, a user without an avatar gets the
                // bundled default icon uploaded as their avatar.
                if (TextUtils.isEmpty(loginResponse.getUser_info().getUser_avatar()) && (Config.isMotorGy() || Config.isMotoOrEasyRide())) {
                    requestUserAvatarApi(BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), R.drawable.general_icon_im_user_circle));
                }
                CustomMadeManager.get().onUserUserLoginChanged();
            }

            @Override
            public void onError(final Throwable e) {
                L.d(TAG, "getLoginResponse()-> onError()");
                view.setLoginBtnCanClick();
                view.hideProgress();
                view.loginResult(false);
                if (e instanceof HttpApiBase.JsonHttpResponseException) {
                    HttpApiBase.JsonHttpResponseException ex = (HttpApiBase.JsonHttpResponseException) e;
                    int code = ex.getCode();
                    if (code == CODE_3022 && null != e.getMessage()) {
                        showToast(R.string.error_code_3022);
                    } else {
                        showToast(e.getMessage());
                    }
                } else {
                    showToast(R.string.error_code_3001);
                }
            }

            @Override
            public void onComplete() {
                L.d(TAG, "getLoginResponse()-> onComplete()");
                // The view learns of success only in onComplete, after onNext has started the
                // save.
                view.hideProgress();
                view.setLoginBtnCanClick();
                view.loginResult(true);
            }
        });
    }

    /**
     * Update user avatar.
     * */
    public void requestUserAvatarApi(Bitmap bitmap){
        // This local model shadows the field: it is a separate EditUserInfoModel on the
        // application context.
        EditUserInfoModel model = new EditUserInfoModel(MainApplication.getInstance());
        // The bitmap is converted to JPEG bytes and then Base64 with NO_WRAP, so the "avatar"
        // value contains no line breaks; the observer below ignores both the result and any error.
        model.getEditUserInfoResponse("avatar", Base64.encodeToString(ImageUtils.bitmapToJPEGByte(bitmap), Base64.NO_WRAP))
                .subscribe(new Observer<EditUserInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EditUserInfoResponse editUserInfoResponse) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the same guards, button and progress handling and error toasts as clickBtnLogin, but it
     * does not upload a default avatar or notify CustomMadeManager.
     */
    public void clickBtnLoginOnSdk(LoginTalkRequest loginReq) {
        L.d(TAG, "clickBtnLogin");
        if (!TextUtils.isEmpty(Accounts.getToken(baseActivity))) {
            return;
        }
        if (model.isRequesting()) {
            return;
        }
        view.showProgress();
        view.setLoginBtnNotClick();
        model.getLoginResponseOnSdk(loginReq).subscribe(new Observer<LoginResponseOnSdk>() {
            private static final int CODE_3022 = 3022;
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LoginResponseOnSdk loginResponse) {
                saveLoginResponseOnSdk(loginResponse);
            }

            @Override
            public void onError(final Throwable e) {
                view.setLoginBtnCanClick();
                view.hideProgress();
                view.loginResult(false);
                if (e instanceof HttpApiBase.JsonHttpResponseException) {
                    HttpApiBase.JsonHttpResponseException ex = (HttpApiBase.JsonHttpResponseException) e;
                    int code = ex.getCode();
                    if (code == CODE_3022 && null != e.getMessage()) {
                        showToast(R.string.error_code_3022);
                    } else {
                        showToast(e.getMessage());
                    }
                } else {
                    showToast(R.string.error_code_3001);
                }
            }

            @Override
            public void onComplete() {
                view.hideProgress();
                view.setLoginBtnCanClick();
                view.loginResult(true);
            }
        });
    }

    /**
     * 保存登录成功的信息
     *
     * @param loginResponse
     */
    private void saveLoginResponse(LoginResponse loginResponse) {
        // Persists the response through the model, then picks the follow-up steps from the save
        // result and the view's argument.
        L.d(TAG, "save login response");
        model.saveLoginResponse(loginResponse).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                L.d(TAG, "saveLoginResponse -- onNext -- " + aBoolean);
                // When the view was opened with "UserFootMarkFragment", the footmark fetch takes
                // over: it later reports true to the view and sends the device token itself, and
                // the car brand is not refreshed on this path.
                if ("UserFootMarkFragment".equals(view.getArgument())) {
                    getFootMarkDataByService();
                } else {
                    view.saveLoginResponse(aBoolean);
                    sendDeviceTokenRequest();
                    // The brand refresh is skipped in isMoto builds.
                    if (!Config.isMoto()) {
                        CarUtil.refreshCarBrand(MainApplication.getInstance());
                    }
                }
                //如果是摩托行，登录成功后需要刷新绑定设备的状态，请求是否是绑定的
                if (Config.isMotorGy()) {
                    // This runs on both branches above, so MotorGy builds refresh the bind status
                    // after any successful save callback.
                    TBoxBridge.getImpl().refreshBindStatus();
                }
                if (!Config.isMoto()) {
                    // The registration id is read and uploaded on a worker thread rather than the
                    // calling thread.
                    CBThreadPoolExecutor.runOnSubThread(() -> {
                        String registrationId = UmengBridge.getImpl().getRegistrationId();
                        WeChatDeviceBindHttp.updataDeviceToken(baseActivity, registrationId);
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                L.e(TAG, "onError : " + e.getMessage());
                // A failed save reports false, and no device token, refresh or footmark work
                // follows.
                view.saveLoginResponse(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 保存登录成功的信息
     *
     * @param loginResponse
     */
    private void saveLoginResponseOnSdk(LoginResponseOnSdk loginResponse) {
        L.d(TAG, "save login response");
        model.saveLoginResponseOnSdk(loginResponse).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                L.d(TAG, "saveLoginResponse -- onNext -- " + aBoolean);
                if ("UserFootMarkFragment".equals(view.getArgument())) {
                    getFootMarkDataByService();
                } else {
                    view.saveLoginResponse(aBoolean);
                    sendDeviceTokenRequest();
                    // The SDK variant uses different build checks than saveLoginResponse: the
                    // brand refresh and registration upload are skipped for isMotoOrEasyRide and
                    // isMotorGy builds.
                    if (!Config.isMotoOrEasyRide() && !Config.isMotorGy()) {
                        CarUtil.refreshCarBrand(MainApplication.getInstance());
                    }
                }
                //如果是摩托行，登录成功后需要刷新绑定设备的状态，请求是否是绑定的
                if (Config.isMotorGy()) {
                    TBoxBridge.getImpl().refreshBindStatus();
                }
                if (!Config.isMotoOrEasyRide() && !Config.isMotorGy()) {
                    CBThreadPoolExecutor.runOnSubThread(() -> {
                        String registrationId = UmengBridge.getImpl().getRegistrationId();
                        WeChatDeviceBindHttp.updataDeviceToken(baseActivity, registrationId);
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                L.e(TAG, "onError : " + e.getMessage());
                view.saveLoginResponse(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 从服务器获取足迹数据
     */
    private void getFootMarkDataByService() {
        // When offline this returns at once, so neither view.saveLoginResponse nor
        // sendDeviceTokenRequest runs on this path.
        if (!NetUtils.isOpenNetWork(baseActivity)) {
            return;
        }
        final FootMarkRequest request = new FootMarkRequest();
        request.setActions("show_list");
        final FootMark footMark = new FootMark();
        footMark.setBody(request);
        footMark.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<FootMarkResponse>() {
            @Override
            public void onSuccess(FootMarkResponse response, String result) {
                L.p(TAG, String.format("request %s onSuccess result json data %s", footMark.getApiName(), result));
                // A null body falls back to local footmark data with the native flag true, while
                // onFailure falls back with the flag false.
                if (response == null) {
                    getFootMarkDataByMemory(true);
                } else {
                    // 特征值重新上传
                    UserFootMarkDao.get().disposeFootMarkResponse(baseActivity, response.getReupload());
                    List<FootMarkResponse.NaviHistory> naviHistory = response.getNavi_history();
                    UserFootMarkDao.get().addFromService(baseActivity, naviHistory);

                    int navigationCount = response.getTotal_num();
                    int navigationCityCount = response.getOver_cities();
                    // Only the city count is persisted; the other totals go into static
                    // FootMarkUiHelper fields that other code reads.
                    SpUtil.put(baseActivity, "navigation_city_number", navigationCityCount);
                    FootMarkUiHelper.isUseNativeFootMarkData = false;
                    FootMarkUiHelper.resetTotalNum = response.getRest_total_num();
                    // Appends to the shared static cache and does not replace its contents.
                    FootMarkUiHelper.sCacheDisplayData.addAll(UserFootMarkUtil.getFootMarkModelTypeData(naviHistory));
                    FootMarkUiHelper.totalNavigationDistance = response.getMileage();
                    FootMarkUiHelper.totalNavigationCount = navigationCount;
                    Accounts.saveUserRewardInfo(response.getUser_reward_info(), -1);

                }
                // Whether the fetch succeeds, returns null or fails, the view is told true and the
                // device token is sent, both on the main thread.
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    view.saveLoginResponse(true);
                    sendDeviceTokenRequest();
                });
            }

            @Override
            public void onFailure(Throwable e, String result) {
                getFootMarkDataByMemory(false);
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    view.saveLoginResponse(true);
                    sendDeviceTokenRequest();
                });
            }
        });
        footMark.post();
    }

    private void getFootMarkDataByMemory(boolean isUseNativeFootMarkData) {
        // The flag is set on the calling thread at once, and the database query also runs there.
        FootMarkUiHelper.isUseNativeFootMarkData = isUseNativeFootMarkData;
        FootMarkResult result = UserFootMarkDao.get().queryAllFromFootMark(baseActivity);
        List dataBaseFootMarkData = result.getNativeData();
        // The static totals and cache are updated on the main thread; the count is the number of
        // local rows, and the distance comes from the query result.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            FootMarkUiHelper.totalNavigationDistance = result.getDistance();
            FootMarkUiHelper.totalNavigationCount = dataBaseFootMarkData.size();
            FootMarkUiHelper.sCacheDisplayData.addAll(dataBaseFootMarkData);
        });
    }

    /**
     * 发送device token
     */
    private void sendDeviceTokenRequest() {
        L.d(TAG, "send device token request");
        if (baseActivity == null) {
            return;
        }
        // An empty string is sent when no token has been saved under "device_token".
        String deviceToken = SpUtil.getString(baseActivity, "device_token", "");
        // MotorGy builds upload the token through the Umeng bridge, and other builds post it with
        // device type "android".
        if (Config.isMotorGy()) {
            UmengBridge.getImpl().uploadUmengToken(deviceToken);
        } else {
            DeviceTokenHttp deviceTokenHttp = new DeviceTokenHttp();
            DeviceTokenRequest deviceTokenRequest = new DeviceTokenRequest();
            deviceTokenRequest.setDevice_token(deviceToken);
            deviceTokenRequest.setDevice_type("android");
            deviceTokenHttp.setBody(deviceTokenRequest);
            // The listener is empty, so the outcome of the upload is ignored.
            deviceTokenHttp.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
                @Override
                public void onSuccess(Object result, String json) {

                }

                @Override
                public void onFailure(Throwable e, String message) {

                }
            });
            deviceTokenHttp.post();
        }
    }

    /**
     * login third
     *
     * @param platform third-party platform
     */
    public void clickThridLogin(SharePlatform platform) {
        L.d(TAG, "clickThridLogin plat: " + platform + " isLoginProcess: " + isLoginProcess);
        // The PXC car link is consulted only for a first click while MediaProjectService is
        // receiving data, and when isFixTrueMirror is false.
        if (!isLoginProcess && MediaProjectService.isDataReceiving()) {
            PXCForCar pxc = PXCService.getInstance(baseActivity).getPXCForCar();
            if (!pxc.isFixTrueMirror()) {
                pxc.isNiProduct();
            }
        }
        // The flag is set even when no top activity exists and no login starts, and only the two
        // Umeng callbacks clear it.
        isLoginProcess = true;
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            // The top activity is used for the platform login, and this presenter is registered as
            // listener until destroy clears it.
            UmengAccounts.getInstance().login(activity, platform, this, baseActivity);
        }
    }

    @Override
    public void resumeCounter() {
        L.e(TAG, "login：resumeCounter");
        if (baseActivity != null) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                view.setBtnGetCanClick();
                view.setCountDown(mStringBean.system_user_login_text_get);
                unCountDownScription();
            });
        }
    }

    @Override
    public void onLoginSuccess(SharePlatform media, int stCode, Map<String, String> info) {
        // umeng三方登录成功回调
        isLoginProcess = false;
        // A status code of 1 skips the whole block: no login request is built and the app is not
        // moved to the background.
        if (stCode != 1) {
            model.onComplete(media, stCode, info).subscribe(new Observer<LoginRequest>() {
                @Override
                public void onSubscribe(Disposable d) {
                    L.d(TAG, "onSubscribe : ");
                }

                @Override
                public void onNext(LoginRequest loginRequest) {
                    L.d(TAG, "onNext : " + Thread.currentThread());
                    // The LoginRequest built by the model from the platform info is handed to the
                    // view, and this presenter does not send it.
                    view.setmLoginRequest(loginRequest);
                }

                @Override
                public void onError(Throwable e) {
                    L.d(TAG, "onError : ");
                }

                @Override
                public void onComplete() {
                    L.d(TAG, "onCompleted : " + Thread.currentThread());
                }
            });
            // 镜像中且应用已启动时，将应用退到后台
            boolean isReflecting = ActivityStackManager.getInstance().isAppStarted();
            if (SplitMirrorManager.getInstance().onMirroring() && isReflecting) {
                CheckFrontAppUtils.moveToBackGround("LoginPresent onLoginSuccess");
            }
        }
    }

    @Override
    public void onLoginFail(SharePlatform media, int stCode, String errorMsg) {
        // A failed third-party login only clears the flag and may move the app to the background;
        // the view is not updated and no toast is shown.
        L.d(TAG, "onLoginFail : " + Thread.currentThread().getName());
        isLoginProcess = false;
        // 镜像中且应用已启动时，将应用退到后台
        boolean isReflecting = ActivityStackManager.getInstance().isAppStarted();
        if (SplitMirrorManager.getInstance().onMirroring() && isReflecting) {
            CheckFrontAppUtils.moveToBackGround("LoginPresent onLoginFail");
        }
    }
}
