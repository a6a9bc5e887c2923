/*
 * Runs SMS-code login. sendSms and login both strip the token header before sending. A usable
 * login response chains into getUserInfo, which calls loginIM; loginIM stores the login bean,
 * fires the sync and device-report requests and reports success to the view. A response with no
 * account or with a blank mobile fails the login, and one with no nickname goes to the view for a
 * nickname update instead. getMotorList is a separate check of whether any vehicle is bound.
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
import com.pelsano.ranyoumotorcycle.contracview.login.IVerificationLoginView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp

class VerificationLoginVM : BaseViewModel<IVerificationLoginView>() {


    fun sendSms(phone:String) {
        // The dialog is shown on subscribe and closed in doFinally, so it closes on success and on
        // failure.
        EasyHttp.get(HttpUserCenter.send_Code).removeHeader("token")
                .params("mobile", phone)
                .params("specificCode", "991")
                .execute<Any>(Any::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }.doFinally {
                    disMissProgress()
                }.subscribe({
                    toast(R.string.sms_send)
                    mView?.sendSmsResult(true)
                }) {
                    mView?.sendSmsResult(false)
                    HTTPErrorCode.dealError(it)
                }.addDisposable(HttpUserCenter.send_Code)
    }

    fun login(phone:String,verificationCode:String) {
        EasyHttp.post("user-center/internal/login/v2/app").removeHeader("token")
                .params("osType", "2")
                .params("authType", "1")
                .params("vehicleType", Constants.VEHICLE_TYPE)
                .params("identifier", phone)
                .params("verificationCode", verificationCode)
                .params("loginType", "2")
                .params("specificCode", "991")
                .params("deviceCode",PushManager.getInstance().getClientid(Utils.getApp()))
                .upJson()
                .execute<LoginBean>(LoginBean::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }.subscribe({
                    // There is no doFinally in this chain, so each branch closes the progress
                    // dialog itself.
                    disMissProgress()
                    //统计 登录成功
                    GsManagerUtils.postEvent("login_success", "authType", "2")
                    // A mobile of " " counts as blank and fails here.
                    if (it.accountInfo == null || it.accountInfo!!.mobile.isNullOrBlank()) {
                        ToastUtils.show("登录失败")
                        mView?.loginResult(false)
                        return@subscribe
                    }
                    // An empty nickname hands the bean to the view and stops, so headers are not
                    // set and user info is not fetched on this path.
                    if (it.accountInfo!!.nickName.isNullOrEmpty()) {
                        mView?.needUpdateNickName(it)
                        return@subscribe
                    }
                    // Common headers are set from the bean before the account detail request goes
                    // out.
                    HttpConfig.addComHeader(it)
                    getUserInfo(it)
                }) {
                    disMissProgress()
                    mView?.loginResult(false)
                    HTTPErrorCode.dealError(it, true)
                }.addDisposable("user-center/internal/login/v2/app")
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfo(loginBean: LoginBean) {
        EasyHttp.get("user-center/account/getAccountInfoDetail").execute<UserInfo>(UserInfo::class.java).subscribe({
            (Utils.getApp() as MotorcycleApp).userInfo = it
            loginIM(loginBean)
        }) {
            // This reports a login failure even though the login request itself succeeded.
            mView?.loginResult(false)
        }.addDisposable("user-center/account/getAccountInfoDetail")

    }


    private fun loginIM(loginBean: LoginBean) {
        MMKVDataUtils.setLoginBean(loginBean)
        // The view is told of success as soon as these requests are sent, without waiting for
        // them. The !! relies on login() having checked that accountInfo is not null.
        syncUserMotor(loginBean.accountInfo!!.id)
        mView?.loginResult(true)
    }

    private fun syncUserMotor(aid: String) {
        // This request sends no parameters and its result is discarded.
        EasyHttp.get("user-center/dms/syncByPhoneNumber").execute<Any>(Any::class.java).doOnSubscribe {

        }.doFinally {
        }.subscribe({

        }) {

        }.addDisposable("user-center/dms/syncByPhoneNumber")
        //上报应用类型
        EasyHttp.post("user-center/login/app/putAppType")
                .params("deviceCode", PushManager.getInstance().getClientid(Utils.getApp()))
                .params("aid",aid)
                .params("osType","2")
                .upJson().execute<Any>(Any::class.java).doOnSubscribe {

                }
                .doFinally {  }.subscribe({

                }) {

                }.addDisposable("user-center/login/app/putAppType")
    }

    fun getMotorList() {
        // A null or empty list reports false, as does any failure, and the failure also goes to
        // the shared error handler.
        EasyHttp.get("user-center/account/getAccountBindVehicles").execute<List<SimpleMotorInfo>?>(object : TypeToken<List<SimpleMotorInfo>?>() {}.type).subscribe(
                { motors -> mView?.isHaveMotor(motors!=null&&motors.isNotEmpty()) }
        ) {
            LogUtils.d("获取车辆报错：" + it.message)
            mView?.isHaveMotor(false)
            HTTPErrorCode.dealError(it)
        }.addDisposable("user-center/account/getAccountBindVehicles")
    }


}
