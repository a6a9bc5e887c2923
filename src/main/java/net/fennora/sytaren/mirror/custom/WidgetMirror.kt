/*
 * Registers a 3x1 mirror widget holding a MirrorPhone view; only theme changes are forwarded to
 * that view, while the other lifecycle callbacks stay with BaseWidgetThemeView alone.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.mirror.MirrorPhone
import net.fennora.sytaren.theme.Theme
import net.fennora.custom.home.annotation.WidgetView
import net.fennora.custom.home.enums.WidgetSizeType

@WidgetView(key = "widget_mirror", sizeTypes = [WidgetSizeType.S3_1], title = "镜像")
class WidgetMirror @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : BaseWidgetThemeView(context, attrs, defStyleAttr) {

    private lateinit var mirrorBlock: MirrorPhone;

    override fun getLayoutRes(): Int {
        return R.layout.widget_mirror
    }

    override fun onCreate() {
        // This sets the reference that onThemeChanged uses, so a theme change delivered before
        // onCreate would hit an uninitialized lateinit.
        mirrorBlock = findViewById(R.id.block)
    }

    override fun onThemeChanged(theme: Theme) {
        super.onThemeChanged(theme)
        mirrorBlock.onThemeChanged(theme)
    }
}
