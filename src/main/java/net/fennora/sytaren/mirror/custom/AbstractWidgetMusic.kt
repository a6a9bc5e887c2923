/*
 * Music widget built around a MirrorMusicBlock found in its layout. In initView it rounds the
 * block's corners and registers for theme changes and permission-grant callbacks. Both onDisplay
 * and onResume call the block's onResume, while onPause and onHidden only log. A theme change
 * replaces the block's background and passes the theme on to it. A permission grant of type 1
 * resumes the block again.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.mirror.MirrorMusicBlock
import net.fennora.sytaren.theme.OnThemeChangedListener
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.theme.ThemeManager
import net.fennora.sytaren.utils.DynamicPermissionManager
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.OutlineProvider
import net.fennora.custom.home.base.BaseWidgetView

abstract class AbstractWidgetMusic @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseWidgetView(context, attrs, defStyleAttr), OnThemeChangedListener,
    DynamicPermissionManager.OnPermissionGrantCallBackListener {

    private lateinit var musicBlock: MirrorMusicBlock

    override fun initView() {
        super.initView()
        musicBlock = findViewById(R.id.music_block)
        // Clips the block to a rounded rectangle with the radius taken from R.dimen.r_1.
        OutlineProvider.clipRoundRect(musicBlock, resources.getDimension(R.dimen.r_1))
        // Registration happens in initView, so theme and permission callbacks can arrive only
        // after musicBlock is bound.
        ThemeManager.get().addThemeChangeListener(this, context)
        DynamicPermissionManager.getManager().addPermissionCallBackListener(this)
    }

    override fun onDestroy() {
        L.d(TAG, "onDestroy()")
        musicBlock.onDestroy()
    }

    override fun onDisplay() {
        L.d(TAG, "onDisplay()")
        // Display takes the same path as onResume, so showing a widget that is already resumed
        // calls the block's onResume a second time.
        musicBlock.onResume()
    }

    override fun onPause() {
        L.d(TAG, "onPause()")
    }

    override fun onResume() {
        L.d(TAG, "onResume()")
        musicBlock.onResume()
    }

    override fun onHidden() {
        L.d(TAG, "onHidden()")
    }

    override fun onThemeChanged(theme: Theme) {
        // The background is set from the new theme's drawable before the block applies the theme
        // to its own contents.
        musicBlock.background = theme.drawable(context, R.drawable.theme_bg_split_screen_block)
        musicBlock.onThemeChanged(theme)
    }

    override fun callbackPermissionGrant(type: Int) {
        // Only type 1 is handled and resumes the block. Every other permission type is ignored.
        when (type) {
            1 -> {
                musicBlock.onResume()
            }
        }
    }

    companion object
}
