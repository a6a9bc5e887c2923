/*
 * Binds rows of the dynamic post list with author avatar and name, a cover image, comment, collect
 * and praise counts, a relative time, the text and the address. The cover follows the same
 * fallback chain as the activity cards but uses imgPaths. Its default is set straight from
 * resources instead of through ImageLoader. A status label is then prepared from dynamicStatus
 * before the label is hidden at the end of the bind.
 */
package com.pelsano.ranyoumotorcycle.adapter.circle

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.DynamicItem
import com.lorvivo.comLib.comView.CustomTextView

class CircleDynamicListAdapter :
    BaseQuickAdapter<DynamicItem, BaseViewHolder>(R.layout.circle_dynamic_list_item) {

    override fun convert(holder: BaseViewHolder, item: DynamicItem) {

        //头像
        if (item.accountInfo != null) {
            ImageLoader.loadCircle(HttpConstance.getImgUrl(item.accountInfo?.avatar),
                holder.getView<ImageView>(R.id.ivIcon), context)

            holder.setText(R.id.tvName, item.accountInfo?.nickName)
        }
        /**
         * 设置顶部图片
         */
        if (item.thumbnailImgPaths.isNullOrEmpty()) {
            if (item.imgPaths.isNullOrEmpty()) {
                // setImageResource replaces the image at once, so the placeholder arguments used
                // by the network loads below are not needed here.
                holder.setImageResource(R.id.ivContent, R.mipmap.img_activity_list_moto3)
            } else {
                ImageLoader.load(HttpConstance.getImgUrl(item.imgPaths?.get(0)),
                    holder.getView<ImageView>(R.id.ivContent),
                    context,
                    R.mipmap.img_loading_no,
                    R.mipmap.img_loading_no)

            }
        } else {
            ImageLoader.load(HttpConstance.getImgUrl(item.thumbnailImgPaths?.get(0)),
                holder.getView<ImageView>(R.id.ivContent),
                context,
                R.mipmap.img_loading_no,
                R.mipmap.img_loading_no)
        }


        // Set on every bind, so the comment block shows regardless of the visibility the layout
        // starts with.
        holder.getView<View>(R.id.llComment).visibility = View.VISIBLE

        holder.setText(R.id.tvCommentNum, item.commentCount.toString())
        holder.setText(R.id.tvStarNum, item.collectCount.toString())
        holder.setText(R.id.tvZan, item.praiseCount.toString())


        // The relative text is computed once per bind and is not refreshed while the row stays on
        // screen.
        holder.setText(R.id.tvTime, TimeUtil.getDistanceNow(item.createTime))
        holder.setText(R.id.tvContent, item.content)
        holder.setText(R.id.tvLocat, item.address)


        val trackType = item.dynamicStatus

        val trackState = holder.getView<CustomTextView>(R.id.tvTrackState)

        // dynamicStatus is compared with the same ACTIVITY_STATE constants as the activity cards,
        // and a value outside them leaves the text and colour from the last bind.
        when (trackType) {
            Constants.ACTIVITY_STATE_CHECKING -> {
                //待审核
                trackState.text = "待审核"
                trackState.setCustomBg(Color.parseColor("#FFFCB81F"))
                trackState.visibility = View.VISIBLE
            }
            Constants.ACTIVITY_STATE_FAIL -> {
                //失败
                trackState.text = "未通过"
                trackState.setCustomBg(Color.parseColor("#FFF7203D"))
                trackState.visibility = View.VISIBLE
            }
            Constants.ACTIVITY_STATE_CANCEL -> {
                //取消
                trackState.text = "已取消"
                trackState.setCustomBg(Color.parseColor("#FFBCBCBC"))
                trackState.visibility = View.VISIBLE
            }
            Constants.ACTIVITY_STATE_END -> {
                //结束了
                trackState.text = "已结束"
                trackState.setCustomBg(Color.parseColor("#FF8B8B8B"))
                trackState.visibility = View.VISIBLE
            }
            Constants.ACTIVITY_STATE_SUCCESS -> {
                //报名中
                trackState.text = "报名中"
                trackState.setCustomBg(Color.parseColor("#FF06D9B1"))
                trackState.visibility = View.VISIBLE
            }
            Constants.ACTIVITY_STATE_RUNNING -> {
                //进行中
                trackState.text = "进行中"
                trackState.setCustomBg(Color.parseColor("#FFFA2D5C"))
                trackState.visibility = View.VISIBLE
            }
        }

        //隐藏状态
        trackState.visibility = View.GONE
    }
}
