/*
 * Runs the nickname step that finishes a login. getNickName fetches suggested names for the view.
 * updateNickName saves the chosen name, then chains into getUserInfo and loginIM. Those store the
 * user info on the app object, persist the LoginBean, start two background requests and report
 * success. One progress dialog spans the whole chain: it opens in updateNickName and closes only
 * in getUserInfo's callbacks. getMotorList is separate and tells the view whether the account has
 * bound vehicles.
 */
package com.pelsano.ranyoumotorcycle.view_model.login

import com.google.gson.reflect.TypeToken
import com.igexin.sdk.PushManager
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.Utils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpConfig
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.pelsano.ranyoumotorcycle.contracview.login.INickNameView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp

class NickNameVM : BaseViewModel<INickNameView>() {

    fun getNickName() {
        EasyHttp.get("user-center/internal/word/make/nickname")
            .execute<MutableList<String>>(object : TypeToken<List<String?>?>() {}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                mView?.getNickName(it)
            }, {
                // The view still gets a callback, with an empty list, so it hears back on every
                // outcome; doFinally closes the dialog either way.
                HTTPErrorCode.dealError(it)
                mView?.getNickName(ArrayList())
            }).addDisposable("user-center/internal/word/make/nickname")


    }

    /**
     * The token header comes from the bean because addComHeader installs common headers only after
     * this request succeeds. There is no doFinally, so on success the dialog stays open until
     * getUserInfo finishes.
     */
    fun updateNickName(nickName: String, loginBean: LoginBean) {
        EasyHttp.post("user-center/account/modifyNickName")
            .headers("token", loginBean.userToken)
            .params("nickName", nickName)
            .upJson()
            .execute<Any>(Any::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .subscribe({
                HttpConfig.addComHeader(loginBean)
                getUserInfo(loginBean)
            }, {
                disMissProgress()
                mView?.loginResult(false)
                HTTPErrorCode.dealError(it)
            }).addDisposable("user-center/account/modifyNickName")
    }

    private fun getUserInfo(loginBean: LoginBean) {
        EasyHttp.get("user-center/account/getAccountInfoDetail")
            .execute(UserInfo::class.java)
            .subscribe({
                disMissProgress()
                (Utils.getApp() as MotorcycleApp).userInfo = it
                loginIM(loginBean)
            }, {
                disMissProgress()
                mView?.loginResult(false)
                HTTPErrorCode.dealError(it, true)
            }).addDisposable("user-center/account/getAccountInfoDetail")
    }

    /**
     * Requires loginBean.accountInfo to be non-null, since the !! throws otherwise; the bean is
     * stored before the view is told of success.
     */
    private fun loginIM(loginBean: LoginBean) {
        //记录登录数据
        MMKVDataUtils.setLoginBean(loginBean)
        syncUserMotor(loginBean.accountInfo!!.id)
        mView?.loginResult(true)
    }

    /**
     * Both requests ignore results and errors; the empty error handlers keep failures away from
     * RxJava's global error handler.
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

    fun getMotorList(){
        EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<MutableList<SimpleMotorInfo>>(object : TypeToken<List<SimpleMotorInfo?>?>() {}.type)
            .subscribe({
                // A null or empty list means no bound vehicle; on error the view gets no
                // isHaveMotor call.
                mView?.isHaveMotor(!(it==null||it.isEmpty()))
            }, {
                LogUtils.d("获取车辆报错："+it.message)
                HTTPErrorCode.dealError(it)
            }).addDisposable("user-center/account/getAccountBindVehicles")
    }
}
