/*
 * Binds dynamic search results into item_search_dynamic rows. convert shows either a video preview
 * sized from the media's aspect ratio or a picture view, then the author avatar, name and logos,
 * the HTML content, a "place · time" line, and a list of topics. It hides the divider on the last
 * row. Each DynamicHolder stores the position found in convert and sets itself as its itemView's
 * tag. The topic RecyclerView gets its adapter and click listener only on the first bind, and
 * later binds swap the list and the tagged dynamic.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.community.MotorLogo
import com.pelsano.ranyoumotorcycle.beans.request.DynamicMediaBean
import com.pelsano.ranyoumotorcycle.ui.community.DynamicDetailActivity
import com.pelsano.ranyoumotorcycle.widget.DynamicImageView
import com.pelsano.ranyoumotorcycle.widget.TopicLayoutManager

/**
 * 搜索动态
 */
class SearchDynamicAdapter : BaseQuickAdapter<DynamicSimple, SearchDynamicAdapter.DynamicHolder>(R.layout.item_search_dynamic) {

    override fun convert(holder: DynamicHolder, item: DynamicSimple) {
        // getItemPosition looks the item up in data. The stored position is used below to hide the
        // divider on the last row.
        holder.mPosition = getItemPosition(item)
        if (item.category == 1 && item.mediaList != null && item.mediaList!!.isNotEmpty()) {
            // A video row (category 1 with at least one media entry) uses the last media entry as
            // its preview; any other row falls back to the picture view.
            showVideo(holder, item.mediaList!![item.mediaList!!.size-1])
        } else {
            showPicture(holder, item)
        }
        if (item.accountInfo != null) {
            // A null or empty avatar sets the default drawable directly instead of starting an
            // image load.
            if (item.accountInfo!!.avatar != null && item.accountInfo!!.avatar!!.isNotEmpty()) {
                ImageLoader.loadCircle(
                    HttpConstance.getImgUrl(item.accountInfo!!.avatar),
                    holder.getView(R.id.item_search_dynamic_header),
                    context,
                    R.drawable.icon_head_default,
                    R.drawable.icon_head_default
                )
            } else {
                holder.setImageResource(R.id.item_search_dynamic_header, R.drawable.icon_head_default)
            }
            holder.setText(R.id.item_search_dynamic_name, item.accountInfo!!.nickName)
            showMotorLogo(holder.getView(R.id.item_search_dynamic_motor_logo_recycler), item.accountInfo!!.modelDisplayName, item.accountInfo!!)
        }

        holder.setText(R.id.item_search_dynamic_content, Html.fromHtml(item.content))
        // Builds the location-and-time line, where a non-blank destination wins over the address.
        // For example, destination "Park" plus a release time gives "Park · " followed by the
        // relative time, and with no place at all only the time is shown.
        val sb = StringBuffer()
        if (item.destination != null && !item.destination!!.isBlank()) {
            sb.append(item.destination)
        } else if (item.address != null && item.address!!.isNotEmpty()) {
            sb.append(item.address)
        }
        if (item.releaseTime != null) {
            if (item.destination == null || item.destination!!.isEmpty()) {
                if (item.address != null && item.address!!.isNotEmpty()) {
                    sb.append(" · ")
                }
            } else {
                sb.append(" · ")
            }
            sb.append(TimeUtil.getCommunityDistanceNow(item.releaseTime!!))
        }

        holder.setText(R.id.item_search_dynamic_time, sb.toString())

        // The divider is removed for the row whose stored position is the last index of data.
        holder.setGone(R.id.item_search_dynamic_line, holder.mPosition == data.size - 1)

        showTopic(holder.getView(R.id.item_search_dynamic_topic_recycler), item)

    }


