/*
 * Registers layout and widget view classes under the key from their HomeLayout or WidgetView
 * annotation, then builds them by reflection with a Context. Registration must happen before
 * createLayout, createWidget or getWidget can find a class; an unknown key gives null. getWidget
 * turns annotations into WidgetData for one size type, and palace grids are stored by their key in
 * separate phone and car maps.
 */
package net.fennora.custom.home.utils

import android.content.Context
import net.fennora.custom.home.annotation.HomeLayout
import net.fennora.custom.home.annotation.SnapshotRes
import net.fennora.custom.home.annotation.SnapshotUrl
import net.fennora.custom.home.annotation.WidgetView
import net.fennora.custom.home.base.BaseHomeLayout
import net.fennora.custom.home.base.BaseWidgetView
import net.fennora.custom.home.enums.WidgetSizeType
import net.fennora.custom.home.model.WidgetData
import net.fennora.custom.home.palace_grid.PalaceGrid

object CustomHomeViewFactory {

    /**
     * Both maps keep insertion order, so getWidget lists widgets in first-registration order;
     * registering a key again replaces the class but keeps its position.
     */
    private val layoutClasses = mutableMapOf<String, Class<out BaseHomeLayout>>()
    private val widgetClasses = mutableMapOf<String, Class<out BaseWidgetView>>()
    val phonePalaceGridMap = mutableMapOf<String, PalaceGrid>()
    val carPalaceGridMap = mutableMapOf<String, PalaceGrid>()

    fun registerLayout(viewClass: Class<out BaseHomeLayout>) {
        // The class must carry HomeLayout; a later class with the same key replaces this one.
        viewClass.getAnnotation(HomeLayout::class.java).run {
            layoutClasses[this.key] = viewClass
        }
    }

    fun createLayout(context: Context, key: String): BaseHomeLayout? {
        return layoutClasses[key]?.let {
            try {
                // Needs a public constructor taking only a Context; a missing or throwing
                // constructor is printed and gives null.
                val constructor = it.getConstructor(Context::class.java)
                constructor.newInstance(context)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    fun registerWidget(viewClass: Class<out BaseWidgetView>) {
        viewClass.getAnnotation(WidgetView::class.java).run {
            widgetClasses[this.key] = viewClass
        }
    }

    fun createWidget(context: Context, key: String): BaseWidgetView? {
        return widgetClasses[key]?.let {
            try {
                val constructor = it.getConstructor(Context::class.java)
                constructor.newInstance(context)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    fun getWidgetKeyBySizeType(sizeType: WidgetSizeType): List<String>{
        return getWidget(sizeType).map { it.key }
    }

    fun getWidget(sizeType: WidgetSizeType):Array<WidgetData>{
        // Keeps only widgets whose WidgetView sizeTypes include the requested size; snapshot URL
        // and resource stay null when their annotation is absent.
        return widgetClasses.filter { (it.value.getAnnotation(WidgetView::class.java)?.sizeTypes?.contains(sizeType) == true) }.values.map {
            val widgetAnnotation = it.getAnnotation(WidgetView::class.java)
            val snapshotUrlAnnotation = it.getAnnotation(SnapshotUrl::class.java)
            val snapshotResAnnotation = it.getAnnotation(SnapshotRes::class.java)
            WidgetData(widgetAnnotation.key,widgetAnnotation.title,snapshotUrlAnnotation?.url,snapshotResAnnotation?.resId)
        }.toTypedArray()
    }

    fun registerPhonePalaceGrid(palaceGrid: PalaceGrid) {
        phonePalaceGridMap[palaceGrid.key] = palaceGrid
    }

    fun registerCarPalaceGrid(palaceGrid: PalaceGrid) {
        carPalaceGridMap[palaceGrid.key] = palaceGrid
    }
}
