/*
 * Binds activity cards with a cover image, like count, title, a location and date line, and a
 * coloured status badge. For the statuses where sign-up is open, running or finished, the card
 * also shows the number of applicants. The cover comes from the first thumbnail, else the first
 * imgManages entry, else a bundled default picture. A status outside the six handled ones leaves
 * the badge and count as the recycled holder last had them.
 */
package com.pelsano.ranyoumotorcycle.adapter.circle

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.ActivityInfo
import com.lorvivo.comLib.comView.CustomTextView

class CircleCampaignAdapter :
    BaseQuickAdapter<ActivityInfo, BaseViewHolder>(R.layout.circle_campaign_item){

    override fun convert(holder: BaseViewHolder, item: ActivityInfo) {
        val topImage = holder.getView<ImageView>(R.id.ivTopImage)
        val activityState = holder.getView<CustomTextView>(R.id.tvActivityState)
        val peopleNumber = holder.getView<TextView>(R.id.tvPeopleNumber)

        /**
         *  设置顶部图片, 有缩略图用缩略图, 没有查找图片数组, 图片数组也没有用默认图片
         */
        if (item.thumbnailImgPaths.isNullOrEmpty()) {
            // Only when both lists are null or empty does the card fall back to the local
            // drawable, which needs no network load and no placeholder.
            if (item.imgManages.isNullOrEmpty()) {
                ImageLoader.load(
                    R.mipmap.img_activity_list_moto3,
                    topImage,
                    topImage.context
                )

            }else{
                // Only the first entry is used, and a null entry or a null imgUrl still passes
                // null on to getImgUrl.
                val url= item.imgManages?.get(0)?.imgUrl
                ImageLoader.load(
                    HttpConstance.getImgUrl(url),
                    topImage,
                    topImage.context,
                    R.mipmap.img_loading_no,
                    R.mipmap.img_loading_no
                )

            }
        } else {
            // The thumbnail list takes priority over imgManages whenever it has at least one
            // element.
            ImageLoader.load(
                HttpConstance.getImgUrl(item.thumbnailImgPaths?.get(0)),
                topImage,
                topImage.context,
                R.mipmap.img_loading_no,
                R.mipmap.img_loading_no
            )
        }

        holder.setText(R.id.tvLike, item.praiseCount.toString())
        // This id comes from the baselib R class, so the item layout must contain a view with that
        // baselib id.
        holder.setText(com.pelsano.baselib.R.id.tvTitle, item.title)
        // Produces "address | start-end", with both times in TimeUtil.M_d format; a null address
        // shows as the text "null".
        holder.setText(
            R.id.tvLocatTime,
            item.address + " | "
                    + TimeUtil.timeFormat(item.activityStartTime, TimeUtil.M_d)
                    + "-"
                    + TimeUtil.timeFormat(item.activityEndTime, TimeUtil.M_d)
        )

        // For CHECKING, FAIL and CANCEL the applicant count is INVISIBLE and keeps its space. For
        // END, SUCCESS and RUNNING it shows the count, so an applyCount of 12 gives "12 人已报名".
        when (item.activityStatus) {
            Constants.ACTIVITY_STATE_CHECKING -> {
                //待审核
                activityState.text = "待审核"
                // parseColor reads a six-digit #RRGGBB string as fully opaque, so this equals the
                // "#FFFCB81F" used for the same status in the dynamic list.
                activityState.setCustomBg(Color.parseColor("#FCB81F"))
                activityState.visibility = View.VISIBLE
                peopleNumber.visibility = View.INVISIBLE
            }

            Constants.ACTIVITY_STATE_FAIL -> {
                //失败
                activityState.text = "未通过"
                activityState.setCustomBg(Color.parseColor("#F7203D"))
                activityState.visibility = View.VISIBLE
                peopleNumber.visibility = View.INVISIBLE
            }
            Constants.ACTIVITY_STATE_CANCEL -> {
                //取消
                activityState.text = "已取消"
                activityState.setCustomBg(Color.parseColor("#BCBCBC"))
                activityState.visibility = View.VISIBLE
                peopleNumber.visibility = View.INVISIBLE
            }
            Constants.ACTIVITY_STATE_END -> {
                //结束了
                activityState.text = "已结束"
                activityState.setCustomBg(Color.parseColor("#8B8B8B"))
                activityState.visibility = View.VISIBLE

                peopleNumber.text = item.applyCount.toString() + " 人已报名"
                peopleNumber.visibility = View.VISIBLE
            }
            Constants.ACTIVITY_STATE_SUCCESS -> {
                //报名中
                activityState.text = "报名中"
                activityState.setCustomBg(Color.parseColor("#06D9B1"))
                activityState.visibility = View.VISIBLE

                peopleNumber.text = item.applyCount.toString() + " 人已报名"
                peopleNumber.visibility = View.VISIBLE
            }
            Constants.ACTIVITY_STATE_RUNNING -> {
                //进行中
                activityState.text = "进行中"
                activityState.setCustomBg(Color.parseColor("#FA2D5C"))
                activityState.visibility = View.VISIBLE

                peopleNumber.text = item.applyCount.toString() + " 人已报名"
                peopleNumber.visibility = View.VISIBLE
            }
        }

    }
}
