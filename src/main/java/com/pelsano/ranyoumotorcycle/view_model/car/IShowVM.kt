/*
 * Loads what a vehicle's settings screen shows: first the account's bound vehicles, then the
 * server's setting lists for the chosen vehicle. When Bluetooth is connected, the current
 * selections are read from the vehicle before the lists reach the view. Calls go in order:
 * getMotor, getIShowConfig, then getIShowConfigFromBlue, whose listener marks the selected options
 * with resetChooseItem and hands the result to the view. The listener is registered with the
 * BluetoothDataUtils singleton and removed after its first reply.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.IShowBean
import com.pelsano.ranyoumotorcycle.beans.car.IShowResultBean
import com.pelsano.ranyoumotorcycle.beans.car.ParameterSetAll
import com.pelsano.ranyoumotorcycle.beans.car.ParameterSetItem
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IShowView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.car.MotorSetActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.zhouyou.http.EasyHttp

class IShowVM : BaseViewModel<IShowView>() {

    /**
     * 获取车辆信息
     */
    fun getMotor(motorId: String, listenerKey: String) {
        // Fetches every vehicle bound to the account and picks the one whose id matches; the view
        // receives the match, or null if there is none.
        val disposable =
                EasyHttp.get("user-center/account/getAccountBindVehicles")
                        .execute<List<SimpleMotorInfo>>(object : TypeToken<List<SimpleMotorInfo>>() {}.type)
                        .doOnSubscribe {
                            showCustomProgressDialog()
                        }
                        .doFinally {
                            disMissProgress()
                        }
                        .subscribe({ onMotorResult ->
                            val find = onMotorResult.find { it.id == motorId }
                            mView?.getMotorInfo(find)
                            // The settings are loaded only for a vehicle found among the bound
                            // ones.
                            if (find != null) {
                                getIShowConfig(motorId, listenerKey)
                            }
                        }, {
                            HTTPErrorCode.dealError(it)
                        })
        addDisposable(disposable, "user-center/account/getAccountBindVehicles")
    }

    /**
     * 获取设置列表
     */
    fun getIShowConfig(motorId: String, listenerKey: String) {
        val disposable =
                EasyHttp.get("vehicle-center/iShow/getConfig")
                        .params("vid", motorId)
                        .execute(IShowResultBean::class.java)
                        .doOnSubscribe {
                            showCustomProgressDialog()
                        }
                        .doFinally {
                            disMissProgress()
                        }
                        .subscribe({ onIShowResult ->
                            if (BluetoothOperate.mInstance.isConnected()) {
                                getIShowConfigFromBlue(onIShowResult, listenerKey)
                            } else {
                                mView?.getIShowConfigResult(onIShowResult)
                            }
                        }, {
                            HTTPErrorCode.dealError(it)
                        })
        addDisposable(disposable, "user-center/account/getAccountBindVehicles")
    }

    /**
     * 获取蓝牙设置配置
     */
    fun getIShowConfigFromBlue(netResult: IShowResultBean, listenerKey: String) {
        // The listener is registered before the query is sent, so that the reply has a receiver.
        BluetoothDataUtils.mInstance.addParameterSetAllListener(
                MotorSetActivity::class.java.name,
                object : BluetoothDataUtils.ParameterSetAllListener {
                    override fun onParameterSetAllListener(setAll: ParameterSetAll) {
                        // findLast means that if several items share a key, the last one decides
                        // the selection.
                        val setList = setAll.setList
                        // Each list is updated only when it exists and the reply has its key;
                        // otherwise the server's flags stay as they were.
                        netResult.startUpConfig?.let { list ->
                            // 启动设置
                            setList.findLast {
                                it.setKey == "0744"
                            }?.let {
                                resetChooseItem(netResult.startUpConfig, it)
                            }
                        }
                        netResult.pressConfig?.let { list ->
                            // 按键设置
                            setList.findLast {
                                it.setKey == "0745"
                            }?.let {
                                resetChooseItem(list, it)
                            }
                        }
                        netResult.voiceConfig?.let { list ->
                            // 语音设置
                            setList.findLast {
                                it.setKey == "0746"
                            }?.let {
                                resetChooseItem(list, it)
                            }
                        }
                        // 刷新整体UI
                        mView?.getIShowConfigResult(netResult)
                        // Removing the listener after the first reply keeps later replies from
                        // changing the lists again.
                        BluetoothDataUtils.mInstance
                                .removeParameterSetListener(listenerKey)
                    }
                })
        BluetoothOperate.mInstance.queryParameterSetAll()
    }

    // 将蓝牙返回的选项赋值到已选列表中
    fun resetChooseItem(config: List<IShowBean>?, blueSetItem: ParameterSetItem) {
        // "00" marks no option as selected.
        if (blueSetItem.setValue == "00") {
            config?.forEach {
                it.useFlag = 0
            }
        } else {
            // Any other value is a decimal index into the list, for example "02" gives 2 and only
            // the third item gets useFlag 1; an index past the end leaves every flag at 0, and a
            // non-decimal value makes toInt throw.
            val parseInt = blueSetItem.setValue.toInt()
            config?.forEachIndexed { index, iShowBean ->
                iShowBean.useFlag = if (index == parseInt) 1 else 0
            }
        }
    }

}
