/*
 * Fetches the account's bound vehicles to find one vehicle's Bluetooth name and preset key, and
 * uploads Bluetooth connection logs. getMotor shows a progress dialog while the request runs and,
 * on success, gives the view either the matched pair or two empty strings; request errors go to
 * HTTPErrorCode instead. postBleLog puts the device maker, model and SDK version ahead of the
 * caller's message and sends the result with no effect on the view.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.DeviceUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.contracview.car.IBlueConnectView
import com.zhouyou.http.EasyHttp

class BlueConnectVM: BaseViewModel<IBlueConnectView>() {
    /**获取车型信息*/
    fun getMotor(motorId :String){
        val observable = EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<List<SimpleMotorInfo>>(object :TypeToken<List<SimpleMotorInfo>>(){}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
        val disposable = observable.subscribe({
            // The match is by id among all bound vehicles; when none matches, the view gets empty
            // strings for both the name and the key.
            val info = it.find{ it.id == motorId }
            if (info != null){//获取到车型
                mView?.getMotorBlue(info.bleName,info.presetKey)
            }else{
                mView?.getMotorBlue("","")
            }
        },{
            LogUtils.d("获取车辆报错："+it.message)
            HTTPErrorCode.dealError(it)
        })
        addDisposable(disposable,"user-center/account/getAccountBindVehicles")
    }

    /**
     *  蓝牙日志
     */
    fun postBleLog(mobile:String?,errMsg:String){
        val buffer = StringBuffer()
        buffer.append("机型："+ DeviceUtils.getManufacturer() +"," + DeviceUtils.getModel() +"\n")
        buffer.append("系统版本号："+ DeviceUtils.getSDKVersionName() +"\n")
        buffer.append(errMsg)
        // osType is fixed to 2. appVersion drops the first character of the version name, so
        // "v1.2.0" is sent as "1.2.0".
        val observable = EasyHttp.post("admin-center/blueTooth/connect/log/postLog")
            .params("mobile", mobile)
            .params("operateTime", TimeUtils.getNowMills().toString())
            .params("operateLog", buffer.toString())
            .params("osType", "2")
            .params("appVersion", AppUtils.getAppVersionName().substring(1))
            .upJson()
            .execute(Any::class.java)
        // Both callbacks are empty, so the outcome is ignored, and the subscription is not passed
        // to addDisposable.
        observable.subscribe({
        },{})
    }
}
