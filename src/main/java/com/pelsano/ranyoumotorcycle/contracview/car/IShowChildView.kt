/*
 * Extends IBaseView with one callback that reports a set outcome.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.IShowBean
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IShowChildView : IBaseView {

    /**
     * Passes back the IShowBean and its position together with the outcome.
     */
    fun setMotorSetResult(isSuccess: Boolean, iShowBean: IShowBean, position: Int)
}
