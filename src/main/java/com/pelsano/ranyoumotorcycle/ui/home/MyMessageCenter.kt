package com.pelsano.ranyoumotorcycle.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.customview.StateButton
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.view_model.home.MessageVM
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 旧版消息中心：未读、已读、全部三页消息（MyMessageFragment）；右上角“编辑”进入删除模式，可全选后删除
 */
class MyMessageCenter : BaseActivity<MessageVM>() {

    /** 删除模式下是否全选（删除前要确认） */
    var isSelectAll = false
    private var isEditing = false
    private val fragments = arrayOf(
        MyMessageFragment.getInstance(MyMessageFragment.TYPE_UNREAD_MESSAGE),
        MyMessageFragment.getInstance(MyMessageFragment.TYPE_READ_MESSAGE),
        MyMessageFragment.getInstance(MyMessageFragment.TYPE_ALL_MESSAGE)
    )

    override fun getContentId(): Int = R.layout.my_message_center

    override fun dynamicUI() {
        super.dynamicUI()
        findViewById<TextView>(R.id.tvTitle).text = "消息中心"
        findViewById<TextView>(R.id.tvTitleRight).text = "编辑"
        val pager = findViewById<ViewPager2>(R.id.viewPager)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragments.size
            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        val navigator = CommonNavigator(this)
        navigator.isAdjustMode = true
        navigator.adapter = MyMessageCenterTabNavigatorAdapter(this, arrayOf("未读", "已读", "全部"))
        val indicator = findViewById<MagicIndicator>(R.id.magicIndicator)
        indicator.navigator = navigator
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
                // 切换页面时退出删除模式
                if (isEditing) {
                    findViewById<ConstraintLayout>(R.id.allSelectLayout).visibility = View.GONE
                    showFragmentNormal()
                }
            }
            override fun onPageScrollStateChanged(state: Int) = indicator.onPageScrollStateChanged(state)
        })
    }

    override fun initClick() {
        super.initClick()
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger { onBackPressed() }
        findViewById<TextView>(R.id.tvTitleRight).clickWithTrigger {
            if (isEditing) {
                findViewById<ConstraintLayout>(R.id.allSelectLayout).visibility = View.GONE
                showFragmentNormal()
            } else {
                isEditing = true
                it.text = "取消"
                findViewById<ConstraintLayout>(R.id.allSelectLayout).visibility = View.VISIBLE
                currentFragment().showDelete()
            }
        }
        findViewById<ImageView>(R.id.ivSelectAll).clickWithTrigger {
            isSelectAll = !isSelectAll
            showSelectAll()
            currentFragment().selectAll(isSelectAll)
        }
        findViewById<StateButton>(R.id.btDelete).clickWithTrigger(block = MyMessageCenterDeleteClick(this))
    }

    private fun currentFragment(): MyMessageFragment = fragments[findViewById<ViewPager2>(R.id.viewPager).currentItem]

    private fun showSelectAll() {
        findViewById<ImageView>(R.id.ivSelectAll).setImageResource(
            if (isSelectAll) R.drawable.theme_ivi_third_ic_checkbox_selected else R.drawable.theme_ivi_third_ic_checkbox
        )
    }

    /** 删除当前页选中的消息，成功后三页都重新加载 */
    fun deleteMessages() {
        currentFragment().deleteMessages(object : MessageVM.deleteMessageResult {
            override fun deleteMessageEnd(result: Boolean) {
                if (result) {
                    fragments.filter { it.isAdded }.forEach { it.refreshPage() }
                } else {
                    ToastUtils.show("删除失败")
                }
            }
        })
    }

    /** 退出删除模式：清空选择，列表回到普通状态 */
    fun showFragmentNormal() {
        isEditing = false
        isSelectAll = false
        showSelectAll()
        findViewById<TextView>(R.id.tvTitleRight).text = "编辑"
        fragments.filter { it.isAdded }.forEach {
            it.cleanDeleteList()
            it.showNormal()
        }
    }

    /** 列表里取消了某一条的选择：不再是全选 */
    fun cancelAllSelect() {
        isSelectAll = false
        showSelectAll()
    }
}
