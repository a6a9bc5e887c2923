/*
 * Renders the recommend-feed row of view type 1, which shows one dynamic post in a
 * CommunityAdapter.DynamicHolder. convert fills the views in this order: media (a video cover, or
 * an image grid), the author's avatar, name and logos, the viewer's own avatar, the text, the
 * counts, the like icon, a line with place and time, the topics and the club. Tapping the author's
 * avatar or name opens that author's personal home page. The topic list builds its adapter once
 * per recycler and replaces only the data on later binds. Most views are set to shown or hidden on
 * every bind, so a recycled holder does not keep state from an earlier post.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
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
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.customview.CustomTextView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.community.MotorLogo
import com.pelsano.ranyoumotorcycle.beans.community.Recommend
import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.beans.request.DynamicMediaBean
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.community.PersonalHomeActivity
import com.pelsano.ranyoumotorcycle.ui.community.TopicDetailActivity
import com.pelsano.ranyoumotorcycle.widget.DynamicImageView
import com.pelsano.ranyoumotorcycle.widget.TopicLayoutManager

/**
 * myHeader is handed straight to ImageLoader.loadCircle as the viewer's own avatar on every row,
 * without going through HttpConstance.getImgUrl.
 */
class RecommendDynamicProvider(private var myHeader: String) : BaseItemProvider<Recommend>() {

    override val layoutId: Int
        get() = R.layout.item_community

    override val itemViewType: Int
        get() = 1

