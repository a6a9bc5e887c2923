/*
 * Extends IBaseView with light-setting callbacks from two sources: MotorSetItem results and values
 * read over Bluetooth. It also has callbacks for motor info and atmosphere-light results.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.MotorSetItem
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.request.AtmosphereLightsRequestBean
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

/**
 * Values read over Bluetooth arrive as nullable primitives, so each one may be absent on its own.
 */
interface ILightSetView : IBaseView {

    //车灯总效果
    fun getMotorSetTagResult(projectorSetItem: MotorSetItem?, atmosphereSetItem: MotorSetItem?, delayLightItem: MotorSetItem?, autoHeadlampsItem: MotorSetItem?, autoTurnSignalItem: MotorSetItem?)

    //改变车灯效果结果
    fun changeSetItemResult(setItemCode: String, isSuccess: Boolean, setValue: Int)

    //车灯状态从蓝牙获取
    fun getLightSetFromBlue(
        isProjectorCheck: Boolean?,
        delayLight: Int?,
        isAutoHeadlamps: Boolean?,
        isAutoTurnSignal: Boolean?
    )

    fun getMotorInfo(motorInfo: SimpleMotorInfo?)

    /**
     * Passes mode and brightness back together with the Boolean outcome.
     */
    fun changeAtmosphereResult(isSuccess: Boolean, mode: Int, brightness: Int)

    /**
     * Delivers the whole AtmosphereLightsRequestBean instead of separate fields.
     */
    fun getAtmosphereSetFromBlue(request: AtmosphereLightsRequestBean)
}
