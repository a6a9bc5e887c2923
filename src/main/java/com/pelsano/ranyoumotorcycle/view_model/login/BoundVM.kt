/*
 * Handles the screens that bind a phone number to a third-party account and log in with a
 * third-party identifier, calling user-center endpoints through EasyHttp and reporting outcomes to
 * the attached IBoundView. A successful login runs a chain of steps: login checks the returned
 * account, then common headers are added, then getUserInfo stores the profile on the app, then
 * loginIM saves the login bean, starts two background requests and reports success. The requests
 * that show the progress dialog show it on subscribe and close it in doFinally, so it closes on
 * both success and error. Each request is registered with addDisposable under its endpoint path.
 */
package com.pelsano.ranyoumotorcycle.view_model.login

import com.google.gson.reflect.TypeToken
import com.igexin.sdk.PushManager
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.Utils
import com.pelsano.baselib.ext.toast
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpConfig
import com.pelsano.ranyoumotorcycle.app.HttpUserCenter
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.pelsano.ranyoumotorcycle.contracview.login.IBoundView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp

class BoundVM : BaseViewModel<IBoundView>() {

    /**
     * Asks the server to text a verification code to the phone. On success it shows a toast first
     * and then calls sendResult(true). On error it calls sendResult(false) first and then passes
     * the error to HTTPErrorCode.
     */
    fun sendSms(phone: String) {
        EasyHttp.get(HttpUserCenter.send_Code)
            .params("mobile", phone)
            .params("specificCode", "996")
            .execute(Any::class.java)
            .doOnSubscribe { disposable ->
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({
                toast(R.string.sms_send)
                mView?.sendResult(true)
            }, { e ->
                mView?.sendResult(false)
                HTTPErrorCode.dealError(e)
            })
            .addDisposable(HttpUserCenter.send_Code)
    }

    /**
     * Binds the phone number, proven by the verification code, to the third-party unionId. The
     * token header is removed before sending. On success the phone is saved as the login mobile
     * before the view is told.
     */
    fun bindOtherPlatform(
        unionId: String,
        phone: String,
        verificationCode: String,
        authType:Int,
        openId:String = "",
    ) {
        val request = EasyHttp.post("user-center/internal/login/v2/bindThirdLogin")
            .removeHeader("token")
            .params("identifier", phone)
            .params("unionId", unionId)
            .params("vehicleType", Constants.VEHICLE_TYPE)
            .params("authType", authType.toString())
            .params("verificationCode", verificationCode)
            .params("specificCode", "996")
        // openId is sent only for authType 3, the same code loginByWXCode passes to login. For any
        // other type the empty default is never sent.
        if (authType == 3)
            request.params("openId", openId)
        request
            .upJson()
            .execute(Any::class.java)
            .doOnSubscribe { disposable ->
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({
                MMKVDataUtils.setLoginMobile(phone)
                mView?.bindPlatformResult(true)
            }, { e ->
                HTTPErrorCode.dealError(e)
                mView?.bindPlatformResult(false)
            })
            .addDisposable("user-center/internal/login/v2/bindThirdLogin")
    }

    /**
     * The unionId becomes the request identifier, with authType "3" and the openId added.
     */
    fun loginByWXCode(unionId: String,openId:String) {
        login(unionId, "3",openId)
    }

    /**
     * The openId itself becomes the identifier with authType "2", and no separate openId parameter
     * is sent.
     */
    fun loginByQQCode(openId: String) {
        login(openId, "2")
    }

    /**
     * The token, identity and identifier headers are removed, so the request carries only the
     * parameters set here. deviceCode is the push client id. retryCount(0) means a failed login is
     * not retried.
     */
    private fun login(unionId: String, authType: String,openId: String = "") {
        val request = EasyHttp.post("user-center/internal/login/v2/app")
            .removeHeader("token")
            .removeHeader(Constants.HTTP_HEAD_IDENTITY)
            .removeHeader("identifier")
            .params("osType", "2")
            .params("authType", authType)
            .params("vehicleType", Constants.VEHICLE_TYPE)
            .params("identifier", unionId)
            .params("deviceCode",PushManager.getInstance().getClientid(Utils.getApp()))
        if (authType == "3")
            request.params("openId",openId)
        request
            .retryCount(0)
            .upJson()
            .execute(LoginBean::class.java)
            .doOnSubscribe { disposable ->
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({
                GsManagerUtils.postEvent("login_success","authType",authType)
                // A blank or missing mobile means failure. A mobile with an empty nickname sends
                // the bean to needUpdateNickName and stops there, without adding headers. For
                // example, mobile "138…" with nickName "" goes to the nickname screen, while the
                // same mobile with nickName "A" continues.
                if (!it.accountInfo?.mobile.isNullOrBlank()) {
                    if (it.accountInfo?.nickName.isNullOrEmpty()) {
                        mView?.needUpdateNickName(it)
                    } else {
                        // Runs before getUserInfo because that request sets no headers of its own.
                        HttpConfig.addComHeader(it)
                        getUserInfo(it)
                    }
                } else {
                    ToastUtils.showShort("登录失败")
                    mView?.loginResult(false)
                }
            }, { e ->
                mView?.loginResult(false)
                HTTPErrorCode.dealError(e)
            })
            .addDisposable("user-center/internal/login/v2/app")
    }

    /**
     * Stores the profile on the MotorcycleApp instance and only then continues to loginIM. On
     * error it reports loginResult(false) without calling HTTPErrorCode.
     */
    private fun getUserInfo(loginBean: LoginBean) {
        EasyHttp.get("user-center/account/getAccountInfoDetail")
            .execute(UserInfo::class.java)
            .subscribe({
                (Utils.getApp() as MotorcycleApp).userInfo = it
                loginIM(loginBean)
            }, { e ->
                mView?.loginResult(false)
            })
            .addDisposable("user-center/account/getAccountInfoDetail")
    }

    private fun loginIM(loginBean:LoginBean) {
        MMKVDataUtils.setLoginBean(loginBean)
        // The `!!` holds because login reaches this point only after a non-blank mobile, which
        // requires accountInfo to be non-null.
        syncUserMotor(loginBean.accountInfo!!.id)
        // Reports success at once, without waiting for the two requests started by syncUserMotor.
        mView?.loginResult(true)
    }

    /**
     * Sends two requests without a progress dialog, and both their results and their errors are
     * ignored. The aid and the push client id go to putAppType.
     */
    private fun syncUserMotor(aid: String) {
        EasyHttp.get("user-center/dms/syncByPhoneNumber")
            .execute(Any::class.java)
            .doOnSubscribe { disposable ->
            }
            .doFinally {

            }
            .subscribe({
            }, { e ->
            })
            .addDisposable("user-center/dms/syncByPhoneNumber")
        EasyHttp.post("user-center/login/app/putAppType")
            .params("deviceCode",PushManager.getInstance().getClientid(Utils.getApp()))
            .params("aid",aid)
            .params("osType", "2")
            .upJson()
            .execute(Any::class.java)
            .doOnSubscribe { disposable ->
            }
            .doFinally {

            }
            .subscribe({
            }, { e ->
            })
            .addDisposable("user-center/login/app/putAppType")

    }

    /**
     * A TypeToken supplies the full List<SimpleMotorInfo> type, which a plain class literal cannot
     * express. isHaveMotor gets true only when the list is non-empty, and gets false on any error.
     */
    fun getMotorList() {
        EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<List<SimpleMotorInfo>>(object : TypeToken<List<SimpleMotorInfo>>() {}.type)
            .subscribe({
                mView?.isHaveMotor(it.isNotEmpty())
            }, { e ->
                LogUtils.d("获取车辆报错：${e.message}")
                mView?.isHaveMotor(false)
                HTTPErrorCode.dealError(e)
            })
            .addDisposable("user-center/account/getAccountBindVehicles")
    }
}
