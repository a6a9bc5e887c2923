/*
 * Wide landscape variant of SplitScreenDefaultLand that only changes the default layout to
 * view_split_screen_wide_land.
 */
package net.fennora.sytaren.mirror

import android.content.Context
import android.util.AttributeSet
import net.fennora.sytaren.ec.R

class SplitScreenWideLand @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, layoutId: Int = R.layout.view_split_screen_wide_land) : SplitScreenDefaultLand(context, attrs, defStyleAttr, layoutId)
