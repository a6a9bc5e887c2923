/*
 * Extends IBaseView with one callback that passes a DynamicAccountInfo to the implementing view.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IChatP2PView: IBaseView {

    fun getAccountSuccess(account:DynamicAccountInfo)

}
