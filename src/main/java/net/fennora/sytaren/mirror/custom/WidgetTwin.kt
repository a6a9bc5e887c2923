/*
 * Hosts a MirrorTwinBlockDefault in a theme-aware S3_1 widget and passes the host's lifecycle on
 * to it. onCreate looks the block up. Destroy, display, resume and theme-change each run the base
 * handler first and then send the same event to the block.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet

import net.fennora.sytaren.ec.R
import net.fennora.sytaren.mirror.vm.MirrorTwinBlockDefault
import net.fennora.sytaren.theme.Theme
import net.fennora.custom.home.annotation.WidgetView
import net.fennora.custom.home.enums.WidgetSizeType

@WidgetView(key = "widget_twin", sizeTypes = [WidgetSizeType.S3_1], title = "平行世界")
class WidgetTwin @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseWidgetThemeView(context, attrs, defStyleAttr) {

    private lateinit var vBlock: MirrorTwinBlockDefault

    override fun getLayoutRes(): Int = R.layout.widget_twin

    override fun onCreate() {
        // This must run before the other callbacks, because reading the lateinit vBlock any
        // earlier throws.
        vBlock = findViewById(R.id.twin_block)
    }

    override fun onDestroy() {
        super.onDestroy()
        vBlock.onDestroy()
    }

    override fun onDisplay() {
        super.onDisplay()
        vBlock.onDisplay()
    }

    override fun onResume() {
        super.onResume()
        vBlock.onResume()
    }

    override fun onThemeChanged(theme: Theme) {
        super.onThemeChanged(theme)
        vBlock.onThemeChanged(theme)
    }
}
