/*
 * Extends IBaseView with callbacks for a NearbyBlue history list, nullable motor info and a delete
 * result.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.NearbyBlue
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface INearbyBlueView : IBaseView {

    fun getHistoryBlue(result: List<NearbyBlue>)

    fun getMotorInfo(motorInfo: SimpleMotorInfo?)

    /**
     * Passes position back with the outcome, so the receiver can match it to a list entry.
     */
    fun deleteBlueResult(isSuccess: Boolean, position: Int)

}
