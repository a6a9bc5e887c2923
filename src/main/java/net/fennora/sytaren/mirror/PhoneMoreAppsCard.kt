/*
 * Shows a titled card whose list container is rebuilt from PalaceGrid entries: addPalaceGridList
 * clears the list, inflates one item view per grid, picks that item's icon, rounds its corners and
 * wires its click. An icon comes from the grid's resource id, from the app icon cache for
 * mirror-app grids, or from one fixed fallback drawable. A tap opens a mirror app when the grid
 * holds an AppInfo and otherwise passes the grid to PalaceGridItemLocal. setTitle only changes the
 * header text.
 */
package net.fennora.sytaren.mirror

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.common.view.OnSingleClickListener
import net.fennora.sytaren.bridge.OpenMirrorAppBridge
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.thirdapp.entity.AppInfo
import net.fennora.sytaren.utils.AppIconCacheContainer
import net.fennora.sytaren.utils.OutlineProvider
import net.fennora.custom.home.CornerRadiusImageView
import net.fennora.custom.home.palace_grid.PalaceGrid

@Deprecated(message = "stand1 is deprecated, recommend use stand")
class PhoneMoreAppsCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val moreAppsList: LinearLayout

    init {
        inflate(context, R.layout.phone_more_apps_card, this)
        titleView = findViewById(R.id.tv_title)
        moreAppsList = findViewById(R.id.lv_more_view)
        // 12dp is scaled by screen density and truncated to whole pixels before it is used as the
        // corner radius. For example, 12 × 2.0 gives 24 px, and a density of 1.5 gives 18 px.
        val radii = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        // This runs during construction, before the card has a parent, so rootView resolves to the
        // card itself and the card's own outline is clipped.
        OutlineProvider.clipRoundRect(rootView, radii.toFloat())
    }

    fun addPalaceGridList(palaceGridList: List<PalaceGrid>) {
        // Clearing first makes each call replace the previous entries instead of appending to
        // them; an empty list leaves the container empty.
        moreAppsList.removeAllViews()

        for (palaceGrid in palaceGridList) {
            // The item is inflated without a parent, so its size comes from the addView call at
            // the end of the loop. This local also shadows the view's own rootView property.
            val rootView = LayoutInflater.from(context).inflate(R.layout.phone_more_apps_card_list, null, false)
            val iconView = rootView.findViewById<CornerRadiusImageView>(R.id.iv_icon)

            val drawable: Drawable?
            if (palaceGrid.iconResId > 0) {
                drawable = AppCompatResources.getDrawable(context, palaceGrid.iconResId)
                iconView.setImageDrawable(drawable)
            } else {
                if (palaceGrid.itemClass == PalaceGridItemMirrorApp::class.java) {
                    // A null object skips the cache lookup, so the icon keeps whatever the item
                    // layout defines.
                    val appInfo = palaceGrid.`object` as AppInfo?
                    if (appInfo != null) {
                        // The icon is set only when the cache passes a Bitmap to the callback.
                        AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(context,
                            appInfo.package_name, { bitmap: Bitmap -> iconView.setImageBitmap(bitmap) },
                            false, null
                        )
                    }
                } else {
                    // Every non-mirror-app grid without an icon id shares this fallback. It is
                    // loaded from the application's resources with no theme.
                    drawable = ResourcesCompat.getDrawable(MainApplication.getInstance().resources, R.drawable.theme_ivi_home_ic_mirror_subscript, null)
                    iconView.setImageDrawable(drawable)
                }
            }

            // Item icons use an 8dp radius, smaller than the card's 12dp.
            val radii = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
            OutlineProvider.clipRoundRect(iconView, radii.toFloat())

            iconView.setOnClickListener(object : OnSingleClickListener(100) {
                override fun onSingleClick(view: View?) {
                    // This tests the object's type, not itemClass, so any grid whose object is an
                    // AppInfo opens the mirror app, whatever icon path it took above.
                    if (palaceGrid.`object` is AppInfo) {
                        val appInfo = palaceGrid.`object` as AppInfo?
                        OpenMirrorAppBridge.getImpl().openMirrorApp(context, appInfo!!.package_name)
                    } else {
                        PalaceGridItemLocal.performGridItem(context, palaceGrid)
                    }
                }
            })

            // Each entry is added with wrap_content width and match_parent height.
            moreAppsList.addView(rootView,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    companion object
}
