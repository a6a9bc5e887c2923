/*
 * Sends registration, account-binding and login requests as JSON posts through EasyHttp, and
 * reports each result to the view through resultData with a tag: "register", "bindResult", "login"
 * or "getAccess". All four public login methods call the private login method and differ only in
 * authType, loginType, password and code. A successful login saves the LoginBean through SpUtil
 * and adds token, identitytype and identifier as EasyHttp common headers, so later requests carry
 * the session. Each subscription is registered under its endpoint path, and the specificCode
 * values come from the inherited SmsSendVM companion.
 */
package com.pelsano.ranyoumotorcycle.view_model.login

import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import com.pelsano.baselib.ext.toast
import com.pelsano.baselib.utils.ActivityManager
import com.pelsano.baselib.utils.SecurityUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.HttpHeaders
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder

/**
 * Description:注册
 */
class RegisterVM : SmsSendVM() {

    //注册
    fun register(phone: String, code: String, password: String) {
        // The dialog is shown before the request is built, and doFinally closes it on both success
        // and error.
        showCustomProgressDialog()
        // Only the MD5 digest of the password is sent. specificCode is TYPE_REGISTER, the same
        // value smsRegister sends when it requests the code. retryCount(0) stops a failed
        // registration from being posted again.
        var disposable =
            EasyHttp.post("account/registerApp")
                .removeHeader("token")
                .params("identifier", phone)
                .params(
                    "vehicleType",
                    Constants.VEHICLE_TYPE
                )
                .params("credential", SecurityUtil.md5(password))
                .params("verificationCode", code)
                .params("specificCode", TYPE_REGISTER)
                .upJson()
                .retryCount(0)
                .execute(Any::class.java)
                .doFinally {
                    disMissProgress()
                }
                .subscribe(
                    {
                        // The body is parsed as Any and passed to the view unchanged.
                        mView?.resultData(it, "register")
                    },
                    {
                        HTTPErrorCode.dealError(it)
                    }
                )
        addDisposable(disposable, "account/registerApp")
    }


    /**
     * Binds a third-party openId to a phone number; authType is sent as a string, and TYPE_BOUND
     * is the same specificCode that smsBoundWX sends.
     */
    fun bindWXCount(openId: String, phone: String, verificationCode: String, authType: Int) {
        var disposable =
            EasyHttp.post("account/bindingApp")
                .removeHeader("token")
                .params("identifier", phone)
                .params("openId", openId)
                .params("vehicleType", Constants.VEHICLE_TYPE)
                .params("authType", authType.toString())
                .params("verificationCode", verificationCode)
                .params("specificCode", TYPE_BOUND)
                .upJson()
                .execute(Any::class.java)
                .doOnSubscribe {
                    // Here the dialog appears only when the request is subscribed, unlike in
                    // register.
                    showCustomProgressDialog()
                }
                .doFinally {
                    disMissProgress()
                }
                .subscribe(
                    {
                        // The phone is saved only after the server accepts the binding.
                        SpUtil.setUserPhone(phone)
                        mView?.resultData("success", "bindResult")
                    },
                    {
                        // dealError runs its generic handling first, and the view still gets a
                        // bindResult: code 11024 maps to "account_is_bound", and any other failure
                        // maps to "fault", including failures that are not an ApiException.
                        HTTPErrorCode.dealError(it)
                        if (it is ApiException && it.code == 11024) {
                            mView?.resultData("account_is_bound", "bindResult")
                        } else {
                            mView?.resultData("fault", "bindResult")
                        }

                    })
        addDisposable(disposable, "account/bindingApp")
    }

    //=============================登录===================================


    //微信登录
    fun loginByWXCode(phone: String) {
        // authType "3" with no password, loginType or code, so only the phone and TYPE_SMS_LOGIN
        // identify the user.
        login(phone, null, "3", null, null, TYPE_SMS_LOGIN)
    }

    //QQ登录
    fun loginByQQCode(phone: String) {
        // Same request as the WeChat one, but with authType "2".
        login(phone, null, "2", null, null, TYPE_SMS_LOGIN)
    }

    //验证码登录
    fun loginByPhoneCode(phone: String, code: String) {
        // authType "1" and loginType "2", with the SMS code sent as verificationCode.
        login(phone, null, "1", "2", code, TYPE_SMS_LOGIN)
    }

