package net.fennora.sytaren.mirror

import android.content.Context
import android.util.AttributeSet
import net.fennora.sytaren.ec.R

/**
 * The dock of the split-screen car home (virtual_screen_standard_land_split_mirror_motion, virtual_screen_default_port):
 * SplitScreenNavigationBar on its own dock layout.
 */
class DefaultSplitScreenNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : SplitScreenNavigationBar(context, attrs, defStyleAttr, R.layout.view_split_screen_navigation_bar)
