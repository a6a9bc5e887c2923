/*
 * Binds invite records to rows that show a user label and either a failure reason or a progress
 * bar. The label is a fixed prefix followed by the mobile number passed through phoneSafe.
 */
package com.pelsano.ranyoumotorcycle.adapter.my

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.InviteFriendBean
import com.pelsano.ranyoumotorcycle.utils.phoneSafe
import com.pelsano.ranyoumotorcycle.widget.PointProcessBar

class InviteFriendAdapter : BaseQuickAdapter<InviteFriendBean, BaseViewHolder>(R.layout.item_invite_friend) {

    override fun convert(holder: BaseViewHolder, item: InviteFriendBean) {
        val processBar = holder.getView<PointProcessBar>(R.id.item_invite_friend_process)
        val reason = holder.getView<TextView>(R.id.item_invite_friend_reason)
        holder.setText(R.id.item_invite_friend_name, "蓝湾用户 ${item.mobile.phoneSafe()}")
        // Each branch sets both views' visibility, so a recycled row never shows both. Status 2
        // shows failMessage; any other status shows the bar refreshed with inviteProcess.
        if (item.inviteStatus == 2) {
            reason.visibility = View.VISIBLE
            processBar.visibility = View.GONE
            reason.text = item.failMessage
        } else {
            reason.visibility = View.GONE
            processBar.visibility = View.VISIBLE
            processBar.refreshProcess(item.inviteProcess)
        }
    }
}
