/*
 * Lets a user delete their own comment by long-pressing it in the detail screen's comment list,
 * asking for confirmation first and then calling the activity's view model.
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

class CircleDynamicDetailActivityCommentLongClickListener(val activity: CircleDynamicDetailActivity) : OnItemLongClickListener {
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        val data = adapter.getItem(position)
        // Items that are not Comment objects get no dialog.
        if (data is Comment) {
            // Only the author of a comment may delete it
            if (data.aid.toString() == SpUtil.getUserId()) {
                DialogUtils().noticeUserDialog(activity, R.string.note_delete_comment) { isOk ->
                    if (isOk) {
                        // The delete goes out only after the dialog reports confirmation, carrying
                        // the comment id with the activity's suchType and mDynamicId.
                        activity.mViewModel?.delComment(data.id, activity.suchType,
                            activity.mDynamicId)
                    }
                }
            }
        }
        // Returning true marks every long press as handled, even when no dialog was shown.
        return true
    }
}
