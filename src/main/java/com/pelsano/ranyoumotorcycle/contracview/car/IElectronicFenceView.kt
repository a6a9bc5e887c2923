/*
 * Extends IBaseView with success and failure callbacks for a fence and for a motor location, plus
 * one callback for setting a fence.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.ElectronicFenceBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorLatestGps
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

/**
 * The location success passes a nullable imei alongside a non-null MotorLatestGps. Neither failure
 * callback takes an argument.
 */
interface IElectronicFenceView : IBaseView {
    //电子围栏信息获取成功
    fun getElectronicFenceSuccess(result: ElectronicFenceBean)

    //获取车辆信息状态回调
    fun getMotorLocationSuccess(location: MotorLatestGps, imei: String?)

    //获取电子围栏失败
    fun getElectronicFenceFailure()

    //获取车辆位置失败
    fun getMotorLocationFailure()

    //设置电子围栏成功
    fun setElectronicFenceSuccess()
}
