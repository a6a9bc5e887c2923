/*
 * Shows a riding leaderboard with four categories: max distance, max speed, average speed and max
 * lean angle. Each category is a RidingRankingFragment in a ViewPager2, linked to a MagicIndicator
 * tab strip. The activity asks the view model for the user's own rankings in loadData and refresh,
 * and the results come back through IRankingView callbacks. returnMyRankingData caches one
 * MyRanking per category, and returnMaxRankingData writes each category's top value into its
 * header label. selectChange reads the cached ranking for the visible page (nowPage) to fill the
 * status and rank texts, so it runs again after each data callback and each page change.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.SpanUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.MaxRanking
import com.pelsano.ranyoumotorcycle.beans.MyRanking
import com.pelsano.ranyoumotorcycle.beans.RankingBean
import com.pelsano.ranyoumotorcycle.contracview.IRankingView
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.TrackVM
import kotlinx.android.synthetic.main.circle_riding_ranking_activity.*
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class RidingRankingActivity : BaseActivity<TrackVM>(), IRankingView {
    /**
     * The four cached rankings stay null until returnMyRankingData sees a matching rankingType,
     * and selectChange shows zero and "--" while they are null.
     */
    private var myMaxKmRanking: MyRanking? = null
    private var myMaxSpeedRanking: MyRanking? = null
    private var myAvSpeedRanking: MyRanking? = null
    private var myAngleRanking: MyRanking? = null
    /**
     * Index of the visible page, 0 to 3 in tab order; onPageSelected updates it.
     */
    private var nowPage = 0
    override fun getContentId(): Int = R.layout.circle_riding_ranking_activity

    override fun dynamicUI() {
        super.dynamicUI()
        tvTitle.text = "骑行排行"
        // This order must match the titles in initIndicator and the when branches in selectChange:
        // 0 distance, 1 max speed, 2 average speed, 3 angle.
        val tabs = arrayOf(
            RidingRankingFragment.getInstance(RidingRankingFragment.TYPE_MAX_DISCANCE),
            RidingRankingFragment.getInstance(RidingRankingFragment.TYPE_MAX_SPEED),
            RidingRankingFragment.getInstance(RidingRankingFragment.TYPE_SPEED),
            RidingRankingFragment.getInstance(RidingRankingFragment.TYPE_ANG)
        )
        // With four pages and a limit of 4, every page is kept alive rather than recreated when
        // swiped away.
        viewPager.offscreenPageLimit = 4
        // createFragment hands back the instances prebuilt in tabs instead of making new ones.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return tabs.size
            }

            override fun createFragment(position: Int): RidingRankingFragment {
                return tabs[position]
            }
        }
        ImageLoader.loadCircle(HttpConstance.getImgUrl(SpUtil.getHeaderUrl()), ivHeader, this)
        tvName.text = SpUtil.getNickNamee()
        //默认键值为0
        tabName(tvMaxKm, "0", "km")
        tabName(tvMaxSpeed, "0", "km/h")
        tabName(tvAvSpeed, "0", "km/h")
        // The degree sign is part of the value text, so it is not shrunk like the km units.
        tabName(tvAngle, "0°", null)
        initIndicator()
        // nowPage is still 0 here, so the first tab shows "0km" and "--" until ranking data
        // arrives.
        selectChange(nowPage)
    }

    override fun loadData() {
        super.loadData()
        // Only the user's own ranking is requested here; the result comes back through
        // returnMyRankingData.
        mViewModel?.findMyRanking()
    }

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }

        // Opens the current user's dynamic page, passing id, nickname, signature and avatar read
        // from SpUtil.
        ivHeader.clickWithTrigger {
            startActivity(
                Intent(this, CircleDynamicActivity::class.java)
                    .putExtra("aid", SpUtil.getUserId().toLong())
                    .putExtra("nickName", SpUtil.getNickNamee())
                    .putExtra(
                        "signature",
                        SpUtil.getSignature()
                    )
                    .putExtra("avatar", SpUtil.getLoginBean().accountInfo?.avatar)
            )
        }
    }

    /**
     * Left empty, so per-category ranking data delivered here is ignored by this screen.
     */
    override fun returnRankingData(rankingBean: RankingBean?, type: String) {

    }

    /**
     * Public so other code can reload; it makes the same request as loadData.
     */
    fun refresh() {
        mViewModel?.findMyRanking()
    }

    /**
     * Only positions 0 to 3 change anything; another value leaves both texts as they were.
     */
    private fun selectChange(position: Int) {
        when (position) {
            0 -> {
                if (myMaxKmRanking != null) {
                    // Distance is scaled by 1/1000 before the km suffix, so a stored 12000 reads
                    // as 12 km.
                    tvCurrentSate.text = "${myMaxKmRanking!!.pankingValue / 1000}km"
                    tvNum.text = "排名:${myMaxKmRanking!!.rankingNo}"
                } else {
                    tvCurrentSate.text = "0km"
                    tvNum.text = "--"
                }
            }
            1 -> {
                if (myMaxSpeedRanking != null) {
                    tvCurrentSate.text = "${myMaxSpeedRanking!!.pankingValue}km/h"
                    tvNum.text = "排名:${myMaxSpeedRanking!!.rankingNo}"
                } else {
                    tvCurrentSate.text = "0km/h"
                    tvNum.text = "--"
                }
            }
            2 -> {
                if (myAvSpeedRanking != null) {
                    tvCurrentSate.text = "${myAvSpeedRanking!!.pankingValue}km/h"
                    tvNum.text = "排名:${myAvSpeedRanking!!.rankingNo}"
                } else {
                    tvCurrentSate.text = "0km/h"
                    tvNum.text = "--"
                }
            }
            3 -> {
                if (myAngleRanking != null) {
                    tvCurrentSate.text = "${myAngleRanking!!.pankingValue}°"
                    tvNum.text = "排名:${myAngleRanking!!.rankingNo}"
                } else {
                    tvCurrentSate.text = "0°"
                    tvNum.text = "--"
                }
            }
        }
    }

    /**
     * A null or empty list leaves the header labels at the defaults set in dynamicUI. Unknown
     * rankingType values are skipped, and if two entries share a type the later one wins.
     */
    override fun returnMaxRankingData(maxRankingList: List<MaxRanking>?) {
        if (!maxRankingList.isNullOrEmpty()) {
            for (it in maxRankingList!!) {
                if (it.rankingType == RidingRankingFragment.TYPE_MAX_DISCANCE) {
                    // Same 1/1000 scaling as in selectChange, so the header and the status text
                    // agree on distance.
                    tabName(tvMaxKm, "${it.pankingValue / 1000}", "km")
                } else if (it.rankingType == RidingRankingFragment.TYPE_MAX_SPEED) {
                    tabName(tvMaxSpeed, "${it.pankingValue}", "km/h")
                } else if (it.rankingType == RidingRankingFragment.TYPE_SPEED) {
                    tabName(tvAvSpeed, "${it.pankingValue}", "km/h")
                } else if (it.rankingType == RidingRankingFragment.TYPE_ANG) {
                    tabName(tvAngle, "${it.pankingValue}°", null)
                }
            }
        }
    }

    /**
     * Cached rankings are never cleared, so a category missing from a later response keeps its
     * earlier value. A null list skips caching, but the visible page is still redrawn.
     */
    override fun returnMyRankingData(myRankingList: List<MyRanking>?) {
        myRankingList?.let {
            for (it in myRankingList) {
                // Null entries are skipped; a later entry of the same type overwrites an earlier
                // one.
                if (it == null) continue
                if (it.rankingType == RidingRankingFragment.TYPE_MAX_DISCANCE) {
                    myMaxKmRanking = it
                } else if (it.rankingType == RidingRankingFragment.TYPE_MAX_SPEED) {
                    myMaxSpeedRanking = it
                } else if (it.rankingType == RidingRankingFragment.TYPE_SPEED) {
                    myAvSpeedRanking = it
                } else if (it.rankingType == RidingRankingFragment.TYPE_ANG) {
                    myAngleRanking = it
                }
            }
        }
        // Uses nowPage so the refresh targets whichever tab is visible when the data arrives.
        selectChange(nowPage)
    }

    /**
     * Builds a span with the value at normal size and, when type is given, the unit at 10 sp.
     * SpanUtils.with(tv).create() writes the result straight into tv.
     */
    private fun tabName(tv: TextView, tab: String, type: String?) {
        var tab = SpanUtils.with(tv)
            .append(tab)
        if (type != null) {
            tab.append(type).setFontSize(10, true)
        }
        tab.create()
    }

    private fun initIndicator() {
        val titles = arrayOf("最大里程", "最高速度", "平均速度", "最大倾角")
        val commonNavigator = CommonNavigator(this)

        // Adjust mode spreads the four titles evenly across the strip width.
        commonNavigator.isAdjustMode = true

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = titles[index]//显示的文字
                simplePagerTitleView.textSize = 12f
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Clicking a title only moves the pager; onPageSelected then updates the
                        // indicator and the status texts.
                        viewPager.currentItem = index
                    }
                })
                simplePagerTitleView.normalColor = Color.parseColor("#666F7E")
                simplePagerTitleView.selectedColor = Color.WHITE
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(Color.parseColor("#12E7EE"))
                // MODE_EXACTLY with the lineWidth below fixes the underline at 44 dp whatever the
                // title width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = UIUtil.dip2px(context, 44.0).toFloat()
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // The ViewPager2 callbacks are forwarded by hand, since the indicator moves only through
        // these calls.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                magicIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                magicIndicator.onPageSelected(position)
                // selectChange takes the new position directly, so nowPage being set on the next
                // line does not change what is shown.
                selectChange(position)
                nowPage = position
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        })
    }
}
