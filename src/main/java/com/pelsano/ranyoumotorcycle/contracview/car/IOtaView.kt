/*
 * Extends IBaseView with callbacks for an OTABean and for motor info that may be null.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.OTABean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IOtaView : IBaseView {
    fun getOtaInfo(ota: OTABean)

    /**
     * motorInfo may be null.
     */
    fun getMotorInfo(motorInfo: SimpleMotorInfo?)
}
