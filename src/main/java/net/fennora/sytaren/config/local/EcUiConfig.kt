/*
 * Carries UI settings read from JSON, such as palace grid sizes, a font asset path, desktop title
 * and icon names, and widget order, and turns some string fields into runtime objects. The title
 * prefers a literal string over a string resource looked up by name. The icon tries a drawable
 * before a mipmap. The font is loaded from the application's assets.
 */
package net.fennora.sytaren.config.local

import android.graphics.Typeface
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.annotations.SerializedName
import net.fennora.sytaren.common.base.MainApplication

data class EcUiConfig(
    @SerializedName("virtualScreenRootClass")
    val virtualScreenRootClass: String?,
    @SerializedName("font")
    val font: String?,

    @SerializedName("palaceItemHeight")
    val palaceItemHeight: Int = 0,
    @SerializedName("palaceItemWidth")
    val palaceItemWidth: Int = 0,
    @SerializedName("palaceMinColSpace")
    val palaceMinColSpace: Int = 0,
    @SerializedName("palaceMinRowSpace")
    val palaceMinRowSpace: Int = 0,

    @SerializedName("carDesktopTitle")
    val carDesktopTitle: String?,
    @SerializedName("carDesktopTitleResName")
    val carDesktopTitleResName: String?,
    @SerializedName("carDesktopIconResName")
    val carDesktopIconResName: String?,

    @SerializedName("homeWidgetSort")
    val homeWidgetSort: List<String>?
) {
    fun getTypeface(): Typeface? {
        return font?.let {
            // An empty path returns null from getTypeface without loading an asset, and a null
            // font yields null through the safe call.
            if (it.isEmpty()) return null
            Typeface.createFromAsset(MainApplication.getInstance().assets, font)
        }
    }

    fun getCarDesktopTitleString(): String? {
        if (!carDesktopTitle.isNullOrEmpty()) {
            return carDesktopTitle
        }

        if (!carDesktopTitleResName.isNullOrEmpty()) {
            val resId =
                try {
                    // Any exception from the name lookup or from getString becomes null instead of
                    // propagating to the caller.
                    Utils.getApp().getString(ResourceUtils.getStringIdByName(carDesktopTitleResName))
                } catch (e: Exception) {
                    null
                }

            return resId
        }

        return null
    }

    fun getCarDesktopIconResId(): Int {
        if (!carDesktopIconResName.isNullOrEmpty()) {
            val drawableResId = ResourceUtils.getDrawableIdByName(carDesktopIconResName)
            // Only a positive drawable id is accepted here; otherwise the mipmap lookup result is
            // returned without that check.
            if (drawableResId > 0) {
                return drawableResId
            }
            return ResourceUtils.getMipmapIdByName(carDesktopIconResName)
        }
        // 0 means no icon name is configured.
        return 0
    }


}
