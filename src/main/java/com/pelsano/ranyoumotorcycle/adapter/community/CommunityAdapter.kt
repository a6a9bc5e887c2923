/*
 * Renders each community post as a list row: a video preview or an image grid, the author's
 * avatar, name and motorcycle logos, the text, the place and relative publish time, like and
 * comment counts, and an optional nested row of topics. convert drives each bind by calling the
 * private show helpers. Each helper resets the views it owns, because row views are recycled
 * between posts. Likes and comments are not handled here; they go out through listener with the
 * post's position. Avatar and topic taps start activities directly, and topic taps also report
 * through callBack.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.community.MotorLogo
import com.pelsano.ranyoumotorcycle.beans.request.DynamicMediaBean
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.community.PersonalHomeActivity
import com.pelsano.ranyoumotorcycle.ui.community.TopicDetailActivity
import com.pelsano.ranyoumotorcycle.widget.DynamicImageView
import com.pelsano.ranyoumotorcycle.widget.TopicLayoutManager

/**
 * myHeader is loaded as it is into the "my avatar" image of every row. With showTopic false the
 * topic list is never bound. callBack receives the list position of the post whose topic was
 * tapped.
 */
class CommunityAdapter(var myHeader: String, var showTopic: Boolean = true,var callBack: ((topicPosition: Int) -> Unit)? = null) :
    BaseQuickAdapter<DynamicSimple, CommunityAdapter.DynamicHolder>(R.layout.item_community) {
    /**
     * Set by the owning screen; while it is null, like and comment taps do nothing.
     */
    var listener: CommunityOperateListener? = null

    /**
     * The adapter never changes like or comment state itself. These callbacks get the post's
     * position and id, so the caller can update the data and refresh the row.
     */
    interface CommunityOperateListener {
        fun likeDynamic(index: Int, dynamicId: String, isLike: Boolean)
        fun showCommentList(index: Int, dynamicId: String, commentCount: Int, dynamicType: String)
        fun comment(index: Int, dynamicId: String, dynamicType: String)
    }

    class DynamicHolder(view: View) : BaseViewHolder(view) {
        var mPosition = 0
        init {
            // Tagging the row view with its holder lets code that only has the view get back to
            // the holder.
            itemView.tag = this
        }
    }

    override fun convert(holder: DynamicHolder, item: DynamicSimple) {
        // Taken once per bind and captured by the click lambdas below, so they report the index
        // the post had when this row was last bound.
        val itemPosition = getItemPosition(item)
        // Posts of type 0 go to listeners as "3", and any other type as "1"; the same value is
        // passed to both showCommentList and comment.
        val type = if (item.type == 0) {
            "3"
        } else {
            "1"
        }

        // A post counts as video only when category is 1 and it has media, and the last media
        // entry is used as the clip. Every other post falls back to the image view, including
        // category 1 with an empty or null mediaList.
        if (item.category == 1 && !item.mediaList.isNullOrEmpty()){//视频
            showVideo(holder, item.mediaList!![item.mediaList!!.size-1])
        } else {
            showPicture(holder, item)
        }

        val accountInfo = item.accountInfo
        // Avatar, name, header click and logos are only updated when accountInfo is non-null.
        accountInfo?.apply {
            // A null or empty avatar shows the default head directly. Otherwise the path goes
            // through HttpConstance.getImgUrl, with the default head passed as both fallback
            // drawables.
            if (avatar.isNullOrEmpty()) {
                holder.setImageResource(R.id.item_community_header, R.drawable.icon_head_default)
            } else
                ImageLoader.loadCircle(
                    HttpConstance.getImgUrl(accountInfo.avatar),
                    holder.getView<ImageView>(R.id.item_community_header),
                    context, R.drawable.icon_head_default,R.drawable.icon_head_default
                )
            holder.setText(R.id.item_community_name, accountInfo.nickName)

            holder.getView<ImageView>(R.id.item_community_header).clickWithTrigger {
                navigatePersonHome(item.accountInfo!!.id)
            }

            val logoRecycler = holder.getView<RecyclerView>(R.id.item_community_motor_logo_recycler)
            showMotorLogo(logoRecycler, accountInfo.modelDisplayName, accountInfo)
        }

        ImageLoader.loadCircle(
            myHeader,
            holder.getView<ImageView>(R.id.item_community_my_header),
            context
        )

        holder.setText(R.id.item_community_content, item.content)
        holder.setText(R.id.item_community_like, item.praiseCount.toString())
        holder.setText(R.id.item_community_comment, item.commentCount.toString())
        showLocation(holder, item)

        val likeText = holder.getView<TextView>(R.id.item_community_like)
        // The filled or empty like icon is chosen from giveLike.
        val drawable = AppCompatResources.getDrawable(
            context,
            if (item.giveLike) R.drawable.icon_community_like
            else R.drawable.icon_community_unlike
        )
        // setCompoundDrawables draws using the drawable's own bounds, so without setting them to
        // the intrinsic size the icon would have no size and would not appear.
        drawable?.setBounds(
            0,
            0,
            drawable.intrinsicWidth,
            drawable.intrinsicHeight
        )
        likeText.setCompoundDrawables(drawable, null, null, null)
        likeText.clickWithTrigger {
            // Sends the requested new state, the inverse of giveLike: a post already liked
            // (giveLike true) sends isLike false.
            listener?.likeDynamic(itemPosition, item.id, !item.giveLike)
        }

        //评论按钮点击
        holder.getView<View>(R.id.item_community_comment).clickWithTrigger {
            // With at least one comment the tap opens the existing list; with zero it goes
            // straight to writing one, so an empty list is never opened.
            if (item.commentCount > 0) {
                listener?.showCommentList(itemPosition, item.id, item.commentCount, type)
            } else {
                listener?.comment(itemPosition, item.id, type)
            }
        }
        //评论输入框点击
        holder.getView<View>(R.id.item_community_comment_input).clickWithTrigger {
            listener?.comment(itemPosition, item.id, type)
        }

        //最后一条不显示线
        holder.setGone(R.id.item_community_line, itemPosition == data.size - 1)
        //动态话题显示
        if (showTopic) {
            // Topics are bound only when showTopic is true; otherwise this method does not touch
            // the topic list's visibility.
            showTopic(holder.getView(R.id.item_community_topic_recycler), item)
        }
    }

    /**
     * Builds a single "place · time" label. For example, a blank destination, address "Park" and a
     * release time give "Park · " followed by the relative time from TimeUtil.
     */
    private fun showLocation(helper: BaseViewHolder, dynamic: DynamicSimple) {
        val builder = StringBuilder()
        val locationTxt = helper.getView<TextView>(R.id.item_community_location)
        //先展示目的地，没有目的地显示地址
        if (dynamic.destination.isNullOrBlank()) {
            if (dynamic.address.isNullOrBlank()) {
                locationTxt.setCompoundDrawables(null, null, null, null)
            } else {
                builder.append(dynamic.address)
                val drawable =
                    AppCompatResources.getDrawable(context, R.drawable.ic_location2)
                drawable?.setBounds(
                    0,
                    0,
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight
                )
                locationTxt.setCompoundDrawables(drawable, null, null, null)
            }
        } else  {
            builder.append(dynamic.destination)
            val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_location2)
            drawable?.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            locationTxt.setCompoundDrawables(drawable, null, null, null)
        }

        //发布时间
        dynamic.releaseTime?.let {
            // The separator is added only after a place, so a post with a release time but no
            // place shows just the relative time.
            if (builder.isNotEmpty()) {
                builder.append(" · ")
            }
            builder.append(TimeUtil.getCommunityDistanceNow(it))
        }

        // With no place and no release time, the whole label is hidden instead of showing empty
        // text.
        if (builder.isEmpty()) {
            helper.setVisible(R.id.item_community_location, false)
        } else {
            helper.setVisible(R.id.item_community_location, true)
            helper.setText(R.id.item_community_location, builder.toString())
        }
    }

    /**
     * Shows the video box with its surfacePlot preview and hides the image grid, then sizes the
     * box from the clip's dimensions.
     */
    private fun showVideo(holder: BaseViewHolder, mediaBean: DynamicMediaBean) {
        val videoContainer = holder.getView<RelativeLayout>(R.id.item_community_video_container)
        val preparePlay = holder.getView<ImageView>(R.id.item_community_video_prepare)
        val topicImage = holder.getView<DynamicImageView>(R.id.item_community_topic_image)
        topicImage.visibility = View.GONE
        videoContainer.visibility = View.VISIBLE
        //设置视频预览图
        ImageLoader.load(mediaBean.surfacePlot, preparePlay, context)
        //设置视频的宽高 横屏和竖屏不一样
        val layoutParams = videoContainer.layoutParams
        // Portrait or square clips (width <= height, e.g. 1080x1920) get a 230x306 dp box. Wider
        // clips get 343x193 dp, and a missing width or height is treated as wide.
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
        // Assigning the params back makes the view request a new layout with the changed size.
        videoContainer.layoutParams = layoutParams
    }

    /**
     * Mirror of showVideo, so a recycled row never shows both views. The label passed to the image
     * view depends on whether type is 0.
     */
    private fun showPicture(holder: BaseViewHolder, item: DynamicSimple) {
        val topicImage = holder.getView<DynamicImageView>(R.id.item_community_topic_image)
        val videoContainer = holder.getView<RelativeLayout>(R.id.item_community_video_container)
        topicImage.visibility = View.VISIBLE
        videoContainer.visibility = View.GONE
        topicImage.setDynamicImageType(getImageList(item), if (item.type == 0) "动态" else "轨迹")
    }

    private fun showTopic(topicRecycler: RecyclerView, dynamic: DynamicSimple) {
        // A post without topics hides the nested list.
        if (dynamic.getTopicActivityList().isEmpty()) {
            topicRecycler.visibility = View.GONE
        } else {
            topicRecycler.visibility = View.VISIBLE
            // The nested adapter, layout manager and click listener are created only the first
            // time this recycler is bound; later binds reuse them and only swap the data.
            if (topicRecycler.adapter == null) {
                val adapter = DynamicTopicAdapter()
                val layoutManager = TopicLayoutManager()
                layoutManager.setAutoMeasureEnabled(true)

                topicRecycler.adapter = adapter
                topicRecycler.layoutManager = layoutManager
                //设置话题点击跳转
                adapter.setOnItemClickListener { _, _, i ->
                    //参数为当前的位置
                    callBack?.invoke(getItemPosition(topicRecycler.getTag(R.id.item_community_topic_recycler) as DynamicSimple))
                    val topic = adapter.data[i]
                    // A topic of type -1 opens its url in ComWebActivity. Any other type opens
                    // TopicDetailActivity with the topic id as the string extra "topicId".
                    if (topic.type == -1) {//-1是外部url
                        ComWebActivity.start(context, topic.url!!)
                    } else {
                        val intent = Intent(context, TopicDetailActivity::class.java)
                        intent.putExtra("topicId",adapter.getItem(i).id.toString())
                        context.startActivity(intent)
                    }
                }
            }
            // Set on every bind because the click listener above outlives any one post. It reads
            // the current post from this tag to report its position through callBack.
            topicRecycler.setTag(R.id.item_community_topic_recycler, dynamic)
            val adapter = topicRecycler.adapter as DynamicTopicAdapter
            // setList replaces the nested adapter's contents with this post's topics.
            adapter.setList(dynamic.getTopicActivityList())
        }
    }

    //获取图片列表 eg：动态
    private fun getImageList(dynamic: DynamicSimple): MutableList<String> {
        // Collects every media entry's imgUrl in order; a null mediaList gives an empty list.
        val list = mutableListOf<String>()
        dynamic.mediaList?.let {
            it.forEachIndexed { _, imageBean ->
                list.add(imageBean.imgUrl)
            }
        }
        return list
    }

    /*
     * 添加评论
     * */
    private fun setComment(name: String, comment: String, linearLayout: LinearLayout) {
        //一个评论是个TextView
        val textView = TextView(context) // 要添加控件时，LayoutParams记得要是实例化的
        textView.setTextColor(ContextCompat.getColor(context, R.color.font_bold))
        textView.textSize = 12f
        textView.maxLines = 2
        textView.setLineSpacing(0f, 1.2f)
        textView.ellipsize = TextUtils.TruncateAt.END
        val layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        layoutParams.setMargins(0, SizeUtils.dp2px(4), 0, 0)
        textView.layoutParams = layoutParams
        val string = SpannableString("$name:$comment")
        string.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.font_medium)
            ), 0, name.length + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = string
        linearLayout.addView(textView)
    }

    /**
     * Forwards the logos, along with whether the author is an official account, to
     * MotorLogoAdapter's shared renderer.
     */
    private fun showMotorLogo(logoRecyclerView: RecyclerView, logo: List<MotorLogo>?,accountInfo: DynamicAccountInfo) {
        MotorLogoAdapter.showMotorLogo(logoRecyclerView, logo,accountInfo.isOfficialAccount())
    }

     private fun showActivity(dynamic: DynamicSimple, holder: DynamicHolder) {

    }

    /**
     * Opens the author's personal page, passing the account id under the extra "accountId".
     */
    private fun navigatePersonHome(accountId: String) {
        val intent = Intent(context, PersonalHomeActivity::class.java)
        intent.putExtra("accountId", accountId)
        context.startActivity(intent)
    }
}