    /**
     * Hides the picture view, shows the video container and loads surfacePlot as its cover.
     * Portrait or square media (width <= height) gets 230×306 dp, while landscape media or media
     * of unknown size gets 343×193 dp.
     */
    private fun showVideo(holder: BaseViewHolder, mediaBean: DynamicMediaBean) {
        val videoPreView = holder.getView<RelativeLayout>(R.id.item_search_dynamic_video_container)
        val prepareImage = holder.getView<ImageView>(R.id.item_search_dynamic_video_prepare)
        holder.getView<DynamicImageView>(R.id.item_search_dynamic_topic_image).visibility = View.GONE
        videoPreView.visibility = View.VISIBLE
        ImageLoader.load(mediaBean.surfacePlot, prepareImage, context)
        val layoutParams = videoPreView.layoutParams
        if (mediaBean.width != null && mediaBean.height != null) {
            if (mediaBean.width!! <= mediaBean.height!!) {
                layoutParams.width = SizeUtils.dp2px(230)
                layoutParams.height = SizeUtils.dp2px(306)
            } else {
                layoutParams.width = SizeUtils.dp2px(343)
                layoutParams.height = SizeUtils.dp2px(193)
            }
        } else {
            layoutParams.width = SizeUtils.dp2px(343)
            layoutParams.height = SizeUtils.dp2px(193)
        }
        // Assigning the params back applies the new size and requests a new layout.
        videoPreView.layoutParams = layoutParams

    }

    /**
     * Shows the picture view and hides the video container. It passes every media image URL and a
     * label picked from item.type (type 0 gets one label, any other type the other).
     */
    private fun showPicture(holder: BaseViewHolder, item: DynamicSimple) {
        val imageView = holder.getView<DynamicImageView>(R.id.item_search_dynamic_topic_image)
        val videoPreView = holder.getView<RelativeLayout>(R.id.item_search_dynamic_video_container)
        imageView.visibility = View.VISIBLE
        videoPreView.visibility = View.GONE
        imageView.setDynamicImageType(getImageList(item), if (item.type == 0) "动态" else "轨迹")
    }


    /**
     * A dynamic without topics hides the topic list and returns early; otherwise the list is shown
     * and filled.
     */
    private fun showTopic(topicRecycler: RecyclerView, dynamic: DynamicSimple) {
        if (dynamic.getTopicActivityList().isEmpty()) {
            topicRecycler.visibility = View.GONE
            return
        }
        topicRecycler.visibility = View.VISIBLE
        // The adapter and layout manager are created only when the recycled view has none yet, so
        // later binds reuse them.
        if (topicRecycler.adapter == null) {
            val adapter = DynamicTopicAdapter()
            val topicLayoutManager = TopicLayoutManager()
            topicLayoutManager.setAutoMeasureEnabled(true)
            topicRecycler.adapter = adapter
            topicRecycler.layoutManager = topicLayoutManager
            // The listener is set once, so it reads the dynamic of the latest bind from the tag.
            adapter.setOnItemClickListener { _, _, _ ->
                val intent = Intent(context, DynamicDetailActivity::class.java)
                intent.putExtra("dynamicId", (topicRecycler.getTag(R.id.item_search_dynamic_topic_recycler) as DynamicSimple).id)
                context.startActivity(intent)
            }
        }
        // The tag is refreshed on every bind, before the list is replaced, so the shared click
        // listener opens the dynamic currently shown in this row.
        topicRecycler.setTag(R.id.item_search_dynamic_topic_recycler, dynamic)
        val adapter = topicRecycler.adapter as DynamicTopicAdapter
        adapter.setList(dynamic.getTopicActivityList())
    }

    /**
     * Collects each media entry's imgUrl in order; returns an empty list when mediaList is null or
     * empty.
     */
    private fun getImageList(dynamic: DynamicSimple): List<String> {
        val list = arrayListOf<String>()
        if (dynamic.mediaList != null && dynamic.mediaList!!.isNotEmpty()) {
            dynamic.mediaList!!.forEach {
                list.add(it.imgUrl)
            }
        }
        return list
    }

    /**
     * Forwards the logos and the account's official flag to MotorLogoAdapter.
     */
    private fun showMotorLogo(logoRecyclerView: RecyclerView, logo: List<MotorLogo>?, accountInfo: DynamicAccountInfo) {
        MotorLogoAdapter.showMotorLogo(logoRecyclerView, logo, accountInfo.isOfficialAccount())
    }


    /**
     * The holder sets itself as its itemView's tag, so code holding the row view can get the
     * holder back. mPosition is filled in on each convert.
     */
    class DynamicHolder(view: View) : BaseViewHolder(view) {
        init {
            itemView.tag = this
        }
        var mPosition = 0

    }
}
