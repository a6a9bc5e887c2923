/*
 * Shows campaign lists in a ViewPager2 whose pages depend on the "isMapEnter" extra: a single
 * all-campaigns page when it is 2, three tabs (all, joined, posted) with a MagicIndicator strip
 * when it is -1, and a single joined page for any other value. The companion start launches the
 * screen for a result and passes the "type" and "isMapEnter" extras. dynamicUI reads those extras,
 * builds listFrg, installs the adapter, and calls initIndicator before choosing the first page.
 * After the post screen returns, onActivityResult refreshes the posted tab in three-tab mode.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.view_model.my.SuggestVM

import kotlinx.android.synthetic.main.circle_campaign_activity.*

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class CircleCampaignActivity : BaseActivity<SuggestVM>() {
    companion object {
        /**
         * These values double as page indexes in three-tab mode, so TYPE_POST (2) is both a list
         * type and the third tab's position.
         */
        const val TYPE_ALL = 0 //全部活动
        const val TYPE_APPLY = 1 //我参加的
        const val TYPE_POST = 2 //我发布的

        /**
         * Request code that start uses when it launches this screen for a result.
         */
        val SELECT_ACTIVITY = 15132

        fun start(
            context: Activity,
            intSelect: Int,
            isMapEnter: Int = -1
        ) {
            val intent = Intent(context, CircleCampaignActivity::class.java)
            //0是全部活动，1是我参加的，2是我发布的
            intent.putExtra("type", intSelect)
            // Defaults to -1, so a caller that omits it gets the three-tab layout.
            intent.putExtra("isMapEnter", isMapEnter)
            context.startActivityForResult(
                intent,
                SELECT_ACTIVITY
            )
        }
    }

    /**
     * Pages in display order, built once in dynamicUI; each page's position in the pager is its
     * index here.
     */
    lateinit var listFrg: Array<CircleCampaignFragment>
    /**
     * Instance field with the same value as the companion constant; inside the class, the post
     * button's request uses this field.
     */
    val SELECT_ACTIVITY = 15132

    //-1 全部活动，2地图活动，其他为我参加的
    var isMapEnter = -1

    override fun dynamicUI() {
        super.dynamicUI()
        isMapEnter = intent.getIntExtra("isMapEnter", -1)

        tvTitle.text = "精彩活动"
        // For example, isMapEnter 5 falls into else and yields one joined page, while 2 yields one
        // all-campaigns page carrying the map flag.
        listFrg = when (isMapEnter) {
            2 -> {
                arrayOf(
                    CircleCampaignFragment.getInstance(
                        CircleCampaignFragment.TYPE_ALL,
                        isMapEnter
                    )
                )
            }
            -1 -> {
                arrayOf(
                    CircleCampaignFragment.getInstance(CircleCampaignFragment.TYPE_ALL),
                    CircleCampaignFragment.getInstance(CircleCampaignFragment.TYPE_APPLY),
                    CircleCampaignFragment.getInstance(CircleCampaignFragment.TYPE_POST)
                )
            }
            else -> {
                // The joined-only mode offers no way to post.
                ivPost.visibility = View.GONE
                arrayOf(
                    CircleCampaignFragment.getInstance(
                        CircleCampaignFragment.TYPE_APPLY,
                        isMapEnter
                    )
                )
            }
        }


        // A limit equal to the page count keeps every page alive while swiping instead of
        // recreating it.
        viewPager.offscreenPageLimit = listFrg.size
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return listFrg.size
            }

            // Hands back the prebuilt instance at that position rather than constructing a new
            // fragment.
            override fun createFragment(position: Int): CircleCampaignFragment {
                return listFrg[position]
            }
        }

        // Missing or unknown values fall to else and open page 0.
        val type = intent.getIntExtra("type", 0)
        // Runs before setCurrentItem so the indicator's page callback is already registered; with
        // type 2 the strip then moves to its third title without animation.
        initIndicator()
        when (type) {
            TYPE_APPLY -> {
                viewPager.setCurrentItem(TYPE_APPLY, false)
            }
            TYPE_POST -> {
                viewPager.setCurrentItem(TYPE_POST, false)
            }
            else -> {
                viewPager.setCurrentItem(TYPE_ALL, false)
            }
        }
    }

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger { onBackPressed() }
        // Uses startActivityForResult so that returning from the post screen reaches
        // onActivityResult and refreshes the posted list.
        ivPost.clickWithTrigger {
            startActivityForResult(
                Intent(this, CirclePostEventActivity::class.java),
                SELECT_ACTIVITY
            )
        }
    }

    /**
     * Runs for every returning request; resultCode and requestCode are not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (viewPager.adapter is FragmentStateAdapter) {
            // The single-page modes have no posted tab to refresh.
            if (isMapEnter != -1) {
                return
            }
            // The adapter registers each page fragment under the tag "f" + item id, so this reaches
            // the attached third tab's fragment, also after recreation; it only runs when isMapEnter
            // is -1, the only mode where listFrg holds three entries and index 2 exists.
            val activeFrg = supportFragmentManager.findFragmentByTag("f$TYPE_POST")
            if (activeFrg is CircleCampaignFragment) {
                activeFrg.refresh()
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.circle_campaign_activity
    }

    private fun initIndicator() {
        // Single-page modes reuse the title bar for the one page name and hide the tab strip, so
        // no navigator or page callback is attached.
        if (isMapEnter == 2) {
            val titles = arrayOf("全部活动")
            tvTitle.text = titles[TYPE_ALL]
            magicIndicator.visibility = View.GONE
            return
        } else if (isMapEnter != -1) {
            val titles = arrayOf("我参加的活动")
            tvTitle.text = titles[TYPE_ALL]
            magicIndicator.visibility = View.GONE
            return
        }


        val titles = arrayOf("全部活动", "我参加的活动", "我发布的活动")
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the three titles evenly across the strip's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 14f
                // Tapping a title switches pages; the swipe callback registered below then moves
                // the highlight.
                simplePagerTitleView.setOnClickListener {
                    viewPager.currentItem = index
                }
                // Unselected titles are grey; the selected title is white.
                simplePagerTitleView.normalColor = Color.parseColor("#666F7E")
                simplePagerTitleView.selectedColor = Color.WHITE
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                val typeA = Color.parseColor("#12E7EE")
                indicator.setColors(typeA)
                indicator.mode = 1

                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // Passes every ViewPager2 scroll, state and selection event on to magicIndicator, so the
        // line and the title colours follow swipes as well as taps.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                magicIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                magicIndicator.onPageSelected(position)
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
