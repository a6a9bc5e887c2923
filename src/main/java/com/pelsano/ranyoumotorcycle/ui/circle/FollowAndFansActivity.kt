/*
 * Shows the follow and fans lists as two swipeable pages under a tab strip. Callers open it
 * through start with an int "type" extra. dynamicUI builds the two fragments and the adapter,
 * wires the tab strip in initIndicator, then reads the extra to choose the first page. Pager and
 * tab strip stay in step both ways: tapping a title moves the pager, and a page-change callback
 * passes every pager event on to the tab strip.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.view_model.my.SocialContactVM

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 关注和粉丝的页面
 */
class FollowAndFansActivity : BaseActivity<SocialContactVM>() {
    /**
     * Set in dynamicUI; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var listFrg: Array<FollowAndFansFragment>

    companion object {
         // Values for the "type" extra; 0 and 1 are also the page indexes, follow first, fans
         // second.
         const val TYPE_FOLLOW = 0
         const val TYPE_FANS = 1

        // intSelect should be TYPE_FOLLOW or TYPE_FANS; any other value matches neither branch in
        // dynamicUI, so no page is chosen and the pager stays at its default.
        fun start(context: Context, intSelect: Int) {
            val intent = Intent(context, FollowAndFansActivity::class.java)
            intent.putExtra("type", intSelect)
            context.startActivity(intent)
        }
    }

    var mAdapter: FragmentStateAdapter? = null

    override fun dynamicUI() {
        super.dynamicUI()
        findViewById<MagicIndicator>(R.id.magicIndicator).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.bgColor
            )
        )


        listFrg = arrayOf(
            FollowAndFansFragment.getInstance(FollowAndFansFragment.TYPE_FOLLOW),
            FollowAndFansFragment.getInstance(FollowAndFansFragment.TYPE_FANS)
        )

        findViewById<ViewPager2>(R.id.viewPager).apply {
            // A limit equal to the page count (2) keeps both pages within range, so the page not
            // on screen stays created too.
            offscreenPageLimit = listFrg.size
        }
        // Pages come straight from listFrg by position, so page count and order follow that array.
        mAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = listFrg.size
            override fun createFragment(position: Int): FollowAndFansFragment {
                return listFrg[position]
            }
        }
        findViewById<ViewPager2>(R.id.viewPager).adapter = mAdapter
        // If the extra is missing it defaults to 0, which opens the follow page.
        var type = intent.getIntExtra("type", 0)
        // The page-change callback is registered before the jump below, so the indicator is
        // already listening when the starting page is set.
        initIndicator()

        if (type == TYPE_FOLLOW) {
            // false jumps to the page without a scroll animation.
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0, false)
        } else if (type == TYPE_FANS) {
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
        }
    }

    override fun initClick() {
        super.initClick()
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
            onBackPressed()
        }
    }

    private fun initIndicator() {
        // Title order must match listFrg: index 0 is follow and index 1 is fans.
        val mTitles = arrayOf("关注", "粉丝")
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles across the strip width instead of letting them scroll.
        commonNavigator.setAdjustMode(true)

        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = mTitles[index]
                simplePagerTitleView.textSize = 16F

                // A tap only changes the pager's page; the callback registered below then updates
                // the indicator.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.viewPager).currentItem = index
                }
                // Titles not selected are drawn grey, and the selected one is drawn white.
                simplePagerTitleView.normalColor = Color.parseColor("#666F7E")
                simplePagerTitleView.selectedColor = Color.WHITE
                return simplePagerTitleView
            }

            override fun getCount(): Int = mTitles.size

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(Color.parseColor("#12E7EE"))
                // The underline width follows the width of the title text.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }

        })

        findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        // The tab strip gets no pager events by itself, so all three callbacks pass scroll state,
        // selection and offset on to it.
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                findViewById<MagicIndicator>(R.id.magicIndicator).onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                findViewById<MagicIndicator>(R.id.magicIndicator).onPageSelected(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                findViewById<MagicIndicator>(R.id.magicIndicator).onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }
        })
    }

    override fun getContentId(): Int {
        // This layout must hold the magicIndicator, viewPager and ivBack views that the methods
        // above look up.
        return R.layout.followd_fans_detailactivity
    }

}
