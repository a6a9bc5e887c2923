/*
 * Fetches data for a vehicle screen: the model picture, the vehicle's control equipment split into
 * two lists, and the screen-casting Wi-Fi details. The Wi-Fi details must pass through
 * ScreenConnectUtils.setupLicense before the view receives them. Each method sends one independent
 * request, forwards the result to the IExperienceMotorView held in mView, and registers the
 * subscription with addDisposable under its endpoint path.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.ControlType
import com.pelsano.ranyoumotorcycle.beans.car.ExperienceMotorBean
import com.pelsano.ranyoumotorcycle.beans.car.ScreenWifiBean
import com.pelsano.ranyoumotorcycle.contracview.car.IExperienceMotorView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.ScreenConnectUtils
import com.zhouyou.http.EasyHttp

class ExperienceMotorVM : BaseViewModel<IExperienceMotorView>() {

    fun getMotorImage(vin: String) {
        val disposable = EasyHttp.get("vehicle-center/internal/vehicle/getPicByModelCodeNew/v3")
            .params("modelCode", vin)
            .execute(ExperienceMotorBean::class.java)
            .subscribe({
                mView?.getMotorImage(it)
            }, {
                // On failure the view receives a null image, and then the error goes to the shared
                // handler.
                mView?.getMotorImage(null)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "vehicle-center/internal/vehicle/getPicByModelCodeNew/v3")
    }

    fun getVehicleCondition(code: String) {
        val disposable =
            EasyHttp.get("vehicle-center/vehicleCondition/getVehicleConditionEquipByVehicleId")
                .params("code", code)
                .execute<List<ControlType>>(object : TypeToken<List<ControlType>>() {}.type)
                .subscribe({
                    // Keeps only entries whose equipment code is in ControlType.controlALL and
                    // sorts them by type: 0 goes to setList, 1 goes to upList, and any other type
                    // is dropped. Errors are only logged, so the view gets no callback on failure.
                    val setList = ArrayList<ControlType>()
                    val upList = ArrayList<ControlType>()
                    it.forEach {
                        if (ControlType.controlALL.contains(it.motorTypeEquipCode)) {
                            if (it.type == 0) {
                                setList.add(it)
                            } else if (it.type == 1) {
                                upList.add(it)
                            }
                        }
                    }
                    mView?.getMotorControl(setList, upList)
                }, {
                    LogUtils.d(it.message)
                })
        addDisposable(disposable, "vehicle-center/vehicleCondition/getVehicleConditionEquipByVehicleId")
    }

    fun getScreenInfo(context: Context, motorId: String, type: String) {
        val disposable = EasyHttp.get("vehicle-center/vehicleManage/getBleWifiInfo")
            .params("vid", motorId)
            .execute(ScreenWifiBean::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }.doFinally {
                disMissProgress()
            }
            .subscribe({ bean ->
                LogUtils.d("投屏信息：$bean")
                // A non-empty QR value that does not start with "http" is appended as a query
                // string to a fixed http address. Null, empty, or already-http values are left
                // unchanged.
                if(!bean.qrCodeInfo.isNullOrEmpty() && !bean.qrCodeInfo!!.startsWith("http")){
                    bean.qrCodeInfo = "http://www.mideto.com.cn?${bean.qrCodeInfo}"
                }
                // The view receives the bean only inside the setupLicense callback, so it is told
                // nothing until that callback runs.
                ScreenConnectUtils.setupLicense(context, bean) {
                    mView?.getScreenWifiResult(bean, type)
                }
            }, {
                LogUtils.e("投屏：获取仪表信息错误:" + it.message)
                // On failure the view gets null with the same type string, and setupLicense is not
                // called.
                mView?.getScreenWifiResult(null, type)
            })
        addDisposable(disposable, "vehicle-center/vehicleManage/getBleWifiInfo")
    }
}
