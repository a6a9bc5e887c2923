/*
 * Wraps the server calls behind the NFC key screen: reading the bound vehicle, listing, deleting,
 * renaming and uploading NFC cards, and reading or switching the NFC state. Each method builds an
 * EasyHttp request, runs it as an Rx stream and reports the result to the attached view through
 * mView, which may be null. Most methods show a progress dialog on subscribe and dismiss it in
 * doFinally, so it closes on both success and error. Failures go to HTTPErrorCode.dealError, and
 * each subscription is handed to addDisposable with a path string.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.UploadNfcCardService
import com.pelsano.ranyoumotorcycle.beans.car.NfcKeyBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.request.RequestUploadNfcCard
import com.pelsano.ranyoumotorcycle.contracview.car.INfcKeyView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp
import retrofit2.converter.gson.GsonConverterFactory

class NfcKeyVM : BaseViewModel<INfcKeyView>() {

    // 获取车辆信息
    fun getMotor(motorId:String){
        // No vehicle id is sent; all bound vehicles are fetched and the match is picked on the
        // client.
        var disposable= EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<List<SimpleMotorInfo>>(object : TypeToken<List<SimpleMotorInfo>>(){}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                           //获取到当前车辆信息
                            val it=it.find {f->
                                f.id==motorId
                            }
                            // The shadowed it here is the single matched vehicle, not the list.
                            mView?.getMotorInfo(it)
                       },
                {
                    // On error the view gets no callback, only the log entry and the shared error
                    // handling.
                    LogUtils.d("获取车辆报错：${it.message}")
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable,"user-center/account/getAccountBindVehicles")
    }

    fun getNfcCardList(motorId: String) {
        val disposable = EasyHttp.get("vehicle-center/vehicleControl/getNfcKeyInfoList")
            .params("vid", motorId)
            .execute<MutableList<NfcKeyBean>>(object : TypeToken<MutableList<NfcKeyBean>>(){}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                           // Null and empty results are both turned into a new empty list, so the
                           // view always receives a non-null list.
                           if (it != null && !it.isEmpty()) {
                               mView?.getNfcCardList(it)
                           } else {
                               mView?.getNfcCardList(ArrayList<NfcKeyBean>())
                           }
                       },
                {
                    // A failed request also yields an empty list, so the view can clear its list
                    // the same way as for no cards.
                    mView?.getNfcCardList(ArrayList<NfcKeyBean>())
                    HTTPErrorCode.dealError(it)

                })
        // The key passed here is a different path from the one requested above.
        addDisposable(disposable, "vehicle-center/vehicleControl/getNfcOperationPage")
    }

    fun getNfcOpenStatus(motorId: String) {
        // This call shows no progress dialog.
        val disposable = EasyHttp.get("vehicle-center/vehicleControl/getNfcSwitchState")
            .params("vid", motorId)
            .execute<Int>(object :TypeToken<Int>(){}.type)
            .subscribe(
                {
                    // Only 0 counts as off; any other value, for example 2, is reported as on.
                    if (it == 0){
                        mView?.getNfcOpenStatus(false)
                    }else{
                        mView?.getNfcOpenStatus(true)
                    }
                },
                {
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "vehicle-center/vehicleControl/getNfcSwitchState")
    }

    fun setNfcState(motorId: String, isOpen: Boolean) {
        val disposable = EasyHttp.get("vehicle-center/vehicleControl/setNfcSwitch")
            .params("state", if (isOpen) "1" else "0")
            .params("vid", motorId)
            .execute<Boolean>(object : TypeToken<Boolean>() {}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({ mView?.setNfcStateResult(it) },
                       {
                           // A failed request is reported as false, so the view sees it the same
                           // way as a refusal from the server.
                           mView?.setNfcStateResult(false)
                           HTTPErrorCode.dealError(it)
                       })
        addDisposable(disposable, "vehicle-center/vehicleControl/setNfcSwitch")
    }

    fun deleteNfcCard(cardIndex: Int, motorId: String, cardNum: String) {
        val disposable = EasyHttp.get("vehicle-center/vehicleControl/deleteNfcKey")
            .params("vid", motorId)
            .params("keyNumber", cardNum)
            .execute<Boolean>(object : TypeToken<Boolean>() {}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                           // Only a true result tells the view which row to remove; false shows a
                           // toast and the view is not called.
                           if (it) {
                               mView?.deleteNfcCardResult(cardIndex)
                           } else {
                               ToastUtils.show("删除失败")
                           }
                       },
                       {
                           HTTPErrorCode.dealError(it)
                       })
        addDisposable(disposable, "vehicle-center/vehicleControl/deleteNfcKey")
    }

    /**
     * Unlike the other calls this is a POST, and the params are sent as a JSON body through
     * upJson.
     */
    fun updateNfcNickName(cardIndex: Int, motorId: String, cardNum: String, nickName: String) {
        val disposable = EasyHttp.post("vehicle-center/vehicleControl/setNfcKeyNickName")
            .params("vid", motorId)
            .params("keyNumber", cardNum)
            .params("nickName", nickName)
            .upJson()
            .execute<Boolean>(object : TypeToken<Boolean>() {}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                           if (it) {
                               // The view receives the index and new name so it can update the row
                               // in place; a false result only shows a toast.
                               mView?.updateNfcNickNameResult(it, cardIndex,nickName)
                           } else {
                               ToastUtils.show("更新失败")
                           }
                       },
                       {
                           HTTPErrorCode.dealError(it)
                       })
        addDisposable(disposable, "vehicle-center/vehicleControl/setNfcKeyNickName")
    }

    /**
     * The vehicle id and card list are bundled into one RequestUploadNfcCard for a single request.
     */
    fun uploadNfcCard(motorId: String, list: List<NfcKeyBean>) {
        val requestCard = RequestUploadNfcCard(motorId, list)
        // A separate Retrofit instance with a Gson converter is built for this call instead of the
        // EasyHttp get/post builders.
        var retrofit= EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        // The service's upload call is run through retrofit.call to get a stream with the same
        // dialog and error handling.
        var disposable=retrofit.call(retrofit.create(UploadNfcCardService::class.java).upload(requestCard))
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({ ToastUtils.show("成功上传NFC卡至平台") },
                       {
                           LogUtils.e(it)
                           HTTPErrorCode.dealError(it)
                       })
        addDisposable(disposable, "vehicle-center/nfc/batchInsertNfc")
    }
    /**
     * 设置BLE车辆NFC状态 attrKey=17   1开,0是关
     */
    fun setBleMotorNfcState(motorId:String,isOpen:Boolean){
        // Reuses the generic vehicle condition endpoint with attrKey 17, and shows no progress
        // dialog.
        var disposable=EasyHttp.get("vehicle-center/vehicleCondition/updateState")
            .params("vid",motorId)
            .params("attrKey","17")
            .params("attrValue",if(isOpen) "1" else "0")
            .execute<String>(object : TypeToken<String>(){}.type)
            .subscribe({
                           // The raw String response is parsed by CommonUtil; any data value other
                           // than "1" shows the server message as a toast.
                           if(CommonUtil.returnHttpResultData(it)!="1"){
                               ToastUtils.show(CommonUtil.returnHttpResultMsg(it))
                           }
                       },
                       {
                           HTTPErrorCode.dealError(it)
                       })
        addDisposable(disposable,"vehicle-center/vehicleCondition/updateState")
    }
}
