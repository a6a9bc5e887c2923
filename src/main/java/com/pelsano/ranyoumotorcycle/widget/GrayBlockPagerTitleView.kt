package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.pelsano.ranyoumotorcycle.R
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * MagicIndicator使用：灰色块样式的标题，选中时文字加深并衬一块灰底（GrayBlockNavigatorAdapter，无指示器）
 */
class GrayBlockPagerTitleView(context: Context) : AppCompatTextView(context), IPagerTitleView {
    /**
     * Both colors are resolved once, when the view is constructed.
     */
    private val mSelectedColor = ContextCompat.getColor(context, R.color.font_bold)
    private val mNormalColor = ContextCompat.getColor(context, R.color.font_light)

    init {
        gravity = Gravity.CENTER
        val paddingPx = UIUtil.dip2px(context, 10.0)
        setPadding(paddingPx, 0, paddingPx, 0)
        // Long titles stay on one line and end in an ellipsis.
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        setTextColor(mNormalColor)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(mSelectedColor)
        // Selection is shown only by text color and this gray block. onEnter and onLeave do
        // nothing, so the change is instant while swiping.
        setBackgroundResource(R.drawable.shape_solid_f2f2f2_radius_6)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(mNormalColor)
        // Resource 0 clears the gray block.
        setBackgroundResource(0)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
}
