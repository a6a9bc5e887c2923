/*
 * Long-press handler for comments in CircleShareDetailActivity. When the pressed item is the
 * current user's own Comment, it asks for confirmation in a dialog. If the user confirms, it asks
 * the view model to delete the comment by its id, suchType and sid.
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

class CircleShareDetailActivityCommentLongClickListener(private val activity: CircleShareDetailActivity) :
    OnItemLongClickListener {
    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ): Boolean {
        val item = adapter.getItem(position)
        if (item is Comment) {
            // Only the comment's own author may delete it
            if (item.aid.toString() != SpUtil.getUserId()) {
                return true
            }
            DialogUtils().noticeUserDialog(
                activity = activity,
                strResource = R.string.note_delete_comment
            ) { b ->
                if (b){
                    activity.mViewModel?.delComment(
                        item.id, activity.suchType, activity.sid
                    )
                }

            }
        }

        // Always returns true, so the long press is consumed even for other users' comments or
        // items that are not a Comment.
        return true
    }

}
