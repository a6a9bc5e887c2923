/*
 * Lets the user pick one maintenance type and its service items across swipeable tabs, then
 * returns that choice to the caller as an activity result. The launching intent may carry a type
 * and items chosen earlier. dynamicUI reads them and builds an empty pager and tab strip, loadData
 * asks the view model for the types, and getTypeResult adds one tab and one
 * MaintenanceTypeListFragment per type, pre-marking the earlier items. Each fragment reports its
 * checked items to chooseMaintenanceTypeItem, which clears the other tabs so only one type holds
 * choices, and the confirm button writes that type into the result intent.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.ComFragmentVpAdapter
import com.pelsano.ranyoumotorcycle.adapter.tab.CommunityTabAdapter
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceType
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceTypeItem
import com.pelsano.ranyoumotorcycle.contracview.car.IMaintenanceTypeView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMaintenanceTypeBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.view_model.car.MaintenanceTypeVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MaintenanceTypeActivity : BaseActivity<ActivityMaintenanceTypeBinding, MaintenanceTypeVM>(),
    IMaintenanceTypeView, MaintenanceTypeListFragment.MaintenanceTypeChooseListener {
    /**
     * Filled in the same order as mFragments, so an index into one list addresses the matching
     * entry in the other.
     */
    private val mMaintenanceType: MutableList<MaintenanceType> = mutableListOf()
    private val mFragments: MutableList<Fragment> = mutableListOf()
    private val mTabTitleList = mutableListOf<String>()//Tab title
    private lateinit var mTabAdapter: CommunityTabAdapter//tab适配器
    private lateinit var mFragmentAdapter: FragmentStateAdapter
    private lateinit var commonNavigator: CommonNavigator

    /**
     * Type passed in by the caller; getTypeResult uses it only to pre-mark items and to pick the
     * starting tab.
     */
    private var mPreChooseMaintenanceType: String = ""

    private var mPreChooseMaintenanceProgramsList: MutableList<String> = mutableListOf()

    /**
     * Last type reported by a fragment. It stays null until the user taps an item, and then the
     * result intent carries no extras.
     */
    private var mChooseMaintenanceType: MaintenanceType? = null


    /**
     * Keys shared by the launching intent and the result intent.
     */
    companion object {
        const val MaintenanceType = "type"
        const val MaintenanceTypeName = "typeName"
        const val MaintenancePrograms = "programs"

    }

    override fun dynamicUI() {
        super.dynamicUI()

        mPreChooseMaintenanceType = intent.getStringExtra(Companion.MaintenanceType).toString()
        val programs = intent.getStringExtra(MaintenancePrograms)
        if (!programs.isNullOrEmpty()) {
            // Items arrive joined by "、", so "A、B" becomes ["A", "B"]; an empty or missing extra
            // leaves the list empty.
            mPreChooseMaintenanceProgramsList = (programs.split("、").toMutableList())
        }

        // The adapters are created here over the still-empty lists, so getTypeResult can fill
        // those lists and notify the adapters later.
        initTab()
    }



    private fun initTab() {
        mFragmentAdapter = ComFragmentVpAdapter(this, mFragments)
        mViewBinding.acMaintenanceTypeVp.adapter = mFragmentAdapter
        mViewBinding.acMaintenanceTypeTab.setBackgroundColor(
            ContextCompat.getColor(this, R.color.page_bg_white)
        )

        //tab indicator适配器，tab标题赋值
        mTabAdapter = CommunityTabAdapter(mTabTitleList, mViewBinding.acMaintenanceTypeVp)
        commonNavigator = CommonNavigator(this)
        commonNavigator.rightPadding = SizeUtils.dp2px(12)
        commonNavigator.leftPadding = SizeUtils.dp2px(12)
        commonNavigator.adapter = mTabAdapter
        commonNavigator.isAdjustMode = true
        mViewBinding.acMaintenanceTypeTab.navigator = commonNavigator
        //tab中间竖线分割线
        commonNavigator.titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE


        //tab事件绑定
        mViewBinding.acMaintenanceTypeVp.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mViewBinding.acMaintenanceTypeTab.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mViewBinding.acMaintenanceTypeTab.onPageSelected(position)

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mViewBinding.acMaintenanceTypeTab.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }
        })
    }


    override fun initClick() {
        super.initClick()

        mViewBinding.acMaintenanceTypeTitle.setLeftListener(object :
            TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })

        mViewBinding.acMaintenanceTypeSure.clickWithTrigger {
            finishParam()
        }
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getType()
    }

    override fun getTypeResult(result: MutableList<MaintenanceType>) {
        mMaintenanceType.clear()
        mMaintenanceType.addAll(result)

        var typeIndex = 0
        // Pre-marking runs only when both a type and items were passed in. Within the matching
        // type, an item is checked exactly when its name is in the list. typeIndex ends at the
        // last matching type, or stays 0 if none matches.
        if (mPreChooseMaintenanceType.isNotEmpty() && mPreChooseMaintenanceProgramsList.isNotEmpty()) {
            result.forEachIndexed { index, type ->
                if (type.appointmentEnum == mPreChooseMaintenanceType) {
                    type.detailList.forEach {
                        it.isChoose =
                            mPreChooseMaintenanceProgramsList.firstOrNull { s -> s == it.name } != null
                    }
                    typeIndex = index
                }
            }
        }

        // Runs after pre-marking, so each fragment is created with the items already marked.
        result.forEach {
            mTabTitleList.add(it.name)
            val fragment = MaintenanceTypeListFragment.newInstance(it)
            fragment.setMaintenanceTypeChooseListener(this)
            mFragments.add(fragment)
        }

        // With more than two types, all but one other page are kept alive: 4 types give a limit of
        // 3, while 1 or 2 types give 1.
        mViewBinding.acMaintenanceTypeVp.offscreenPageLimit =
            if (mFragments.size > 2) mFragments.size - 1 else 1
        mFragmentAdapter.notifyDataSetChanged()
        mTabAdapter.notifyDataSetChanged()
        // Opens the tab of the pre-chosen type, or the first tab.
        mViewBinding.acMaintenanceTypeVp.setCurrentItem(typeIndex)
    }

    override fun chooseMaintenanceTypeItem(typeEnum: String, items: MutableList<MaintenanceTypeItem>) {
        // Relies on mMaintenanceType and mFragments sharing indices. Every other fragment has its
        // checks cleared, so selections never span two types.
        mMaintenanceType.forEachIndexed { index, type ->
            if (type.appointmentEnum != typeEnum) {
                (mFragments[index] as MaintenanceTypeListFragment).cleanChooseItem()
            } else {
                mChooseMaintenanceType = type

                // The chosen type's detailList is replaced by only the checked items, so
                // finishParam reports just those.
                type.detailList.clear()
                type.detailList.addAll(items)
            }
        }

    }

    private fun finishParam() {
        val intent = Intent()

        // Without a choice the result is still RESULT_OK, but with an intent holding no extras;
        // the analytics event is sent in both cases.
        if (mChooseMaintenanceType != null) {
            intent.putExtra(MaintenanceType, mChooseMaintenanceType!!.appointmentEnum)
            intent.putExtra(MaintenanceTypeName, mChooseMaintenanceType!!.name)
            intent.putExtra(MaintenancePrograms, mChooseMaintenanceType!!.programsString)
            GsManagerUtils.postEvent(
                "vehicle_maintenance_choose_service_click",
                "maintenanceType", mChooseMaintenanceType!!.programsString
            )
        }else{
            GsManagerUtils.postEvent(
                "vehicle_maintenance_choose_service_click")
        }


        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
