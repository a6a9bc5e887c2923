/*
 * Registers a 3x1 music widget with a fixed landscape layout. Lifecycle and theme callbacks are
 * passed to the MirrorMusicBlock inside it after the base class hook runs.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.mirror.MirrorMusicBlock
import net.fennora.sytaren.theme.Theme
import net.fennora.custom.home.annotation.WidgetView
import net.fennora.custom.home.enums.WidgetSizeType

@WidgetView(key = "widget_music", sizeTypes = [WidgetSizeType.S3_1], title = "音乐")
class WidgetMusic @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : BaseWidgetThemeView(context, attrs, defStyleAttr) {

    private lateinit var musicBlock: MirrorMusicBlock;

    override fun getLayoutRes(): Int {
        return R.layout.widget_music_default_land
    }

    override fun onCreate() {
        musicBlock = findViewById(R.id.music_block)
    }

    override fun onDestroy() {
        super.onDestroy()
        musicBlock.onDestroy()
    }

    override fun onDisplay() {
        super.onDisplay()
        // Showing the widget reuses the block's onResume, so display and resume make the same call
        // on the block. There is no onHidden override, so hiding reaches only the base class.
        musicBlock.onResume()
    }

    override fun onResume() {
        super.onResume()
        musicBlock.onResume()
    }

    override fun onThemeChanged(theme: Theme) {
        super.onThemeChanged(theme)
        musicBlock.onThemeChanged(theme)
    }
}