    /**
     * 微信授权码换取access_token：把微信开放平台的应答原文（access_token、openid、refresh_token…）
     * 以 resultData("getAccess", 应答) 交给页面。开放平台的地址与应用密钥是设置
     * （wechat.api.server、wechat.secret）。
     */
    fun getWXAccessToken(code: String) {
        // The server base and the secret come from system properties. The secret and code are
        // URL-encoded so reserved characters cannot break the query string.
        val url = System.getProperty("wechat.api.server", "http://127.0.0.1:18080/") +
                "sns/oauth2/access_token?appid=" + Constants.WX_kEY +
                "&secret=" + URLEncoder.encode(System.getProperty("wechat.secret", ""), "UTF-8") +
                "&code=" + URLEncoder.encode(code, "UTF-8") + "&grant_type=authorization_code"
        // readText blocks, so it runs on the io scheduler and the result is delivered on the main
        // thread. A reply that is not JSON makes JSONObject throw inside onNext, and RxJava routes
        // that to the error handler.
        val disposable = Observable.fromCallable { URL(url).readText() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // 出错时开放平台回 errcode/errmsg，没有 openid
                if (JSONObject(it).has("openid")) mView?.resultData("getAccess", it)
                else ToastUtils.show("微信授权失败")
            }, {
                // Read failures show the same toast as a reply without openid, so the view hears
                // only about success.
                ToastUtils.show("微信授权失败")
            })
        addDisposable(disposable, "sns/oauth2/access_token")
    }

    //密码登录
    fun loginByPassword(phone: String, password: String) {
        // authType "1" and loginType "1"; login hashes the password before sending it.
        login(phone, password, "1", "1", null, TYPE_SMS_LOGIN)
    }

    /**
     * 登录
     * phone 电话号码
     * password 密码
     * authType 1：手机号，3：微信登陆 2: QQ登陆
     * loginType 登陆类型,1标识密码登录
     * verificationCode
     * specificCode
     */
    private fun login(
        phone: String?,
        password: String?,
        authType: String,
        loginType: String?,
        verificationCode: String?,
        specificCode: String?,
    ) {
        showCustomProgressDialog()
        // These three headers are removed because a previous login added them as common headers,
        // and they would otherwise go out with this request.
        val post = EasyHttp.post("account/login")
            .removeHeader("token")
            .removeHeader("identitytype")
            .removeHeader("identifier")
            .params("osType", "2")
            .params("authType", authType)
            .params(
                "vehicleType",
                Constants.VEHICLE_TYPE
            )
        // Each optional field is added only when it is non-null, so a WeChat login sends no
        // credential, loginType or verificationCode keys.
        if (phone != null) {
            post.params("identifier", phone)
        }
        if (password != null) {
            post.params("credential", SecurityUtil.md5(password))
        }
        if (loginType != null) {
            post.params("loginType", loginType)
        }
        if (verificationCode != null) {
            post.params("verificationCode", verificationCode)
        }
        if (specificCode != null) {
            post.params("specificCode", specificCode)
        }
        post.params(
            "deviceCode", JPushInterface.getRegistrationID(
                ActivityManager.getTopActivity()?.application
            )
        )
        // With no retry and a 3000 ms connect timeout, a login attempt fails quickly instead of
        // being repeated.
        var disposable = post
            .retryCount(0)
            .connectTimeout(3000)
            .upJson()
            .execute(LoginBean::class.java)
            .doFinally {
                disMissProgress()
            }
            .subscribe(
                {

                    // For QQ and WeChat, the phone to save comes from accountInfo.mobile. A
                    // missing accountInfo or a blank mobile shows a failure toast and returns
                    // early, so no headers are set and the view gets no "login" result.
                    if (TextUtils.equals("2", authType) || TextUtils.equals("3", authType)) {
                        if (it.accountInfo == null) {
                            ToastUtils.show("登录失败")
                            return@subscribe
                        }
                        if (it.accountInfo!!.mobile.isNullOrBlank()) {
                            ToastUtils.show("登录失败")
                            return@subscribe
                        }
                        SpUtil.saveLoginBeanDate(
                            it.accountInfo!!.mobile,
                            it, true
                        )
                    } else {
                        // For phone logins, the phone the caller passed in is the key for saving.
                        // A null or empty phone skips saving, but the headers and the "login"
                        // result still follow.
                        phone.let { it1 ->
                            if (it1.isNullOrEmpty().not()) {
                                SpUtil.saveLoginBeanDate(
                                    it1!!, it, true
                                )
                            }
                        }
                    }
                    // The common headers apply to every later EasyHttp request. For phone logins
                    // too, identifier is taken from the response's accountInfo rather than from
                    // the phone argument.
                    EasyHttp.getInstance().addCommonHeaders(HttpHeaders("token", it.userToken))
                    EasyHttp.getInstance().addCommonHeaders(HttpHeaders("identitytype", "1"))
                    EasyHttp.getInstance()
                        .addCommonHeaders(HttpHeaders("identifier", it.accountInfo?.mobile))
                    mView?.resultData(it, "login")
                }, {
                    // The code is read with dealError(it, false). Codes 11003 and 11004 get a
                    // fixed wrong-credentials toast; every other code gets the default dealError
                    // call.
                    val errorCode = HTTPErrorCode.dealError(it, false)
                    when (errorCode) {
                        11003, 11004 -> {
                            toast("账号或密码错误")
                        }
                        else -> {
                            HTTPErrorCode.dealError(it)
                        }
                    }

                    // Code 11014 on a QQ or WeChat login tells the view that binding is needed and
                    // passes the phone as its data. For authType "1", this code triggers nothing
                    // more.
                    when (errorCode) {
                        11014 -> {
                            if (TextUtils.equals("2", authType)) {
                                mView?.resultData("QQNeedBound", phone)
                            } else if (TextUtils.equals("3", authType)) {
                                mView?.resultData("WXNeedBound", phone)
                            }
                        }
                    }

                })
        addDisposable(disposable, "account/login")
    }
}
