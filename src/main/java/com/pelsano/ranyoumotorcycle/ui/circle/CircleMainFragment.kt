/*
 * Runs a ride-community home screen: a banner carousel above a list that switches between
 * recommended posts, posts from followed users and a topic list. loadData asks the view model for
 * banners and the first recommend page, and registers for social callbacks. Results come back
 * through resultData, keyed by a type string; they fill the banner, replace or append list pages,
 * draw the followed-avatar pile, or open a detail screen. Tab clicks go through changeNowType and
 * pull-to-refresh resets to page 1; both end in getDateByNowType, which reads mNowType, nowPage
 * and mNowFollowedId to pick the request to send. Like callbacks update the praise count of a
 * matching row in place.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager2.widget.MarginPageTransformer

import com.pelsano.baselib.base.BaseFragment
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.baselib.utils.SpanUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.CircledMainAdapter
import com.pelsano.ranyoumotorcycle.adapter.circle.CireHomeAdaper
import com.pelsano.ranyoumotorcycle.adapter.circle.TopicAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.ActivityInfo
import com.pelsano.ranyoumotorcycle.beans.Banner
import com.pelsano.ranyoumotorcycle.beans.CirleBannerBean
import com.pelsano.ranyoumotorcycle.beans.DynamicItem
import com.pelsano.ranyoumotorcycle.beans.FollowAndFansBean
import com.pelsano.ranyoumotorcycle.beans.Recommend
import com.pelsano.ranyoumotorcycle.beans.RecommendBean
import com.pelsano.ranyoumotorcycle.beans.TraceInfo
import com.pelsano.ranyoumotorcycle.ui.common.WebActivity
import com.pelsano.ranyoumotorcycle.widget.NumIndicator
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.PersonDataVM
import com.pelsano.ranyoumotorcycle.view_model.my.SocialContactVM
import com.pelsano.ranyoumotorcycle.view_model.my.SuggestVM
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.circle_main_fragment.*

class CircleMainFragment : BaseFragment<SuggestVM>(), PersonDataVM.CircleRangeCallback,
    SocialContactVM.returnSocialState {

    // Shared by the recommend and followed tabs, and the row list that likeState searches.
    var listAdaper: CireHomeAdaper? = null
    var bannerAdaper: CircledMainAdapter? = null
    var mTopicAdapter: TopicAdapter? = null
    // Selected tab: 0 recommend, 1 followed, 2 topic. getDateByNowType switches on it, and
    // changeNowType ignores a click on the tab already selected.
    var mNowType = 0
    // Holds total from the last RecommendBean and is reset to 0 on each tab switch.
    var totalSize = 0
    // One-based page index sent with the recommend requests; refresh and tab switches set it back
    // to 1.
    var nowPage = 1
    // Passed as the filter to findRecommendByFollowe when the followed tab loads.
    var mNowFollowedId: Long = -1
    override fun getContentId(): Int = R.layout.circle_main_fragment
    var mFollowedInfo: FollowAndFansBean? = null
    // The list starts on the two-column recommend adapter, which matches the initial mNowType of
    // 0.
    override fun dynamicUI() {
        super.dynamicUI()
        initBanner()
        listAdaper = CireHomeAdaper()
        mTopicAdapter = TopicAdapter()
        rv.adapter = listAdaper
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    //轮播图集合
    private var mCircleBannerBean: MutableList<Banner> = mutableListOf()
    // Registering with the SocialContactVM singleton is paired with the removal in onDestroy, so
    // the callback list does not keep the fragment after it is gone.
    override fun loadData() {
        super.loadData()
        mViewModel?.queryBanner()
        mViewModel?.findRecommend(nowPage)
        SocialContactVM.instance.addSociaStateCallbackList(this)
    }

    override fun onDestroy() {
        SocialContactVM.instance.removeSociaStateCallbackList(this)
        super.onDestroy()
    }

    // The checks below are independent: a result goes through each one whose type string or class
    // it matches, except where the avatar loop returns early.
    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        if (type == "QUERY_BANNER" && dt is CirleBannerBean) {
            // != goes through equals, so an equal list skips setDatas and the carousel is not
            // rebuilt on every refresh.
            if (mCircleBannerBean != dt.banner) {
                mCircleBannerBean = dt.banner
                banner.setDatas(mCircleBannerBean)
            }
        }

        // An empty or null page hides load-more. The placeholder is shown only when the page is
        // not a later page, so rows already loaded stay visible.
        if (dt is RecommendBean) {
            if (dt.lists.isNullOrEmpty()) {
                srl.setEnableLoadMore(false)
                if (type != "FIND_RECOMMEND_OTHER_PAGE") {
                    defaultImage.visibility = View.VISIBLE
                }
            } else {
                srl.setEnableLoadMore(true)
                defaultImage.visibility = View.GONE
            }
            totalSize = dt.total
            // A first page replaces the rows and a later page appends to them; any other type
            // string leaves the rows as they are, but the indicators are still stopped.
            when (type) {
                "FIND_RECOMMEND_FIRST_PAGE" -> {
                    listAdaper?.setList(dt.lists)
                }
                "FIND_RECOMMEND_OTHER_PAGE" -> {
                    listAdaper?.addData(dt.lists)
                }
            }
            // Both are finished because the same result answers either a refresh or a load-more.
            srl.finishLoadMore()
            srl.finishRefresh()
        }
        if (dt is FollowAndFansBean) {
            mFollowedInfo = dt
            tvFollowCount.text = "已关注${dt.total}位车友"
            // Old avatars are cleared first, so repeated follow results do not stack up in the
            // pile.
            pileLayout.removeAllViews()
            // Only the first four followed users get an avatar in the pile, however large total
            // is. The return leaves resultData, so none of the later when-branches run for this
            // result. If lists holds fewer entries than that, the missing ones get a null avatar.
            for (i in 0 until dt.total) {
                if (i >= 4) {
                    return
                }
                pileLayout.addUrl(HttpConstance.getImgUrl(dt.lists.getOrNull(i)?.avatar))
            }
        }
        // These results answer findRecommendDetail calls made from banner or item clicks, and each
        // one opens the matching detail screen.
        when (type) {
            "FIND_RECOMMEND_DETAIL_ACTIVITY" ->{
                if (dt is ActivityInfo) {
                    var intent = Intent(context,CircleCampaignDetailActivity::class.java)
                    intent.putExtra("activityInfo",dt)
                    startActivity(intent)
                }
            }
            "FIND_RECOMMEND_DETAIL_TRACK" ->{
                if (dt is TraceInfo) {
                    var intent = Intent(context,CircleShareDetailActivity::class.java)
                    intent.putExtra("traceInfo",dt)
                    startActivity(intent)
                }
            }
            "FIND_RECOMMEND_DETAIL_DYNAMIC"->{
                // A dynamic post is passed to its screen as separate extras, while activities and
                // tracks are passed as whole objects.
                if (dt is DynamicItem) {
                    var intent = Intent(context,CircleDynamicDetailActivity::class.java)
                    intent.putStringArrayListExtra("DynamicImg",dt.imgPaths)
                    intent.putExtra("DynamicId",dt.id)
                    intent.putExtra("DynamicContent",dt.content)
                    intent.putExtra("praiseCount",dt.praiseCount)
                    intent.putExtra("collectCount",dt.collectCount)
                    intent.putExtra("commentCount",dt.commentCount)
                    intent.putExtra("activityId",dt.activityId)
                    startActivity(intent)
                }
            }
        }
    }

    // Stops both indicators so a failed request does not leave the spinner running.
    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        srl.finishRefresh()
        srl.finishLoadMore()
    }

    // The range is read again on every resume, so a change made on another screen shows when the
    // user returns.
    override fun onResume() {
        super.onResume()
        tvCircleScope.text = "发现${SpUtil.getScope()}km的骑行趣事"
    }

    override fun initClick() {
        super.initClick()
        tvRanking.clickWithTrigger {
            startActivity(
                Intent(
                    context,
                    RidingRankingActivity::class.java
                )
            )
        }
        tvTrack.clickWithTrigger {
            startActivity(
                Intent(
                    context,
                    CircleShareListActivity::class.java
                )
            )
        }

        tvActivity.clickWithTrigger {
            startActivity(
                Intent(
                    context,
                    CircleCampaignActivity::class.java
                )
            )
        }

        tvDynamic.clickWithTrigger {
            startActivity(
                Intent(
                    context,
                    CircleDynamicListActivity::class.java
                )
            )
        }

        tvCircleScope.clickWithTrigger(block = CircleMainFragmentScopeClick(this))

        tvFriend.clickWithTrigger(block = CircleMainFragmentNearbyFriendsClick(this))
        // Banners with an empty URL do nothing. Type 1 opens the URL as a web page. Type 2 reads
        // activityUrl as a numeric id and requests detail type 1 for it.
        banner.setOnBannerListener(object : OnBannerListener<Banner> {
            override fun OnBannerClick(banner: Banner, position: Int) {
                if (TextUtils.isEmpty(banner.activityUrl)) {
                    return
                }
                if (banner.activityType == 1) {
                    WebActivity.start(context!!, banner.activityUrl, "")
                } else if (banner.activityType == 2) {
                    mViewModel?.findRecommendDetail(1, (banner.activityUrl).toLong())
                }
            }
        })
        // Only Recommend rows trigger a detail request, using the row's own type and id.
        listAdaper?.setOnItemClickListener { adapter, view, position ->
            var dt = adapter.getItem(position)
            if (dt is Recommend){
                mViewModel?.findRecommendDetail(dt.type,dt.id)
            }
        }
        // The page is reset before the fetch, so getDateByNowType asks for page 1 of the current
        // tab.
        srl.setOnRefreshListener {
            nowPage = 1
            mViewModel?.queryBanner()
            getDateByNowType()
        }
        srl.setOnLoadMoreListener(CircleMainFragmentLoadMoreListener(this))
        // Load-more starts off and is turned on by resultData once a non-empty page arrives.
        srl.setEnableLoadMore(false)
        tvRecommend.clickWithTrigger {
            changeNowType(0, tvRecommend)
            llFollowed.visibility = View.GONE
        }
        tvFollow.clickWithTrigger {
            changeNowType(1, tvFollow)
            llFollowed.visibility = View.VISIBLE
        }
        tvTopic.clickWithTrigger {
            changeNowType(2, tvTopic)
            llFollowed.visibility = View.GONE
            // No request runs for the topic tab, so the placeholder is hidden here instead of by
            // resultData.
            defaultImage.visibility = View.GONE
        }
        llFollowed.clickWithTrigger(
            block = CircleMainFragmentFollowedFilterClick(this)
        )
    }

    // The adapter and layout manager are set again on every call because the topic tab uses a
    // different adapter and a single column. Tabs 0 and 1 return to two columns.
    fun getDateByNowType() {
        when (mNowType) {
            0 -> {
                rv.adapter = listAdaper
                rv.layoutManager =
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                mViewModel?.findRecommend((nowPage))
            }
            1 -> {
                rv.adapter = listAdaper
                rv.layoutManager =
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                // The followed tab also asks for the followed-account data that fills the avatar
                // pile and the count label.
                mViewModel?.getFollowedAcount()
                mViewModel?.findRecommendByFollowe((nowPage), mNowFollowedId)
            }
            2 -> {
                rv.adapter = mTopicAdapter
                rv.layoutManager =
                    StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                // No request is sent for topics, so the indicators are closed after a 1000 ms
                // delay.
                srl.finishRefresh(1000)
                srl.finishLoadMore(1000)
            }
        }
    }

    // Resets all three tab labels to grey at 14, then gives the chosen label the accent colour,
    // size 18 and an underline drawable. It then resets paging and loads the new tab.
    private fun changeNowType(nowType: Int, nowTextView: TextView) {
        if (mNowType == nowType) {
            return
        }
        mNowType = nowType
        tvRecommend.setTextColor(ContextCompat.getColor(context!!, R.color.adb6c5))
        tvRecommend.textSize = 14f
        tvRecommend.setCompoundDrawables(null, null, null, null)

        tvFollow.setTextColor(ContextCompat.getColor(context!!, R.color.adb6c5))
        tvFollow.textSize = 14f
        tvFollow.setCompoundDrawables(null, null, null, null)

        tvTopic.setTextColor(ContextCompat.getColor(context!!, R.color.adb6c5))
        tvTopic.textSize = 14f
        tvTopic.setCompoundDrawables(null, null, null, null)

        nowTextView.setTextColor(ContextCompat.getColor(context!!, R.color._12E7EE))
        nowTextView.textSize = 18f
        val Drawable: Drawable = AppUtils.mAppContent.resources
            .getDrawable(R.drawable.bt_bottom_green, null)
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are set
        // to its intrinsic size first.
        Drawable.setBounds(0, 0, Drawable.intrinsicWidth, Drawable.intrinsicHeight)
        // Only the bottom slot is replaced; the label's existing start, top and end drawables are
        // passed back in.
        nowTextView.setCompoundDrawables(
            nowTextView.compoundDrawables[0], nowTextView.compoundDrawables[1],
            nowTextView.compoundDrawables[2], Drawable
        )

        nowPage = 1
        totalSize = 0

        if (mNowType == 0 || mNowType == 1) {
            // The rows of the previous tab are dropped so that the first page of the new tab does
            // not mix with them. The topic tab does not use this adapter.
            listAdaper?.data?.clear()
        }
        getDateByNowType()
    }

    // Reloads the current tab with the current nowPage, which this callback does not reset.
    override fun setCircleRangeSuccess(range: String) {
        tvCircleScope.text = "发现${range}km的骑行趣事"
        getDateByNowType()
    }



    private fun initBanner() {
        bannerAdaper = CircledMainAdapter(context!!)
        // The pager's inner RecyclerView gets 60 px side padding with clipping off, so
        // neighbouring banners show at the edges. The transformer adds a 10 px gap between pages.
        banner.getViewPager2()
            .getChildAt(0)
            .run { this as RecyclerView }
            .run {
                setPadding(60, 0, 60, 0)
                clipToPadding = false
            }
        banner.viewPager2.setPageTransformer(MarginPageTransformer(10))
        banner.setAdapter(bannerAdaper)
        banner.setIndicator(NumIndicator(requireContext()))
        banner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
    }

    // Builds an image, two blank lines, the title at size 14, and then the tip at size 12 in
    // tipColor, all in one TextView.
    private fun setMainContent(tv: TextView, img: Int, title: String, titleTip: String, tipColor: Int) {
        SpanUtils.with(tv)
            .appendImage(img)
            .appendLine("")
            .appendLine("")
            .appendLine(title)
            .setFontSize(14, true)
            .appendLine(titleTip)
            .setFontSize(12, true)
            .setForegroundColor(tipColor)
            .create()
    }

    //社交状态
    override fun likeState(
        isLike: Boolean,
        id: Long?,
        type: Int,
        isSuccess: Boolean,
        isControl: Boolean
    ) {
        // Only successful results with isControl set are applied. A row matches on id and on a
        // type that fits the callback type: activity to 1, track to 2, dynamic to 3. Example: a
        // like on dynamic id 7 skips a row with id 7 and type 2, then raises the count of a row
        // with id 7 and type 3 from 5 to 6. The loop stops at the first match.
        if (!isControl || !isSuccess) return
        for (i in listAdaper?.data?.indices!!) {
            if (id != null && listAdaper!!.data[i].id == id) {
                if (type == Constants.SOCIAL_LIKE_ACTIVITY && listAdaper!!.data[i].type != 1) {
                    continue
                }
                if (type == Constants.SOCIAL_LIKE_TRACK && listAdaper!!.data[i].type != 2) {
                    continue
                }
                if (type == Constants.SOCIAL_LIKE_DYNAMIC && listAdaper!!.data[i].type != 3) {
                    continue
                }
                if (isLike) {
                    listAdaper!!.data[i].praiseCount += 1
                } else {
                    listAdaper!!.data[i].praiseCount -= 1
                }
                // the item view is absent when the row is not currently bound
                var tvLiek = listAdaper?.getViewByPosition(i, R.id.tvLike) as? TextView
                tvLiek?.text = listAdaper!!.data[i].praiseCount.toString()
                break
            }
        }
    }

    // Collect changes leave the list unchanged.
    override fun collectState(
        isCollect: Boolean,
        id: Long?,
        type: Int,
        isSuccess: Boolean,
        isControl: Boolean
    ) {
    }


    // Comment changes leave the list unchanged.
    override fun commentState(
        isComment: Boolean,
        id: Long?,
        type: Int,
        isSuccess: Boolean,
        isControl: Boolean
    ) {

    }

}