    /**
     * The holder must be a CommunityAdapter.DynamicHolder, because convert casts to that type; a
     * default holder would make the cast fail.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return CommunityAdapter.DynamicHolder(parent.getItemView(layoutId))
    }

    override fun convert(helper: BaseViewHolder, item: Recommend) {
        val dynamic = item.dynamic ?: return
        val dynamicHolder = helper as CommunityAdapter.DynamicHolder
        // Each bind stores the holder's current adapter position on the holder.
        dynamicHolder.mPosition = dynamicHolder.adapterPosition

        //动态照片编组
        helper.getView<DynamicImageView>(R.id.item_community_topic_image)
            .setDynamicImageType(getImageList(dynamic), if (item.dynamic?.type == 0) "动态" else "轨迹")

        //检查是否有视频，有视频展示视频
        val mediaList = dynamic.mediaList
        // A video cover is shown only when category is 1 and mediaList is not empty, and it uses
        // the last media entry; with 3 entries it uses index 2. Any other case goes to
        // showPicture, which calls setDynamicImageType again with an empty label for type 0,
        // replacing the label set just above.
        if (dynamic.category == 1 && !mediaList.isNullOrEmpty()) {
            showVideo(helper, dynamic.mediaList!![dynamic.mediaList!!.size - 1])
        } else {
            showPicture(helper, dynamic)
        }

        //用户信息
        dynamic.accountInfo?.let {
            val avatar = it.avatar
            // A null or empty avatar falls back to the default head drawable. Otherwise the value
            // goes through HttpConstance.getImgUrl before it is loaded, with the same default used
            // as placeholder and error image.
            if (avatar.isNullOrEmpty()) {
                helper.setImageResource(R.id.item_community_header, R.drawable.icon_head_default)
            } else {
                ImageLoader.loadCircle(
                    HttpConstance.getImgUrl(avatar),
                    helper.getView(R.id.item_community_header), context, R.drawable.icon_head_default, R.drawable.icon_head_default
                )
            }
            helper.setText(R.id.item_community_name, it.nickName)
            // The avatar and the nickname both open the author's personal home with the same
            // account id.
            helper.getView<ImageView>(R.id.item_community_header).clickWithTrigger(){
                //跳转个人主页
                navigatePersonHome(dynamic.accountInfo!!.id)
            }
            helper.getView<TextView>(R.id.item_community_name).clickWithTrigger(){
                //跳转个人主页
                navigatePersonHome(dynamic.accountInfo!!.id)
            }

            //车标
            showMotorLogo(helper.getView(R.id.item_community_motor_logo_recycler),it.modelDisplayName, it)
        }

        //用户本身信息
        ImageLoader.loadCircle(myHeader,helper.getView(R.id.item_community_my_header),context)

        //用户动态信息
        helper.setText(R.id.item_community_content, dynamic.content)
        // Both counts are shown as plain integers via toString, with no abbreviation.
        helper.setText(R.id.item_community_like, dynamic.praiseCount.toString())
        helper.setText(R.id.item_community_comment, dynamic.commentCount.toString())

        //显示地点信息和发布信息
        showLocation(helper,dynamic)

        //设置例赞和点赞方式
        val likeTextView = helper.getView<TextView>(R.id.item_community_like)
        // The icon is chosen from giveLike. Bounds must be set by hand because
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws a drawable only
        // inside its bounds.
        val drawable = AppCompatResources.getDrawable(
            context,
            if (dynamic.giveLike) R.drawable.icon_community_like else R.drawable.icon_community_unlike
        )
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        likeTextView.setCompoundDrawables(drawable, null, null, null)

        //显示关联话题
        val topicRecycler = helper.getView<RecyclerView>(R.id.item_community_topic_recycler)
        showTopic(topicRecycler,dynamic)

        val clubView = helper.getView<CustomTextView>(R.id.item_community_club)
        // The club label is shown with the club name when a club is present and hidden otherwise.
        dynamic.club?.let {
            clubView.text = it.name
            clubView.visibility = View.VISIBLE
        } ?: kotlin.run { clubView.visibility = View.GONE }


    }

    /**
     * Builds a line in the form "place · relative time". A non-blank destination wins over
     * address, and a blank value counts as missing. The location icon is set only when a place was
     * added and is cleared otherwise. For example, with a blank destination, an address "A" and a
     * set releaseTime, the text is "A · " followed by the relative time. With no place and no
     * releaseTime the view is hidden.
     */
    private fun showLocation(helper: BaseViewHolder, dynamic: DynamicSimple) {
        val builder = StringBuffer()
        val locationView = helper.getView<TextView>(R.id.item_community_location)
        val destination = dynamic.destination
        if (destination !=null && !destination.isBlank()){
            builder.append(dynamic.destination)
            val icon =
                AppCompatResources.getDrawable(context, R.drawable.ic_location2)
            icon?.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
            locationView.setCompoundDrawables(icon, null, null, null)
        }else{
            val address = dynamic.address
            if (address !=null && !address.isBlank()){
                builder.append(dynamic.address)
                val icon =
                    AppCompatResources.getDrawable(context, R.drawable.ic_location2)
                icon?.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                locationView.setCompoundDrawables(icon, null, null, null)
            }else{
                locationView.setCompoundDrawables(null, null, null, null)
            }
        }

        dynamic.releaseTime?.let {
            // The separator is added only when a place is already in the text, so a post with only
            // a time shows no leading dot.
            if (builder.isNotEmpty()){
                builder.append(" · ")
            }
            builder.append(TimeUtil.getCommunityDistanceNow(it))
        }
        if (builder.isEmpty()){
            helper.setVisible(R.id.item_community_location, false)
        }else{
            helper.setVisible(R.id.item_community_location, true).setText(R.id.item_community_location, builder.toString())
        }
    }

    /**
     * Hides the image grid, shows the video container and loads the cover from surfacePlot. The
     * container is sized by orientation: width <= height gives 230x306 dp, so 1080x1920 is treated
     * as portrait. A wider video, or one missing either dimension, gets 343x193 dp.
     */
    private fun showVideo(holder: BaseViewHolder, mediaBean: DynamicMediaBean) {
        val videoContainer = holder.getView<RelativeLayout>(R.id.item_community_video_container)
        val videoView = holder.getView<ImageView>(R.id.item_community_video_prepare)
        holder.getView<DynamicImageView>(R.id.item_community_topic_image).visibility = View.GONE

        videoContainer.visibility = View.VISIBLE
        ImageLoader.load(mediaBean.surfacePlot, videoView, context)

        val layoutParams = videoContainer.layoutParams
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
        // Assigning the params back makes the container lay itself out with the new size.
        videoContainer.layoutParams = layoutParams
    }

