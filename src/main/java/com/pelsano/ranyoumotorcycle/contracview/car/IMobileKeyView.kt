/*
 * Extends IBaseView with callbacks for nullable motor info, key status and an isHaveBt flag.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMobileKeyView : IBaseView {

    fun getMotorInfo(motorInfo: SimpleMotorInfo?)

    /**
     * The get and save callbacks carry the same isOpen and progress pair.
     */
    fun getBlueKeyStatus(isOpen: Boolean, progress: Int)

    fun saveBlueKeyStatus(isOpen: Boolean, progress: Int)

    fun getIsHaveBt(isHaveBt : Boolean)
}
