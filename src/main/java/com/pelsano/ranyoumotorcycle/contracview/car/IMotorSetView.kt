/*
 * Extends IBaseView with callbacks for setting items and for gear and auto-park values read over
 * Bluetooth.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.MotorSetItem
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMotorSetView : IBaseView {

    /**
     * Here motorInfo is non-null and is paired with its setting list.
     */
    fun getMotorSetTagResult(motorInfo: SimpleMotorInfo, result: List<MotorSetItem>)

    fun setMotorSetResult(isSuccess: Boolean, item: MotorSetItem)

    fun queryGearBlueFromBlue( gearNum: Int, speed: Int)

    /**
     * isOpen is an Int here, not a Boolean.
     */
    fun queryAutoParkFromBlue(isOpen: Int, waitTime: Int)
}
