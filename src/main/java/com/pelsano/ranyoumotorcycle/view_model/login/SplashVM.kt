/*
 * Runs the splash screen's network calls. A guide-page fetch reports straight to the view. A
 * second chain passes the account detail result into the bound-vehicle request, which reports the
 * user to the view along with whether any vehicle is bound. getMotorList also posts the push
 * client id and account id with its result ignored, and each request is registered through
 * addDisposable under its own path string.
 */
package com.pelsano.ranyoumotorcycle.view_model.login

import com.google.gson.reflect.TypeToken
import com.igexin.sdk.PushManager
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.Utils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.GuideBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.pelsano.ranyoumotorcycle.contracview.ISplashView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class SplashVM : BaseViewModel<ISplashView>() {
    fun getIndexInfo() {
        // The TypeToken keeps the generic list type for parsing, and a failure reaches the view
        // with no error detail.
        EasyHttp.get("bbs-center/guidePage/selectEnableGuidePageV1").execute<List<GuideBean>>(object : TypeToken<List<GuideBean?>?>() {}.type).subscribe(
            { mView?.getIndexSuccess(it) }
        ) { mView?.getIndexFailure() }.addDisposable("bbs-center/guidePage/selectEnableGuidePageV1")
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        EasyHttp.get("user-center/account/getAccountInfoDetail").execute<UserInfo>(UserInfo::class.java).subscribe({
            getMotorList(it)
        }) {
            // it.message may be null; an empty message is then passed on to the view.
            mView?.getUserInfoFailure(it.message ?: "")
        }.addDisposable("user-center/account/getAccountInfoDetail")
    }


    fun getMotorList(userInfo: UserInfo) {
        // A null list and an empty list both count as no bound vehicle, so [] gives false.
        EasyHttp.get("user-center/account/getAccountBindVehicles").execute<List<SimpleMotorInfo>?>(object : TypeToken<List<SimpleMotorInfo>?>() {}.type).subscribe(
            { motors -> mView?.getUserInfoSuccess(userInfo, motors!=null&&motors.isNotEmpty()) }
        ) {
            LogUtils.d("获取车辆报错：" + it.message)
            // On failure the user is still reported as loaded but with no vehicle, so the flow
            // carries on, and the error then goes to the shared handler.
            mView?.getUserInfoSuccess(userInfo, false)
            HTTPErrorCode.dealError(it)
        }.addDisposable("user-center/account/getAccountBindVehicles")
        //上报应用类型
        EasyHttp.post("user-center/login/app/putAppType")
            .params("deviceCode", PushManager.getInstance().getClientid(Utils.getApp()))
            .params("aid",userInfo.id)
                .params("osType","2")
            .upJson().execute<Any>(Any::class.java).doOnSubscribe { }
            .doFinally {  }.subscribe({

            }) {

            }.addDisposable("user-center/login/app/putAppType")

    }
}
