/*
 * Extends IBaseView with one callback that reports a publish outcome as a Boolean.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMaintenanceSubmitView : IBaseView {

    fun publishMaintenanceResult(isSuccess: Boolean)
}
