package com.pelsano.ranyoumotorcycle.adapter.circle

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.TraceInfo

/**
 * 某个人的分享轨迹列表（个人主页的轨迹页）：与圈子轨迹列表同样的条目，但不再显示作者头像和昵称，
 * 并显示轨迹的审核状态（待审核、未通过等）。
 */
class CircleShareListPersonAdapter : CircleShareListAdapter() {

    override fun convert(holder: BaseViewHolder, item: TraceInfo) {
        super.convert(holder, item)
        // Every item belongs to the same person, so the author's head and name are hidden.
        holder.setGone(R.id.ivHead, true)
        holder.setGone(R.id.tvName, true)
        val status = item.traceStatus
        // The state view is visible only for the six ACTIVITY_STATE_* codes 0 to 5. Any other or
        // null status hides it. Both cases are set because rows are recycled.
        holder.getView<View>(R.id.tvTrackState).visibility =
            if (status == Constants.ACTIVITY_STATE_CHECKING || status == Constants.ACTIVITY_STATE_FAIL ||
                status == Constants.ACTIVITY_STATE_CANCEL || status == Constants.ACTIVITY_STATE_END ||
                status == Constants.ACTIVITY_STATE_SUCCESS || status == Constants.ACTIVITY_STATE_RUNNING
            ) View.VISIBLE else View.GONE
    }
}
