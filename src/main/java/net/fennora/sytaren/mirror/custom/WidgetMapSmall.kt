/*
 * Registers a 3x1 small-map widget that inflates a fixed layout and forwards each lifecycle and
 * theme callback to the SplitMapSmallLand view inside it. Every forwarding override runs the base
 * class hook first and then the block's matching method.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.theme.Theme
import net.fennora.custom.home.annotation.WidgetView
import net.fennora.custom.home.enums.WidgetSizeType

@WidgetView(key = "widget_map", sizeTypes = [WidgetSizeType.S3_1], title = "小地图")
class WidgetMapSmall @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : BaseWidgetThemeView(context, attrs, defStyleAttr) {

    private lateinit var mapBlock: SplitMapSmallLand

    override fun getLayoutRes(): Int {
        return R.layout.widget_map_small_layout
    }

    override fun onCreate() {
        // Every other override reads mapBlock, so each of them throws
        // UninitializedPropertyAccessException if it is called before this assignment.
        mapBlock = findViewById(R.id.v_block)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapBlock.onDestroy()
    }

    override fun onDisplay() {
        super.onDisplay()
        mapBlock.onDisplay()
    }

    override fun onHidden() {
        super.onHidden()
        mapBlock.onHidden()
    }

    override fun onResume() {
        super.onResume()
        mapBlock.onResume()
    }

    override fun onThemeChanged(theme: Theme) {
        super.onThemeChanged(theme)
        mapBlock.onThemeChanged(theme)
    }
}
