/*
 * Declares callbacks that report the bind state with three notification switches, Wx user bind and
 * unbind results with an error message, and the update of each switch.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface INotifySetView: IBaseView {

    fun getBindState(isBind: Boolean, isOpenDefend: Boolean, isOpenAcc: Boolean, isOpenMaintenance: Boolean)

    fun bindWxUserResult(isSuccess: Boolean, errMsg: String)

    fun unBindWxUserResult(isSuccess: Boolean, errMsg: String)

    fun updateDefendNotifyResult(isOpen: Boolean)

    fun updateAccNotifyResult(isOpen: Boolean)

    fun updateMaintenanceNotifyResult(isOpen: Boolean)
}
