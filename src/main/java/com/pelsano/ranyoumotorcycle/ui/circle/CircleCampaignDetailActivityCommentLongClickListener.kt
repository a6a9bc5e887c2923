/*
 * Offers deletion of a comment on long press, asking for confirmation and then passing the comment
 * id with the detail screen's suchType and sid to the view model.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.Comment
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.SpUtil

internal class CircleCampaignDetailActivityCommentLongClickListener(val activity: CircleCampaignDetailActivity):OnItemLongClickListener {
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        val data = adapter.getItem(position)
        // Non-Comment items and comments by other users get no dialog.
        if(data is Comment) {
            // Only the comment's own author may delete it
            if (data.aid.toString() == SpUtil.getUserId()){
                DialogUtils().noticeUserDialog(
                    activity,
                    R.string.note_delete_comment
                ) {
                    if(it){
                        activity.mViewModel?.apply {
                            delComment(data.id,activity.suchType,activity.sid)
                        }
                    }
                }
            }
        }
        // Returns true in every case, so the long press is consumed even when no dialog was shown.
        return true
    }

}
