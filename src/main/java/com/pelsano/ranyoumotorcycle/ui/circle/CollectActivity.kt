/*
 * Hosts two collection fragments, one for tracks and one for activities, in a ViewPager2 with a
 * MagicIndicator tab strip above it. Callers choose the opening tab through the "type" extra that
 * start puts on the intent. dynamicUI builds the fragments and the adapter, wires up the indicator
 * and then selects the page. A page-change callback forwards the pager's scroll and selection
 * events to the indicator so the tab line follows swipes, while tapping a title moves the pager.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Context
import android.content.Intent
import android.graphics.Color

import androidx.core.content.ContextCompat
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.view_model.my.SocialContactVM

import kotlinx.android.synthetic.main.collect_activity.*

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class CollectActivity : BaseActivity<SocialContactVM>(){
    companion object{
        /**
         * Values for the "type" extra; dynamicUI maps them to pager positions 0 and 1.
         */
        const val TYPE_TRACK = 1
        const val TYPE_ACTIVITY = 2

        fun start(context: Context,intSelect:Int){
            val i = Intent(context, CollectActivity::class.java)
            i.putExtra("type",intSelect)
            context.startActivity(i)
        }
    }
    /**
     * Built once in dynamicUI and returned as-is by the adapter, so each page always shows the
     * same fragment instance.
     */
    lateinit var listFrg: Array<CollectFragment>
    var mAdapter: FragmentStateAdapter? = null

    override fun dynamicUI() {
        super.dynamicUI()
        magicIndicator.setBackgroundColor(ContextCompat.getColor(this@CollectActivity, R.color.bgColor))
        listFrg = arrayOf(
            CollectFragment.getInstance(CollectFragment.TYPE_TRACK),
            CollectFragment.getInstance(CollectFragment.TYPE_ACTIVITY)
        )
        val frgCollectFragment = listFrg
        // The limit equals the page count (2), so both fragments stay attached once they are
        // created.
        viewPager.offscreenPageLimit = frgCollectFragment.size
        mAdapter = object : FragmentStateAdapter(this@CollectActivity) {
            override fun getItemCount(): Int {
                return listFrg.size
            }

            // Hands back the prebuilt instance instead of creating a new fragment on each call.
            override fun createFragment(position: Int): CollectFragment {
                return listFrg[position]
            }
        }
        viewPager.adapter = mAdapter
        // A missing extra gives 0, which matches neither constant, so the pager stays on its
        // default first page.
        val type = intent.getIntExtra("type",0)
        // initIndicator registers the page callback, so calling it before setCurrentItem lets a
        // jump to page 1 reach the indicator.
        initIndicator()
        if(type == TYPE_TRACK){
            viewPager.setCurrentItem(0,false)
        }else if(type == TYPE_ACTIVITY){
            viewPager.setCurrentItem(1,false)
        }
    }

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }
    }

    private fun initIndicator() {
        // Titles are indexed by page position and must keep the same order and count as listFrg.
        val frgTitle = arrayOf("收藏的轨迹", "收藏的活动")
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = frgTitle[index]
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.setOnClickListener { viewPager.currentItem = index }
                simplePagerTitleView.normalColor = Color.parseColor("#666F7E")
                simplePagerTitleView.selectedColor = Color.WHITE
                return simplePagerTitleView
            }

            override fun getCount(): Int {
                return frgTitle.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    setColors(Color.parseColor("#12E7EE"))
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                }
            }
        }
        // Adjust mode spreads the titles evenly across the width of the strip.
        commonNavigator.isAdjustMode = true
        magicIndicator.navigator = commonNavigator

        // Each ViewPager2 event is relayed to the indicator so its selection and line position
        // track the pager.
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

    override fun getContentId(): Int {
        return R.layout.collect_activity
    }
}
