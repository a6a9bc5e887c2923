/*
 * Extends IBaseView with two callbacks: one passes a DynamicAccountInfo, the other passes a
 * Boolean follow state.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IChatSetView:IBaseView {

    fun getAccountSuccess(account: DynamicAccountInfo)

    fun followSuccess(isFollow:Boolean)

}
