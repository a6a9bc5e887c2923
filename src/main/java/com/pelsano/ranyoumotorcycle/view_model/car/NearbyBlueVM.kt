/*
 * Backs a nearby-Bluetooth view. It fetches the bound vehicle matching an id over HTTP, and it
 * reads or deletes saved Bluetooth connection history through a BluetoothOperate supplied by the
 * caller. setBluetoothOperate must be called before the history methods can reach Bluetooth. Until
 * then those methods answer the view at once, with an empty list or a failed deletion.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.INearbyBlueView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.zhouyou.http.EasyHttp
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class NearbyBlueVM : BaseViewModel<INearbyBlueView>() {

    private var mBluetoothOperate: BluetoothOperate? = null
    fun setBluetoothOperate(bluetoothOperate: BluetoothOperate) {
        mBluetoothOperate = bluetoothOperate
    }

    /**
     * Works the same way as MotorHealthVM.getMotor: the whole bound list is fetched and filtered
     * here, and null reaches the view when no id matches. Here the error is logged at error level
     * rather than debug.
     */
    fun getMotor(motorId: String) {
        val requestData =
            EasyHttp.get("user-center/account/getAccountBindVehicles")
                .execute<MutableList<SimpleMotorInfo>>(object : TypeToken<MutableList<SimpleMotorInfo?>?>() {
                }.type)
                .doOnSubscribe(Consumer<Disposable?> { showCustomProgressDialog() })
                .doFinally(Action { disMissProgress() })

        val disposable: Disposable = requestData.subscribe(object : Consumer<MutableList<SimpleMotorInfo>> {
            override fun accept(vehicleList: MutableList<SimpleMotorInfo>) {
                val motor = vehicleList.firstOrNull { it.id == motorId }
                mView?.getMotorInfo(motor)

            }

        }, object : Consumer<Throwable?> {
            override fun accept(t: Throwable?) {
                LogUtils.e("获取车辆报错：" + t?.message)
                HTTPErrorCode.dealError(t!!)

            }
        })
        this.addDisposable(disposable, "user-center/account/getAccountBindVehicles")
    }

    fun getHistoryBlue(){
        if (mBluetoothOperate == null){
            mView?.getHistoryBlue(arrayListOf())
        }else{
            // The history arrives asynchronously through this callback and is forwarded to the
            // view as it is.
            mBluetoothOperate?.getNearbyBlueConnectHistory {
                mView?.getHistoryBlue(it)
            }
        }
    }
    /**
     * position plays no part in the deletion itself. It is only echoed back with the boolean
     * outcome so the view knows which row the result refers to.
     */
    fun deleteBlue(mac:String,position: Int){
        if (mBluetoothOperate == null){
            mView?.deleteBlueResult(false,position)
        }else{
            mBluetoothOperate?.deleteNearbyBlueConnectHistory(mac){
                mView?.deleteBlueResult(it,position)
            }
        }
    }

}
