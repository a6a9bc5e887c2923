/*
 * Reads a vehicle's bound info and vibration settings, and writes a sensor setting, then polls
 * until the vehicle reports a result. setSenor posts the parameters, maps the response's data
 * field to a ResultBean, resets count and starts querySetting with its serviceRequestId.
 * querySetting polls through a Handler and posts itself again while the status is 1. It stops on
 * success, on any other status, on a parse or network error, or once count passes
 * Constants.SETTING_RETRY_COUNT. The runnable and count fields hold the polling state, and
 * destroyView clears them.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import android.os.Handler
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ResultBean
import com.pelsano.ranyoumotorcycle.beans.car.CarVibrationBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.contracview.car.ICarDefendView
import com.zhouyou.http.EasyHttp
import org.json.JSONObject

class CarDefendVM : BaseViewModel<ICarDefendView>() {
    /**获取车型信息*/
    fun getMotor(motorId :String){
        val observable = EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<List<SimpleMotorInfo>>(object :TypeToken<List<SimpleMotorInfo>>(){}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
        val disposable = observable.subscribe({
            // info is null when no bound vehicle has this id, and the view receives that null.
            val info = it.find{ it.id == motorId }
            mView?.getMotorInfo(info)
        },{
            LogUtils.d("获取车辆报错："+it.message)
            HTTPErrorCode.dealError(it)
        })
        addDisposable(disposable,"user-center/account/getAccountBindVehicles")
    }

    fun getCarSettingInfo(vin:String){
        val observable = EasyHttp.get("vehicle-center/vehicleCondition/getVibrationInfoByVin")
            .params("vin",vin)
            .execute(CarVibrationBean::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
        observable.subscribe({
            mView?.getCarSettingInfoSuccess(it)
        },{
            HTTPErrorCode.dealError(it)
        })
    }

    /**上报设置
     * @param setSenor 要设置的感应参数
     * @param isOpen  是否打开
     */
    fun setSenor(imei:String,setSenor:Int,isOpen:Boolean){
        // isOpen true sends "1" and false sends "0". Both values go as strings under two fixed
        // keys inside the nested parameter map.
        val  senor = if (isOpen) "1" else "0"
        val map = HashMap<String,Any>()//设置参数
        val par = HashMap<String,String>()

        par["0x05010000"] = setSenor.toString()
        par["0x065F0000"] = senor

        map["imei"] = imei
        map["channel"] = "2"
        map["parameter"] = par

        // Gson writes the nested par map as a JSON object inside the body.
        val json = Gson().toJson(map)

        // The request is sent once, with no retries. On success the progress dialog stays open,
        // because querySetting later closes it; only the error path below closes it here.
        val observable = EasyHttp.post("vehicle-center/vehicleData/parameSetting")
            .upJson(json)
            .retryCount(0)
            .execute(String::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .map {
                // A missing data field makes getString throw, and the throw reaches the error
                // callback, which dismisses the dialog.
                val string = JSONObject(it).getString("data")
                return@map Gson().fromJson(string,ResultBean::class.java)
            }
        val disposable = observable.subscribe({//上报成功后执行查询循环
            // Resets count so that each new setting gets the full polling budget.
            count = 0
            querySetting(it.serviceRequestId){//保存成功
                mView?.setSenorSuccess(isOpen)
            }
        },{
            HTTPErrorCode.dealError(it)
            disMissProgress()
        })
        addDisposable(disposable,"vehicle-center/vehicleData/parameSetting")
    }

    /**
     * Handler() binds to the Looper of the thread that constructs this view model.
     */
    private val  handler = Handler()
    private var  runnable :Runnable ?=null

    var count = 0

    /**
     * Each call counts one attempt. With a limit of 3, calls 1 to 3 query the status, and the
     * fourth shows the failure toast and stops.
     */
    private fun querySetting(serviceRequestId:Long,successCallBack:()->Unit){
        // Removes any queued poll so that at most one is pending at a time.
        runnable?.apply { handler.removeCallbacks(this) }//先移除之前的请求
        if (++count > Constants.SETTING_RETRY_COUNT){
            LogUtils.d("循环次数到了")
            ToastUtils.show("保存失败，请在车辆启动状态下进行设置")
            disMissProgress()
            return
        }
        val disposable = EasyHttp.get("vehicle-center/vehicleData/getInstructionPerformStatus")
            .params("srid",serviceRequestId.toString())
            .retryCount(0)
            .execute(String::class.java)
            .subscribe({//成功获取到状态
                try {
                    val dataJson = JSONObject(it)
                    val json = dataJson.getJSONObject("data")
                    val status = json.getInt("performStatus")
                    // Status 1 repeats the poll only while a view is attached. With status 1 and
                    // no view, the code falls to the final else and shows the failure toast.
                    if (status == 1 && mView != null){//再次循环
                        runnable = Runnable {
                            querySetting(serviceRequestId,successCallBack)
                        }
                        handler.postDelayed(runnable!!, Constants.SETTING_RETRY_DELAY.toLong())
                    }else if (status == 0){//保存成功
                        ToastUtils.show("设置成功")
                        successCallBack()
                        disMissProgress()
                    }else{
                        ToastUtils.show("保存失败，请在车辆启动状态下进行设置")
                        disMissProgress()
                    }
                }catch (e:Throwable){
                    disMissProgress()
                    ToastUtils.show("保存失败，请在车辆启动状态下进行设置")
                }
            },{
                disMissProgress()
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable,"vehicle-center/vehicleData/getInstructionPerformStatus")
    }

    /**
     * Cancels a pending poll so that it cannot run after the view is gone, and resets the attempt
     * counter.
     */
    override fun destroyView() {
        runnable?.apply { handler.removeCallbacks(this) }
        count = 0
        super.destroyView()

    }
}
