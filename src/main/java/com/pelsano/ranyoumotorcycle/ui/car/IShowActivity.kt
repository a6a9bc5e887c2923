/*
 * Hosts a tabbed settings screen for one motorcycle. dynamicUI takes the car id from a deep-link
 * query or an intent extra, and loadData requests the motor only when that id is non-empty. The
 * view model answers through getMotorInfo and getIShowConfigResult. The config result decides
 * which pages exist: each non-null section adds one IshowFragment and one title. After that,
 * initViewPage builds the ViewPager2 adapter from mFragment, and initIndicator links the tab
 * indicator to the pager. Pages and titles are added in the same order, so tab i always names page
 * i.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.adapter.tab.TitleNavigatorAdapter
import com.pelsano.ranyoumotorcycle.beans.car.IShowResultBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IShowView
import com.pelsano.ranyoumotorcycle.databinding.ActivityIshowBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.view_model.car.IShowVM
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 个性化设置
 */
class IShowActivity : BaseActivity<ActivityIshowBinding, IShowVM>(), IShowView {
    //车辆iD
    private var mMotorId: String = ""
    /**
     * Filled by getMotorInfo and left empty until a non-null motor arrives.
     */
    private var mPresetKey: String = ""
    private var mBleName: String = ""

    /**
     * Pages in display order, serving as the pager adapter's backing list; entries are only ever
     * appended.
     */
    internal var mFragment: MutableList<IshowFragment> = ArrayList()

    override fun initImmersionBar() {
        ImmersionBar.with(this, false).apply {
            transparentStatusBar()
            autoDarkModeEnable(true)
            statusBarDarkFont(true)
            statusBarView(mViewBinding.statusBar)
            init()
        }.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        val uri = intent.data
        if (uri != null) {
            // A blank or missing carId in the URI leaves mMotorId empty, so loadData skips the
            // request; extras are ignored whenever a URI exists.
            if (!uri.getQueryParameter("carId").isNullOrBlank()) {
                mMotorId = uri.getQueryParameter("carId")!!
            }
        } else {
            if (intent.hasExtra("carId")) {
                // The hasExtra check keeps the !! from running when the key is absent.
                mMotorId = intent.getStringExtra("carId")!!
            }
        }
    }

    override fun initClick() {
        super.initClick()

        mViewBinding.imageBack.clickWithTrigger {
            finish()
        }
    }

    private fun initIndicator(titles: List<String>) {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the tabs evenly across the indicator width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = TitleNavigatorAdapter(titles, mViewBinding.vp, this)
        mViewBinding.indicator.setNavigator(commonNavigator)
        // ViewPager2 does not drive MagicIndicator by itself, so every scroll, state and selection
        // event is forwarded by hand to keep the tabs in step with swipes.
        mViewBinding.vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mViewBinding.indicator.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mViewBinding.indicator.onPageSelected(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mViewBinding.indicator.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }
        })
    }


    override fun loadData() {
        super.loadData()
        if (mMotorId.isNotEmpty()) {
            mViewModel?.run {
                getMotor(mMotorId, IShowActivity::class.java.name)
            }
        }
    }

    /**
     * 获取车辆信息
     */
    override fun getMotorInfo(motorInfo: SimpleMotorInfo?) {
        // A null motor is ignored, keeping whatever key and BLE name were stored before.
        if (motorInfo == null) {
            return
        }
        mPresetKey = motorInfo.presetKey.toString()
        mBleName = motorInfo.bleName.toString()
    }

    /**
     * 获取IShow配置
     */
    override fun getIShowConfigResult(result: IShowResultBean) {
        // Sections are checked in fixed order: start-up, press, voice. For example, a result with
        // only pressConfig and voiceConfig gives two pages titled 按键 and 语音 at positions 0 and 1.
        val titleList: MutableList<String> = ArrayList()
        if (result.startUpConfig != null){
            titleList.add("开机")
            mFragment.add(IshowFragment.newInstance(mMotorId, result.startUpConfig!!))
        }
        if (result.pressConfig != null){
            titleList.add("按键")
            mFragment.add(IshowFragment.newInstance(mMotorId, result.pressConfig!!))
        }
        if (result.voiceConfig != null){
            titleList.add("语音")
            mFragment.add(IshowFragment.newInstance(mMotorId, result.voiceConfig!!))
        }

        initViewPage()
        initIndicator(titleList)
    }

    private fun initViewPage() {
        // The limit is set to the page count so all pages stay alive off screen, e.g. 3 pages give
        // a limit of 3. With no pages it falls back to the default, because ViewPager2 rejects a
        // limit of 0.
        mViewBinding.vp.offscreenPageLimit =
            if (mFragment.isEmpty()) ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT else mFragment.size
        mViewBinding.vp.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return mFragment.size
            }

            // Returns the stored instance from mFragment rather than building a new fragment.
            override fun createFragment(position: Int): IshowFragment {
                return mFragment[position]
            }
        }
    }
}
