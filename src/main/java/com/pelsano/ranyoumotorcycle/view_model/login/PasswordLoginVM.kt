/*
 * Handles password login and what follows it. login posts the phone and an MD5 hash of the
 * password. The response then either ends the flow as a failure, hands the bean to the view for
 * nickname setup, or continues to getUserInfo. getUserInfo stores the user info on the app object,
 * persists the LoginBean, starts background requests and reports success. The progress dialog
 * opened in login stays up across getUserInfo and closes in whichever callback ends the flow.
 * getMotorList separately tells the view whether the account has bound vehicles.
 */
package com.pelsano.ranyoumotorcycle.view_model.login

import com.google.gson.reflect.TypeToken
import com.igexin.sdk.PushManager
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SecurityUtil
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.Utils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpConfig
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.pelsano.ranyoumotorcycle.contracview.login.IPasswordLoginView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp

class PasswordLoginVM : BaseViewModel<IPasswordLoginView>() {

    fun login(phone: String, password: String) {
        // Removing the token and identity headers means this request carries none left from an
        // earlier session; the password travels only as its MD5 hash.
        EasyHttp.post("user-center/internal/login/v2/app")
            .removeHeader("token")
            .removeHeader(Constants.HTTP_HEAD_IDENTITY)
            .removeHeader("identifier")
            .params("osType", "2")
            .params("authType", "1")
            .params("vehicleType", Constants.VEHICLE_TYPE)
            .params("identifier", phone)
            .params("credential", SecurityUtil.md5(password))
            .params("loginType", "1")
            .params("deviceCode",PushManager.getInstance().getClientid(Utils.getApp()))
            .upJson()
            .execute(LoginBean::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .subscribe({
                // The event is posted before the mobile check, so it fires even when the next
                // branch treats the login as failed.
                GsManagerUtils.postEvent("login_success", "authType", "1")
                // A response without a mobile number counts as a failed login. With a mobile but
                // no nickname, the bean goes to the view and the flow stops before addComHeader
                // and getUserInfo. NickNameVM.updateNickName takes a LoginBean and runs those
                // steps itself.
                if (it.accountInfo?.mobile.isNullOrBlank()) {
                    ToastUtils.show("登录失败")
                    disMissProgress()
                    mView?.loginResult(false)
                } else {
                    //有手机号，没有昵称，跳转~修改昵称页面
                    if (it.accountInfo?.nickName.isNullOrEmpty()) {
                        disMissProgress()
                        mView?.needUpdateNickName(it)
                        return@subscribe
                    }
                    HttpConfig.addComHeader(it)
                    getUserInfo(it)
                }
            }, {
                disMissProgress()
                mView?.loginResult(false)
                HTTPErrorCode.dealError(it, true)
            }).addDisposable("user-center/internal/login/v2/app")
    }

    private fun getUserInfo(loginBean: LoginBean) {
        EasyHttp.get("user-center/account/getAccountInfoDetail")
            .execute(UserInfo::class.java)
            .subscribe({
                // The dialog is closed here because login has no doFinally; success stores user
                // info, then the bean, then reports true.
                disMissProgress()
                (Utils.getApp() as MotorcycleApp).userInfo = it
                MMKVDataUtils.setLoginBean(loginBean)
                // Requires accountInfo to be non-null, since the !! throws otherwise.
                syncUserMotor(loginBean.accountInfo!!.id)
                mView?.loginResult(true)
            }, {
                disMissProgress()
                mView?.loginResult(false)
                HTTPErrorCode.dealError(it, true)
            }).addDisposable("user-center/account/getAccountInfoDetail")
    }

    /**
     * Both requests are fire-and-forget, and their empty error handlers keep failures from
     * reaching RxJava's global error handler.
     */
    private fun syncUserMotor(aid: String?) {
        EasyHttp.get("user-center/dms/syncByPhoneNumber")
            .execute<Any>(Any::class.java)
            .doOnSubscribe { }
            .doFinally { }
            .subscribe({ }, { })
            .addDisposable("user-center/dms/syncByPhoneNumber")


        EasyHttp.post("user-center/login/app/putAppType")
            .params("deviceCode", PushManager.getInstance().getClientid(Utils.getApp()))
            .params("aid", aid)
            .params("osType", "2")
            .upJson()
            .execute<Any>(Any::class.java)
            .doOnSubscribe { }
            .doFinally { }
            .subscribe({ }, { })
            .addDisposable("user-center/login/app/putAppType")
    }

    fun getMotorList() {
        EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<MutableList<SimpleMotorInfo>>(object : TypeToken<List<SimpleMotorInfo?>?>() {}.type)
            .subscribe({
                // For example, a null list or a list of 0 items gives false, and one vehicle gives
                // true.
                mView?.isHaveMotor(it != null && !it.isEmpty())
            }, {
                LogUtils.d("获取车辆报错：" + it.message)
                // Unlike the success path's check, an error also reports false, so the view always
                // receives exactly one isHaveMotor call.
                mView?.isHaveMotor(false)
                HTTPErrorCode.dealError(it)
            }).addDisposable("user-center/account/getAccountBindVehicles")
    }
}
