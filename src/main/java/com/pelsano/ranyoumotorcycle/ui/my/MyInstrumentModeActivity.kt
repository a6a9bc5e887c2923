/*
 * Shows one instrument-mode page in a ViewPager2 and wires a MagicIndicator tab strip to it.
 * dynamicUI sets the title and builds the indicator through initIndicator. It then installs a
 * FragmentStateAdapter over a fixed array that holds one InstrumentModeFragment. The indicator is
 * hidden, but its navigator and the pager's page-change callback are still set up, so tab taps
 * move the pager and pager movement is passed on to the indicator. Only the back button is handled
 * as a click.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.baselib.ext.clickWithTrigger
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import com.pelsano.ranyoumotorcycle.R

class MyInstrumentModeActivity : BaseActivity<BaseViewModel<IBaseView>>() {
    override fun getContentId(): Int {
        return R.layout.my_instrument_mode_activity
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun dynamicUI() {
        super.dynamicUI()
        findViewById<TextView>(R.id.tvTitle).setText("车机仪表模式")
        initIndicator()
        // The fragment is built once, here, and the adapter hands out that same instance. The page
        // count is the array size, which is one.
        val fragments = arrayOf(
            InstrumentModeFragment()
        )
        findViewById<ViewPager2>(R.id.viewPager).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return fragments.size
                }

                // Position runs from 0 to getItemCount minus one, so with one fragment only index
                // 0 is ever asked for.
                override fun createFragment(position: Int): InstrumentModeFragment {
                    return fragments[position]
                }
            }
    }

    override fun initClick() {
        super.initClick()
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger() {
            onBackPressed()
        }
    }

    private fun initIndicator() {
        // The strip is hidden, yet everything below still configures it, so making it visible
        // needs no other change.
        findViewById<MagicIndicator>(R.id.magicIndicator).visibility = View.GONE
        // getCount takes its value from this array. Each tab index is also used as a pager index,
        // so the titles must line up one-to-one with the fragments array.
        val ss = arrayOf(
            "仪表模式"
        )
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return ss.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                titleView.text = ss[index]
                titleView.textSize = 15f
                // A tab tap jumps the pager to the page with the same index.
                titleView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.viewPager).currentItem = index
                }
                // Unselected titles are drawn grey and the selected one white.
                titleView.normalColor = Color.parseColor("#666F7E")
                titleView.selectedColor = Color.parseColor("#FFFFFF")
                return titleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(Color.parseColor("#12E7EE"))
                // MODE_EXACTLY draws the line at the fixed width set below instead of matching the
                // title width. Here 44 dp is turned into pixels for the current screen density.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setLineWidth(UIUtil.dip2px(context, 44.0).toFloat())
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        // The pager is not bound to the indicator automatically here. Each of the three page
        // callbacks is passed on by hand so the tab highlight and the line follow the pager.
        findViewById<ViewPager2>(R.id.viewPager)
            .registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    findViewById<MagicIndicator>(R.id.magicIndicator)
                        .onPageScrollStateChanged(state)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    findViewById<MagicIndicator>(R.id.magicIndicator)
                        .onPageSelected(position)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(
                        position,
                        positionOffset,
                        positionOffsetPixels
                    )
                    // The scroll offsets are passed unchanged, so during a swipe the line can sit
                    // part way between two tabs.
                    findViewById<MagicIndicator>(R.id.magicIndicator)
                        .onPageScrolled(
                            position, positionOffset,
                            positionOffsetPixels
                        )
                }
            })

    }
}
