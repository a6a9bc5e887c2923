/*
 * Defines a demo home widget registered under key test3 for size S3_6. initView inflates a shared
 * demo layout, labels and rounds its one text block, and logs taps. It also subscribes the view to
 * theme changes and permission-grant callbacks, whose handlers here do nothing.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import net.fennora.sytaren.ec.R
import net.fennora.sytaren.theme.OnThemeChangedListener
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.theme.ThemeManager
import net.fennora.sytaren.utils.DynamicPermissionManager
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.OutlineProvider
import net.fennora.custom.home.annotation.WidgetView
import net.fennora.custom.home.base.BaseWidgetView
import net.fennora.custom.home.enums.WidgetSizeType

@WidgetView(key = "test3", sizeTypes = [WidgetSizeType.S3_6], title = "测试3")
class WidgetTest_36 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseWidgetView(context, attrs, defStyleAttr), OnThemeChangedListener,DynamicPermissionManager.OnPermissionGrantCallBackListener{

    private lateinit var vBlock: TextView

    override fun getLayoutRes(): Int = R.layout.widget_test_demo

    override fun initView() {
        super.initView()

        // vBlock is lateinit, so it must be assigned here before any other member reads it.
        vBlock = findViewById(R.id.block)
        vBlock.text = "测试3*6"

        vBlock.setOnClickListener { L.d("devtag", "点击了整体.....") }

        // Rounds the block's corners using the r_2 dimension, which getDimension converts to
        // pixels.
        OutlineProvider.clipRoundRect(vBlock,resources.getDimension(R.dimen.r_2))
        ThemeManager.get().addThemeChangeListener(this, context)

        DynamicPermissionManager.getManager().addPermissionCallBackListener(this)
    }

    override fun onThemeChanged(theme: Theme) {}

    override fun onDestroy() {
        super.onDestroy()
        L.d("devtagfdf", "onDestroy.....")
    }

    override fun callbackPermissionGrant(type: Int) {

    }
}
