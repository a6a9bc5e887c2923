/*
 * Sends motorcycle settings and geofence requests to the backend and tracks whether device
 * commands finish. Device-parameter writes post an imei/channel/parameter map keyed by hex
 * parameter ids, show a progress dialog, and hand the response to a parser and a subscriber object
 * or handle it inline. retSetMetres sets count to 0 and then starts querySetting with the returned
 * serviceRequestId. querySetting polls through the shared handler while the status is 1, up to
 * Constants.SETTING_RETRY_COUNT attempts. Each request is registered with addDisposable under its
 * endpoint, and destroyView cancels any pending poll.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import android.os.Handler

import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.baselib.utils.LogUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.TipStr
import com.pelsano.ranyoumotorcycle.beans.CircleFenceBean
import com.pelsano.ranyoumotorcycle.beans.ResultBean
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.CarStatusVM
import com.zhouyou.http.EasyHttp

import com.google.gson.Gson

import org.json.JSONObject

class CarParameSettingVM :BaseViewModel<IBaseView>(){

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so delayed polls run
     * on that thread; it is shared by every poll chain of this view model.
     */
    var handler = Handler()
    /**
     * Counts the status queries in the current poll chain and is compared against
     * Constants.SETTING_RETRY_COUNT; retSetMetres and destroyView set it back to 0.
     */
    var count = 0
    /**
     * 设置省电模式和休眠等待时间
     */
    fun setLightAndDelay(light:Int,delay:Int) {
        val mReqBean = hashMapOf<String,Any>()//设置参数
        val mParameMap = hashMapOf<String,String>()
        // Both values are scaled before they are sent as strings, so light 3 becomes "300" and
        // delay 5 becomes "5000".
        mParameMap["0x06070000"] = "${light * 100}"
        mParameMap["0x06050000"] = "${delay * 1000}"
        mReqBean["imei"] = SpUtil.getImei()
        mReqBean["channel"] = "2"
        mReqBean["parameter"] = mParameMap


        // retryCount(0) keeps a failed write from being sent again, and the parser and subscriber
        // objects receive the raw response along with the requested values.
        val subscribe = EasyHttp.post("vehicleData/parameSetting")
            .upJson(SpUtil.gson.toJson(mReqBean))
            .retryCount(0)
            .execute(String::class.java)
            .doOnSubscribe{
                showCustomProgressDialog()
            }
            .map(CarParameSettingVMSetLightAndDelayResponseParser)
            .subscribe(CarParameSettingVMSetLightAndDelayPollStatusSubscribe(this, light, delay),{
                HTTPErrorCode.dealError(it)
                disMissProgress()
            })
        addDisposable(subscribe,"vehicleData/parameSetting")
    }


    /**
     * 设置静电振动开关
     */
    fun setVibrationAuto(isAuto : Int){
        // If mCarSettingBean is null, the nullable toString() yields the text "null" as the id.
        val subscribe = EasyHttp.post("vehicleData/updateVehicleExtraInfo")
            .params("id",(CarStatusVM.getInstance().mCarSettingBean?.id).toString())
            .params("vibrationAuto",isAuto.toString())
            .upJson()
            .retryCount(0)
            .execute(Any::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally{
                disMissProgress()
            }
            .subscribe(CarParameSettingVMSetVibrationAutoIgnoreResultSubscribe,{
                HTTPErrorCode.dealError(it)
                disMissProgress()
            })
        addDisposable(subscribe,"vehicleData/updateVehicleExtraInfo")
    }

    /**
     *
    设置震动报警灵敏度(sensor)
     */
    fun setSenor(sensor :Int ,isOpen:Int){
        val mReqBean = hashMapOf<String,Any>()//设置参数
        val mParameMap = hashMapOf<String,String>()
        // Both values are sent unscaled as decimal strings under their own parameter ids.
        mParameMap["0x05010000"] = "$sensor"
        mParameMap["0x065F0000"] = "$isOpen"
        mReqBean["imei"] = SpUtil.getImei()
        mReqBean["channel"] = "2"
        mReqBean["parameter"] = mParameMap

        val subscribe = EasyHttp.post("vehicleData/parameSetting")
            .upJson(SpUtil.gson.toJson(mReqBean))
            .retryCount(0)
            .execute(String::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .map(CarParameSettingVMSetSenorResponseParser)
            .subscribe(CarParameSettingVMSetSenorPollStatusSubscribe(this, sensor),{
                HTTPErrorCode.dealError(it)
                disMissProgress()
            })
        addDisposable(subscribe,"vehicleData/parameSetting")
    }


    /**
     *
     *   震动自启开关
     */
    fun sensProtect(value : Int){
        val subscribe = EasyHttp.post("vehicleData/vibrationAutoControl")
            .params("imei",SpUtil.getImei())
            .params("channel","2")
            .params("value",value.toString())
            .upJson()
            .retryCount(0)
            .execute(Any::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .subscribe({
                // Only the cached vibrationAuto value is updated on success, then the progress
                // dialog is dismissed.
                CarStatusVM.getInstance().mCarSettingBean?.vibrationAuto = value
                disMissProgress()
            },{
                HTTPErrorCode.dealError(it)
                disMissProgress()
            })
        addDisposable(subscribe,"vehicleData/vibrationAutoControl")
    }


    /**
     *
     * 恢复出厂设置
     */
    fun retSetMetres(){
        val mReqBean = hashMapOf<String,Any>()//设置参数
        // The map key sent is the exact device parameter id.
        val mParameMap = hashMapOf<String,String>("0x060B0000" to "0")
        mReqBean["imei"] = SpUtil.getImei()
        mReqBean["channel"] = "2"
        mReqBean["parameter"] = mParameMap
        // Unlike the other parameter writes, this request does not set retryCount(0).
        val subscribe = EasyHttp.post("vehicleData/parameSetting")
            .upJson(SpUtil.gson.toJson(mReqBean))
            .execute(String::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .map{
                // The "data" field is read back as JSON text and parsed by Gson into a ResultBean;
                // a missing field throws and goes to the error handler.
                val data = JSONObject(it).getString("data")
                Gson().fromJson(data, ResultBean::class.java)
            }
            .subscribe({
                // The counter is cleared so the new poll chain gets its full attempt budget, and
                // the progress dialog stays open until querySetting dismisses it.
                count = 0
                querySetting(it.serviceRequestId)
            },{
                HTTPErrorCode.dealError(it)
                disMissProgress()
            })
        addDisposable(subscribe,"vehicleData/parameSetting")
    }

    /**
     *
     * 重置里程
     *
     */
    fun resetTrip(carId:Int,trip:Long){
        // doFinally dismisses the dialog on both success and error, so neither handler has to do
        // it.
        val subscribe = EasyHttp.post("vehicleData/resetTrip")
            .params("id",carId.toString())
            .params("trip",trip.toString())
            .upJson()
            .execute(String::class.java)
            .doOnSubscribe{
                showCustomProgressDialog()
            }
            .doFinally{ disMissProgress()}
            .subscribe({
                LogUtil.d("HTTP", it)
                      // A result of 0 from returnHttpResult counts as success and is reported
                      // through resultNoData; any other value shows the failure toast and
                      // showError.
                      val r = CommonUtil.returnHttpResult(it)
                      if (r == 0){
                          ToastUtils.show("重置里程成功")
                          mView?.resultNoData()
                      }else{
                          ToastUtils.show("重置里程失败")
                          mView?.showError()
                      }
            },{
                HTTPErrorCode.dealError(it)
            })
        addDisposable(subscribe,"vehicleData/resetTrip")
    }

    /**
     *
     * 设置仪表盘背景
     */
    fun setMeterBackground(backgroundType:String){
        val mReqBean = hashMapOf<String,Any>()//设置参数
        // The background type string is sent unchanged as the parameter value.
        val mParameMap = hashMapOf<String,String>("0x06130000" to backgroundType)
        mReqBean["imei"] = SpUtil.getImei()
        mReqBean["channel"] = "2"
        mReqBean["parameter"] = mParameMap

        val subscribe = EasyHttp.post("vehicleData/parameSetting")
            .upJson(SpUtil.gson.toJson(mReqBean))
            .retryCount(0)
            .execute(String::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .map(CarParameSettingVMSetMeterBackgroundResponseParser)
            .subscribe(CarParameSettingVMSetMeterBackgroundPollStatusSubscribe(this, backgroundType),{
                HTTPErrorCode.dealError(it)
                disMissProgress()
            })
        addDisposable(subscribe,"vehicleData/parameSetting")
    }

    /**
     *
     * 查询指令执行状态
     */
    internal fun querySetting(serviceRequestId: Long,successCallBack:(()->Unit)? = null) {
        // Clearing all callbacks leaves at most one delayed poll queued, which also cancels a poll
        // still pending from an earlier chain.
        handler.removeCallbacksAndMessages(null)
        // The counter is incremented before the check, so with SETTING_RETRY_COUNT at 3, calls 1
        // to 3 query the server and the fourth shows the timeout toast.
        count++
        if (count > Constants.SETTING_RETRY_COUNT){
            ToastUtils.show(TipStr.TBOX_TIMEOUT)
            disMissProgress()
            return
        }
        val subscribe = EasyHttp.get("vehicleData/getInstructionPerformStatus")
            .params("srid",serviceRequestId.toString())
            .retryCount(0)
            .execute(String::class.java)
            .subscribe({
                try {
                    // A performStatus of 0 means success and 1 means still running; any other
                    // value, or an exception while parsing, is shown as a failed command.
                    val state = JSONObject(it).getJSONObject("data").getInt("performStatus")
                    //0:成功 1:执行中
                    if (state == 1 && mView!=null){
                        // The same serviceRequestId and callback are passed on, so the success
                        // callback fires only when the chain finally sees status 0.
                        handler.postDelayed({
                            querySetting(serviceRequestId,successCallBack)
                        },Constants.SETTING_RETRY_DELAY)
                    } else if (state == 0){
                        ToastUtils.show(TipStr.SETTING_SUCCESS)
                        mView?.resultData("")
                        // The optional callback runs after the view has received resultData("")
                        // and before the dialog is dismissed.
                        successCallBack?.let { it() }
                        disMissProgress()

                    } else{
                        ToastUtils.show(TipStr.COMMAND_FAILED)
                        disMissProgress()
                    }
                }catch (e :Throwable){
                    disMissProgress()
                    ToastUtils.show(TipStr.COMMAND_FAILED)
                }
            },{
               disMissProgress()
                HTTPErrorCode.dealError(it)

            })
        addDisposable(subscribe,"vehicleData/getInstructionPerformStatus")
    }

    /**
     * Pending polls are removed and the counter is reset before the base class tears down the
     * view.
     */
    override fun destroyView() {
        handler.removeCallbacksAndMessages(null)
        count = 0
        super.destroyView()
    }

    /**
     *
     * 根据IMEI查询围栏
     */
    fun findFenceByImei(){
        val subscribe = EasyHttp.get("fence/findFenceByImei")
            .params("imei",SpUtil.getImei())
            .execute(CircleFenceBean::class.java)
            .doOnSubscribe{
                showCustomProgressDialog()
            }
            .doFinally{ disMissProgress() }
            .subscribe({
                // The fence is delivered with the "FIND_FENCE_BY_IMEI" tag, so a view that
                // receives several results can tell them apart.
                mView?.resultData(it,"FIND_FENCE_BY_IMEI")
            },{
                // A ClassCastException is treated as "no fence found" and shows only a toast;
                // other errors also call showError and dealError.
                if (it is ClassCastException){
                    ToastUtils.show("没有获取到围栏信息")
                }else{
                    mView?.showError()
                    HTTPErrorCode.dealError(it)
                }
            })
        addDisposable(subscribe,"fence/findFenceByImei")
    }


    /**
     *
     * 设置围栏json参数
     */
    fun setFence(centerLat: Double?, centerLng: Double?,startTimeString:String,endTimeString:String,radii:Long,isOpen:Int,id:Int= 0){
        // A null centerLat or centerLng is sent as the text "null" because of the nullable
        // toString().
        val postRequest = EasyHttp.post("fence/setFence")
            .params("imei",SpUtil.getImei())
            .params("centerLat",centerLat.toString())
            .params("centerLng",centerLng.toString())
            .params("startTimeString",startTimeString)
            .params("endTimeString",endTimeString)
            .params("radii",radii.toString())
            .params("isOpen",isOpen.toString())
        // With the default id of 0 the request carries no id parameter; a nonzero id is added to
        // the same request builder.
        if (id!=0){
            postRequest.params("id", id.toString())
        }
        val subscribe = postRequest
            .upJson()
            .execute(String::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .map(CarParameSettingVMSetFenceResponseParser)
            .subscribe(CarParameSettingVMSetFencePollStatusSubscribe(this),{
                HTTPErrorCode.dealError(it)
                disMissProgress()
            })
        addDisposable(subscribe,"fence/setFence")
    }


}
