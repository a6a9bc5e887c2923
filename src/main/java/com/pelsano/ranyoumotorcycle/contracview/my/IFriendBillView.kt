/*
 * Declares one callback that delivers an InviteBillBean to the view; there is no failure callback.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.beans.InviteBillBean
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IFriendBillView: IBaseView {

    fun getFriendBillSuccess(result: InviteBillBean)
}
