package net.fennora.sytaren.mirror

import android.content.Context
import android.util.AttributeSet

import net.fennora.sytaren.ec.R

/**
 * Split screen page of a landscape car screen, with the default map info layout and look.
 */
open class SplitScreenDefaultLand @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    layoutId: Int = R.layout.split_mapinfo_default
) : SplitScreenMainView(context, attrs, defStyleAttr, layoutId)
