/*
 * Extends IBaseView with callbacks for nullable motor info and an IShowResultBean configuration.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.IShowResultBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IShowView : IBaseView {

    //车辆信息回调
    fun getMotorInfo(motorInfo: SimpleMotorInfo?)

    /**
     * The result is always non-null.
     */
    fun getIShowConfigResult(result: IShowResultBean)
}
