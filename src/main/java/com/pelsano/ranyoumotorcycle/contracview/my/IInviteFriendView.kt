/*
 * Declares callbacks for an InviteBillBean and a mutable invite list; getFriendBillSuccess matches
 * IFriendBillView's signature, so one class can serve both interfaces.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.beans.InviteBillBean
import com.pelsano.ranyoumotorcycle.beans.InviteFriendBean
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IInviteFriendView: IBaseView {

    fun getFriendBillSuccess(result: InviteBillBean)

    fun getInviteListSuccess(result: MutableList<InviteFriendBean>)
}
