/*
 * Shows a rounded guide card with an image, a title and a description for a permission prompt,
 * chosen by setGuideType. The view registers itself with ThemeManager while inflating and
 * recolours itself in onThemeChanged. It stays registered until onDestroy removes it, so the owner
 * should call onDestroy when the view is discarded.
 */
package net.fennora.sytaren.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.fennora.sytaren.ec.R
import net.fennora.sytaren.theme.OnThemeChangedListener
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.theme.ThemeManager
import net.fennora.sytaren.utils.OutlineProvider

class FrontLocationGuide @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr)
   ,OnThemeChangedListener{

    private var mapImage:ImageView? = null
    /**
     * The default image until setGuideType picks another; onThemeChanged reapplies whichever image
     * is current.
     */
    private var mapImageRes:Int = R.drawable.purview_ic_position
    private var titleView:TextView? = null
    private var descView:TextView? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context){
        inflate(context, R.layout.view_front_guide, this)

        mapImage = findViewById(R.id.iv_map)
        titleView = findViewById(R.id.tv_tittle)
        descView = findViewById(R.id.tv_desc)

        ThemeManager.get().addThemeChangeListener(this,context)
        // Clips the whole card to a rounded rectangle using the r_2 dimension resource.
        OutlineProvider.clipRoundRect(this,R.dimen.r_2)
    }

    fun onDestroy(){
        ThemeManager.get().removeThemeChangeListener(this)
    }

    override fun onThemeChanged(theme: Theme) {
        setBackgroundColor(theme.color(R.color.c_popup_bg))
        // A theme change reloads the current image, keeping any image chosen by setGuideType.
        mapImage?.setImageResource(mapImageRes)
        titleView?.setTextColor(theme.color(R.color.c_t1))
        descView?.setTextColor(theme.color(R.color.c_t2))
    }

    /**
     * Types 11 and 6 each set the text and the image together; any other type changes nothing, so
     * the previous guide stays shown.
     */
    fun setGuideType(type:Int){

        when(type){
            11 -> {
                titleView?.setText(R.string.permission_bluetooth_connect_tittle)
                descView?.setText(R.string.permission_bluetooth_connect_content)
                mapImageRes = R.drawable.theme_ivi_common_img_bluetooth_open
                mapImage?.setImageResource(mapImageRes)
            }
            6 -> {
                titleView?.setText(R.string.permission_location_tittle)
                descView?.setText(R.string.permission_location_content)
                mapImageRes = R.drawable.theme_ivi_common_img_location
                mapImage?.setImageResource(mapImageRes)
            }
        }
    }
}
