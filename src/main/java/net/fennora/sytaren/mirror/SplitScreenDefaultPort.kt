package net.fennora.sytaren.mirror

import android.content.Context
import android.util.AttributeSet

import net.fennora.sytaren.ec.R

/**
 * Split screen page of a portrait car screen: carded go-home/company buttons, an untinted
 * next-turn icon and always the dark look.
 */
class SplitScreenDefaultPort @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    layoutId: Int = R.layout.split_mapinfo_default_port
) : SplitScreenMainView(context, attrs, defStyleAttr, layoutId) {

    /**
     * The turn icon keeps its own colours here, unlike in the base.
     */
    override fun enabledNextCrossIconColorFilter(): Boolean = false
    override fun naviInfoThemeFollowMainTheme(): Boolean = false
    /**
     * With naviInfoThemeFollowMainTheme off, the dark look is used whatever the app theme.
     */
    override fun fixUseDark(): Boolean = true

    override fun getGoHomeBackgroundRes(): Int = R.drawable.theme_ivi_map_bg_card3
    override fun getGoCompanyBackgroundRes(): Int = R.drawable.theme_ivi_map_bg_card3
}
