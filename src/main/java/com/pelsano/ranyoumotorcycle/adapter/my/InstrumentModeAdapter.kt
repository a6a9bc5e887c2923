/*
 * Shows instrument display modes as strings, "1" for night and "2" for day, and keeps one of them
 * marked as selected. The selected value and the ImageView showing the select icon are shared by
 * two paths. convert marks the matching row when it binds, and the child click handler moves the
 * mark on a tap. Call initSelect before rows are bound so the stored mode is marked; getSelect
 * returns the current value.
 */
package com.pelsano.ranyoumotorcycle.adapter.my

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R

class InstrumentModeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.my_instrument_item, null) {

    /**
     * Only this one view carries the select icon at a time, and it is reset to the default icon
     * before another view is marked.
     */
    private var mSelectView: ImageView? = null
    private var mSelectData: String? = null

    init {
        addChildClickViewIds(R.id.ivSelect)
        // A tap on ivSelect passes that row's string and the tapped view.
        setOnItemChildClickListener { adapter, view, position ->
            changeSelectView(data[position], view)
        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        if (mSelectData == item) {
            mSelectView?.setImageResource(R.drawable.icon_set_imgmode_default)
            mSelectView = holder.getView(R.id.ivSelect)
            mSelectView?.setImageResource(R.drawable.icon_set_imgmode_select)
        }
        if (item == "1") {
            holder.setImageResource(R.id.ivContent, R.mipmap.img_pattern_night)
            holder.setText(R.id.tvStyle, "黑夜模式")
        } else if (item == "2") {
            holder.setImageResource(R.id.ivContent, R.mipmap.img_pattern_day)
            holder.setText(R.id.tvStyle, "白天模式")
        }
    }

    /**
     * 更改选中背景
     */
    private fun changeSelectView(str: String, view: View) {
        // Tapping the mode that is already selected changes nothing.
        if (mSelectData == str) {
            return
        }
        mSelectData = str
        mSelectView?.setImageResource(R.drawable.icon_set_imgmode_default)
        if (view is ImageView) {
            mSelectView = view
            view.setImageResource(R.drawable.icon_set_imgmode_select)
        }
    }

    /**
     * 初始化模式
     */
    fun initSelect(selectData: String) {
        // Only stores the value and does not redraw, so rows already on screen are not re-marked.
        mSelectData = selectData
    }

    /**
     * 获取当前选中的模式
     */
    fun getSelect(): String? {
        return mSelectData
    }

    fun addTest() {
        for (i in 1..2) {
            data.add(i.toString())
        }
        notifyDataSetChanged()
    }
}
