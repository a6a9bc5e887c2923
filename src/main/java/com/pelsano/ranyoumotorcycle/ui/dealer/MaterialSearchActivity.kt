/*
 * Hosts a keyword search over dealer materials, with one tab and one pager page for each
 * MaterialType. When getMaterialTypeResult delivers the types, initTab builds a
 * MaterialSearchFragment for each type, hands them to a ViewPager2 and labels a MagicIndicator tab
 * bar with the type names. The pager's scroll callbacks drive the tab bar. Both the search button
 * and the keyboard search action send the typed keyword to every fragment in mFragments. If a
 * search runs before the tabs exist, the list is empty and nothing happens.
 */
package com.pelsano.ranyoumotorcycle.ui.dealer

import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.adapter.tab.CommunityTabAdapter
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialDetailBean
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialType
import com.pelsano.ranyoumotorcycle.contracview.dealer.IMaterialSearchView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMaterialSearchBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.view_model.dealer.MaterialSearchVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MaterialSearchActivity :
    BaseActivity<ActivityMaterialSearchBinding, MaterialSearchVM>(), IMaterialSearchView {


    /**
     * Set only inside initTab, so reading it before the types arrive throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCommonNavigator: CommonNavigator

    /**
     * Holds one fragment per material type, in the same order as the tab names. The pager adapter
     * and search() use these same instances, and each initTab call appends to this list.
     */
    val mFragments = mutableListOf<Fragment>()

    override fun dynamicUI() {
        super.dynamicUI()
    }


    override fun loadData() {
        super.loadData()
        mViewModel?.getMaterialPage()
    }


    override fun initClick() {
        super.initClick()
        mViewBinding.acMaterialSearchTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener{
            override fun onTitleViewLeftClick() {
                finish()
            }

        })

        mViewBinding.acMaterialSearchSearch.clickWithTrigger { search() }
        // moveTaskToBack(true) sends the whole task to the background instead of finishing this
        // screen like the left button does.
        mViewBinding.acMaterialSearchTitle.setRightCloseListener(object : TitleView.OnTitleViewRightCloseClickListener{
            override fun onTitleViewRightCloseClick() {
                moveTaskToBack(true)
            }

        })

        // Forwards every ViewPager2 event to the indicator, so the tab highlight follows swipes as
        // well as taps.
        mViewBinding.acMaterialSearchViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mViewBinding.acMaterialSearchTab.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mViewBinding.acMaterialSearchTab.onPageSelected(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mViewBinding.acMaterialSearchTab
                    .onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        })


        // Returns true only for IME_ACTION_SEARCH, which consumes that action. Any other action
        // returns false so the default handling still runs.
        mViewBinding.acMaterialSearchInput.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                search()
                true
            }else{
                false
            }
        })


    }

    private fun search(){
        val key = mViewBinding.acMaterialSearchInput.text.toString()
        // Any non-empty text passes, even whitespace. An empty field shows a toast and calls no
        // fragment.
        if (key.length > 0){
            for (item in mFragments){
                (item as MaterialSearchFragment).search(key)
            }
        }else{

            ToastUtils.show("请输入关键字搜索")
        }
    }


    private fun initTab(result: List<MaterialType>){
        val list = mutableListOf<String>()
        for (item in result){
            list.add(item.name)
            mFragments.add(MaterialSearchFragment.newInstance(item.type,""))
        }

         // Keeps up to three pages on each side of the current page alive.
         mViewBinding.acMaterialSearchViewPager.offscreenPageLimit = 3
        mViewBinding.acMaterialSearchViewPager.adapter = object : FragmentStateAdapter(this){
            override fun getItemCount(): Int = mFragments.size

            // Returns the prebuilt instance rather than creating a new one, so search() reaches
            // the fragments the pager actually shows.
            override fun createFragment(position: Int): Fragment = mFragments[position]

        }
        mCommonNavigator = CommonNavigator(this)
        // Adjust mode makes the tabs share the bar's width instead of scrolling.
        mCommonNavigator.isAdjustMode = true

        mCommonNavigator.adapter = CommunityTabAdapter(list,mViewBinding.acMaterialSearchViewPager)
        mViewBinding.acMaterialSearchTab.navigator = mCommonNavigator
    }


    override fun getMaterialTypeResult(result: List<MaterialType>) {
        initTab(result)
    }

    override fun searchMaterialPageResult(result: List<MaterialDetailBean>) {

    }


}
