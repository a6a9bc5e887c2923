package com.pelsano.ranyoumotorcycle.ui.home

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelsano.ranyoumotorcycle.R

/**
 * 确认删除全部消息：确定后删除，隐藏全选栏，列表回到普通状态；取消则保持删除模式
 */
class MyMessageCenterDeleteAllCallback(private val click: MyMessageCenterDeleteClick) : (Boolean) -> Unit {
    override fun invoke(isSure: Boolean) {
        if (!isSure) return
        click.center.deleteMessages()
        click.center.findViewById<ConstraintLayout>(R.id.allSelectLayout).visibility = View.GONE
        click.center.showFragmentNormal()
    }
}
