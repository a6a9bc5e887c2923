/*
 * Binds community post rows: convert fills the author header, text, like and comment counts, a
 * place-and-time line and topic chips, then shows either one video cover or a picture grid. Motor
 * logos go through MotorLogoAdapter, and topics use a nested DynamicTopicAdapter that is created
 * once per recycled topic RecyclerView and then reused by replacing its list. Because rows are
 * recycled, each branch sets the visibility or content of every view it touches, and the video and
 * picture paths each hide the other's view.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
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
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.community.TopicDetailActivity
import com.pelsano.ranyoumotorcycle.widget.DynamicImageView
import com.pelsano.ranyoumotorcycle.widget.TopicLayoutManager

class PersonalDynamicAdapter :
    BaseQuickAdapter<DynamicSimple, PersonalDynamicAdapter.PersonalDynamicHolder>(R.layout.item_community) {

    override fun convert(holder: PersonalDynamicHolder, item: DynamicSimple) {
        // When accountInfo is null the avatar, name and motor logos are reset, so a recycled row
        // shows no earlier post's author.
        item.accountInfo?.let {
            // A null or empty avatar uses the default drawable with no network load; otherwise the
            // same default serves as both placeholder and error image.
            if (it.avatar.isNullOrEmpty()) {
                holder.setImageResource(R.id.item_community_header, R.drawable.icon_head_default)
            } else {
                ImageLoader.loadCircle(
                    HttpConstance.getImgUrl(it.avatar),
                    holder.getView(R.id.item_community_header),
                    context,
                    R.drawable.icon_head_default,
                    R.drawable.icon_head_default
                )
            }
            holder.setText(R.id.item_community_name, it.nickName)
            // modelDisplayName supplies the logo list, and the same account info supplies the
            // official-account flag passed on to MotorLogoAdapter.
            showMotorLogo(
                holder.getView(R.id.item_community_motor_logo_recycler),
                it.modelDisplayName,
                it
            )
        } ?: run {
            holder.setImageResource(R.id.item_community_header, R.drawable.icon_head_default)
            holder.setText(R.id.item_community_name, "")
            MotorLogoAdapter.showMotorLogo(holder.getView(R.id.item_community_motor_logo_recycler), null, false)
        }
        holder.setText(R.id.item_community_content, item.content)
        holder.setText(R.id.item_community_like, item.praiseCount.toString())
        holder.setText(R.id.item_community_comment, item.commentCount.toString())
        // setCompoundDrawables draws with each drawable's own bounds, which start empty, so each
        // like icon is given its intrinsic size first or it would not appear.
        holder.getView<TextView>(R.id.item_community_like).run {
            val like = if (item.giveLike) {
                AppCompatResources.getDrawable(this@PersonalDynamicAdapter.context, R.drawable.icon_community_like)?.apply {
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                }
            } else {
                AppCompatResources.getDrawable(this@PersonalDynamicAdapter.context, R.drawable.icon_community_unlike)?.apply {
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                }
            }
            setCompoundDrawables(like, null, null, null)
        }
        showLocation(holder, item)
        showTopic(holder.getView(R.id.item_community_topic_recycler), item)
        // Only the last media entry is shown as the video. Any other case, including category 1
        // with a null or empty list, goes to the picture grid, which then gets an empty image
        // list.
        if (item.category == 1 && !item.mediaList.isNullOrEmpty()) {
            showVideo(holder, item.mediaList!![item.mediaList!!.size - 1])
        } else {
            showPicture(holder, item)
        }
    }

    /**
     * Builds one line of the form "place · time": destination wins over address, and the pin icon
     * appears only when one of them is non-blank. For example, a blank destination, address "X"
     * and a release time give "X · " followed by the TimeUtil text. With no place and no time, the
     * view is hidden.
     */
    private fun showLocation(holder: BaseViewHolder, dynamic: DynamicSimple) {
        val stringBuffer = StringBuffer()
        val tv = holder.getView<TextView>(R.id.item_community_location)
        if (dynamic.destination.isNullOrBlank()) {
            if (dynamic.address.isNullOrBlank()) {
                tv.setCompoundDrawables(null, null, null, null)
            } else {
                stringBuffer.append(dynamic.address)
                val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_location2)?.apply {
                    val w = intrinsicWidth
                    val h = intrinsicHeight
                    setBounds(0, 0, w, h)
                }
                tv.setCompoundDrawables(drawable, null, null, null)
            }
        } else {
            stringBuffer.append(dynamic.destination)
            val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_location2)?.apply {
                val w = intrinsicWidth
                val h = intrinsicHeight
                setBounds(0, 0, w, h)
            }
            tv.setCompoundDrawables(drawable, null, null, null)
        }
        // The separator is added only when a place comes first, so a time-only line has no leading
        // dot.
        dynamic.releaseTime?.let {
            if (stringBuffer.isNotEmpty()) {
                stringBuffer.append(" · ")
            }
            stringBuffer.append(TimeUtil.getCommunityDistanceNow(it))
        }
        if (stringBuffer.isEmpty()) {
            holder.setVisible(R.id.item_community_location, false)
        } else {
            holder.setVisible(R.id.item_community_location, true)
            holder.setText(R.id.item_community_location, stringBuffer.toString())
        }
    }

    /**
     * Hides the image grid and shows the video container with the surfacePlot cover. The container
     * is 230x306 dp when width <= height (for example 1080x1920) and 343x193 dp when the media is
     * wider or either size is null.
     */
    private fun showVideo(holder: BaseViewHolder, mediaBean: DynamicMediaBean) {
        val container = holder.getView<RelativeLayout>(R.id.item_community_video_container)
        val videoPrepare = holder.getView<ImageView>(R.id.item_community_video_prepare)
        val img = holder.getView<DynamicImageView>(R.id.item_community_topic_image)
        img.visibility = View.GONE
        container.visibility = View.VISIBLE
        ImageLoader.load(mediaBean.surfacePlot, videoPrepare, context)
        container.layoutParams.apply {
            if (mediaBean.width != null && mediaBean.height != null) {
                if (mediaBean.width!! <= mediaBean.height!!) {
                    this.width = SizeUtils.dp2px(230)
                    this.height = SizeUtils.dp2px(306)
                } else {
                    this.width = SizeUtils.dp2px(343)
                    this.height = SizeUtils.dp2px(193)
                }
            } else {
                this.width = SizeUtils.dp2px(343)
                this.height = SizeUtils.dp2px(193)
            }
            // Assigning layoutParams back makes the view request a new layout with the changed
            // size.
            container.layoutParams = this
        }
    }

    private fun showPicture(holder: BaseViewHolder, item: DynamicSimple) {
        val img = holder.getView<DynamicImageView>(R.id.item_community_topic_image)
        val container = holder.getView<RelativeLayout>(R.id.item_community_video_container)
        img.visibility = View.VISIBLE
        container.visibility = View.GONE
        // Type 0 passes an empty label; any other type passes a fixed label string to
        // DynamicImageView.
        img.setDynamicImageType(
            getImageList(item),
            if (item.type == 0) "" else "轨迹"
        )
    }

    /**
     * Collects imgUrl from each media entry in order; a null or empty mediaList yields an empty
     * list.
     */
    private fun getImageList(dynamic: DynamicSimple): List<String> {
        return mutableListOf<String>().apply {
            if (!dynamic.mediaList.isNullOrEmpty()) {
                dynamic.mediaList!!.forEach {
                    this.add(it.imgUrl)
                }
            }
        }
    }

    private fun showTopic(topicRecycler: RecyclerView, dynamic: DynamicSimple) {
        if (dynamic.getTopicActivityList().isEmpty()) {
            topicRecycler.visibility = View.GONE
        } else {
            topicRecycler.visibility = View.VISIBLE
            // The nested adapter, layout manager and click listener are set up only on the first
            // bind of this RecyclerView. Later binds of the recycled row reuse them and only
            // replace the list, so the listener reads adapter data at click time rather than
            // holding one post.
            if (topicRecycler.adapter == null) {
                val adapter = DynamicTopicAdapter()
                val layoutManager = TopicLayoutManager().apply {
                    isAutoMeasureEnabled = true
                }
                topicRecycler.adapter = adapter
                topicRecycler.layoutManager = layoutManager
                adapter.setOnItemClickListener { _, _, position ->
                    val topic = adapter.data[position]
                    // Type -1 topics open their url (asserted non-null) in the web activity. Other
                    // topics open the detail screen with the id passed as a string extra.
                    if (topic.type == -1) {
                        ComWebActivity.start(context, topic.url!!)
                    } else {
                        context.startActivity(Intent(context, TopicDetailActivity::class.java).apply {
                            putExtra("topicId", adapter.getItem(position).id.toString())
                        })
                    }
                }
            }
            (topicRecycler.adapter as DynamicTopicAdapter).apply { setList(dynamic.getTopicActivityList()) }
        }
    }

    private fun showMotorLogo(logoRecyclerView: RecyclerView, logo: List<MotorLogo>?, accountInfo: DynamicAccountInfo) {
        MotorLogoAdapter.showMotorLogo(logoRecyclerView, logo, accountInfo.isOfficialAccount())
    }

    /**
     * The holder stores itself as its itemView's tag, so code that has only the view can reach the
     * holder.
     */
    class PersonalDynamicHolder(view: View) : BaseViewHolder(view) {
        var mPosition = 0

        init {
            this.itemView.tag = this
        }

    }
}