    /**
     * The reverse of showVideo: shows the image grid and hides the video container, so a recycled
     * holder never shows both.
     */
    private fun showPicture(holder: BaseViewHolder, item: DynamicSimple) {
        val dynamicImageView = holder.getView<DynamicImageView>(R.id.item_community_topic_image)
        val videoContainer = holder.getView<RelativeLayout>(R.id.item_community_video_container)

        dynamicImageView.visibility = View.VISIBLE
        videoContainer.visibility = View.GONE
        //创建item的每一条动态轨迹类型是,动态还是轨迹
        dynamicImageView.setDynamicImageType(getImageList(item),type = if (item.type == 0) "" else "轨迹")
    }

    /**
     * Collects imgUrl from each media entry in list order. A null or empty mediaList yields an
     * empty list.
     */
    private fun getImageList(dynamic: DynamicSimple): MutableList<String> {
        val imageList = mutableListOf<String>()
        if (!dynamic.mediaList.isNullOrEmpty()) {
            dynamic.mediaList!!.forEach {
                imageList.add(it.imgUrl)
            }
        }
        return imageList
    }


    /**
     * Adds one TextView of a single line, ending in an ellipsis, that reads "name: comment". The
     * span runs from 0 to name.length + 1, so it colours the name and its colon; for name "ab" it
     * covers "ab:", and the rest keeps font_bold.
     */
    private fun setComment(name: String, comment: String, linearLayout: LinearLayout) {
        val commentView = TextView(context)
        commentView.setTextColor(ContextCompat.getColor(context,R.color.font_bold))
        commentView.textSize = 12f
        commentView.maxLines = 1
        commentView.setLineSpacing(0f, 1.2f)
        commentView.ellipsize = TextUtils.TruncateAt.END
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, SizeUtils.dp2px(4), 0, 0)
        commentView.layoutParams = params

        val combine = SpannableString("$name: $comment")
        combine.setSpan(ForegroundColorSpan(ContextCompat.getColor(context,R.color.font_light)),0, name.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        commentView.text = combine
        linearLayout.addView(commentView)
    }

    /**
     * The author's id is passed to PersonalHomeActivity under the "accountId" extra.
     */
    private fun navigatePersonHome(accountId:String){
        val intent=Intent(context,PersonalHomeActivity::class.java)
        intent.putExtra("accountId",accountId)
        context.startActivity(intent)
    }

    /**
     * Forwards to MotorLogoAdapter.showMotorLogo with the list passed in as logo (convert passes
     * modelDisplayName) and with the account's official flag.
     */
    private fun showMotorLogo(
        logoRecyclerView: RecyclerView,
        logo: List<MotorLogo>?,
        accountInfo: DynamicAccountInfo
    ) {
        MotorLogoAdapter.showMotorLogo(logoRecyclerView, logo, accountInfo.isOfficialAccount())
    }

    /**
     * Hides the topic list when getTopicActivityList is empty. Otherwise the adapter and
     * TopicLayoutManager, with auto-measure turned on, are created once per recycler, and each
     * bind only replaces the list.
     */
    private fun showTopic(
        topicRecycler: RecyclerView,
        dynamic: DynamicSimple
    ) {
        if (dynamic.getTopicActivityList().isEmpty()){
            topicRecycler.visibility = View.GONE
        }else{
            topicRecycler.visibility = View.VISIBLE
            if (topicRecycler.adapter == null){
                val adapter = DynamicTopicAdapter()
                val layoutManager = TopicLayoutManager()
                layoutManager.isAutoMeasureEnabled = true
                topicRecycler.adapter = adapter
                topicRecycler.layoutManager = layoutManager

                adapter.setOnItemClickListener { _, _, position ->
                    val itemData = adapter.data[position] as Topic
                    // A topic of type -1 opens its url in ComWebActivity. Any other type opens
                    // TopicDetailActivity with the topic id, as a string, under the "topicId"
                    // extra.
                    if (itemData.type == -1){
                        ComWebActivity.start(context,itemData.url!!)
                    }else{
                        val intent = Intent(context,TopicDetailActivity::class.java)
                        intent.putExtra("topicId",adapter.getItem(position).id.toString())
                        context.startActivity(intent)
                    }
                }

            }
            (topicRecycler.adapter as DynamicTopicAdapter).setList(dynamic.getTopicActivityList())
        }
    }
}
