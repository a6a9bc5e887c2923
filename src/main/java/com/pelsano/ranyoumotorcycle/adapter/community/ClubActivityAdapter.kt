/*
 * Fills club activity cards from ActivityDetail items. Numeric thresholds pick the colors of the
 * status and type badges. The cover, title, date, address line and sign-up count are then set.
 * Last, convert calls addUser and showTag, which build an overlapping avatar strip and a
 * horizontal tag list inside the same holder. Each of these two helpers first clears or hides its
 * container, so a recycled holder shows only the current item's avatars and tags.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.NumberUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.baselib.customview.CustomTextView
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.ActivityDetail
import com.pelsano.ranyoumotorcycle.beans.community.ActivityTag

class ClubActivityAdapter : BaseQuickAdapter<ActivityDetail, BaseViewHolder>(R.layout.item_club_activity) {

    override fun convert(holder: BaseViewHolder, item: ActivityDetail) {

        val textStatus: CustomTextView = holder.getView(R.id.text_status)
        val textType: CustomTextView = holder.getView(R.id.text_type)

        // Status 2 or lower, including 0 and negatives, gets the _faa825 background, and 3 or
        // higher gets _2ba471. The label itself always comes from statusText.
        if (item.status <= 2) {

            textStatus.setCustomBg(ColorUtils.getColor(context, R.color._faa825))
        } else {
            textStatus.setCustomBg(ColorUtils.getColor(context, R.color._2ba471))
        }

        textStatus.text = item.statusText

        ImageLoader.loadCorners(item.url, holder.getView(R.id.image_cover), context, SizeUtils.dp2px(8f))
        holder.setText(R.id.text_name, item.title)
        // The date shown is endTime formatted as month/day, so a time on 5 March appears as
        // "03/05".
        val startTime = TimeUtils.millis2String(item.endTime, "MM/dd")
        holder.setText(R.id.text_time, startTime)
        // With a distance, the line reads "<distance>km | <location>", where the distance is
        // formatted by NumberUtils.format with 2. Without one, only the location is shown.
        if (item.distance != null) {
            holder.setText(R.id.text_address, "${NumberUtils.format(item.distance!!, 2)}km | ${item.location}")
        } else {
            holder.setText(R.id.text_address, item.location)
        }

        holder.setText(R.id.text_number, "${item.applyNum}人已报名")
        holder.setText(R.id.text_type, item.experienceType)

        // Type thresholds are 3 or lower for _cc9666, 4 to 7 for _f56231, and 8 or higher for
        // _d7000f. For example, type 5 fails the first test and passes the second.
        if (item.type <= 3) {
            textType.setCustomBg(ColorUtils.getColor(context, R.color._cc9666))
        } else if (item.type <= 7) {
            textType.setCustomBg(ColorUtils.getColor(context, R.color._f56231))
        } else {
            textType.setCustomBg(ColorUtils.getColor(context, R.color._d7000f))
        }

        addUser(holder.getView(R.id.ll_user), item.avatarList)
        showTag(holder.getView(R.id.recycler), item.tagList)
    }

    /**
     * Rebuilds the avatar strip from scratch, adding one 18dp circular ImageView per entry, loaded
     * through ImageLoader.loadCircle.
     */
    fun addUser(ll: LinearLayout, avatarList: List<String?>?) {

        // Views are removed before the empty check because the LinearLayout belongs to a recycled
        // holder and would otherwise keep the previous item's avatars.
        ll.removeAllViews()

        if (avatarList == null || avatarList.isEmpty()) {
            ll.visibility = View.GONE
            return
        }
        ll.visibility = View.VISIBLE

        // Every avatar after the first gets this negative left margin, so each one overlaps its
        // left neighbour by 6dp.
        val marginLeft = SizeUtils.dp2px(-6)

        for (i in avatarList.indices) {
            val image = ImageView(context)
            image.setBackgroundResource(R.drawable.shape_circle_white)
            image.scaleType = ImageView.ScaleType.CENTER_CROP

            //创建一个子布局参数
            val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    SizeUtils.dp2px(18),
                    SizeUtils.dp2px(18)
            )
            //设置子View的间距
            layoutParams.setMargins(if (i == 0) {
                0
            } else {
                marginLeft
            }, 0, 0, 0)
            image.layoutParams = layoutParams
            ImageLoader.loadCircle(avatarList[i], image, context)
            ll.addView(image)
        }
    }

    private fun showTag(tagRecycler: RecyclerView, tagList: List<ActivityTag>?) {

        if (tagList == null || tagList.isEmpty()) {
            tagRecycler.visibility = View.GONE
            return
        }
        tagRecycler.visibility = View.VISIBLE


        // The tag adapter and horizontal layout manager are created only on the first bind of a
        // holder. Later binds reuse them and swap only the list.
        if (tagRecycler.adapter == null) {
            tagRecycler.adapter = ActivityTagAdapter()
            tagRecycler.layoutManager = LinearLayoutManager(tagRecycler.context, RecyclerView.HORIZONTAL, false)
        }
        // The cast relies on the adapter being the ActivityTagAdapter set in the block above.
        val tagAdapter = tagRecycler.adapter!! as ActivityTagAdapter

        tagAdapter.setList(tagList)

    }
}
