package net.fennora.custom.home

import android.app.Application
import android.content.Context
import net.fennora.custom.home.base.BaseHomeLayout
import net.fennora.custom.home.base.BaseWidgetView
import net.fennora.custom.home.palace_grid.PalaceGrid
import net.fennora.custom.home.utils.CustomHomeViewFactory

/**
 * Entry of the custom home module: the host registers its home layouts (by their @HomeLayout key)
 * and widgets (by their @WidgetView key) once, then creates them by key.
 */
object CustomHomeSdk {

    /**
     * Volatile so a value set by init on one thread is seen on others. Only init can set it.
     */
    @Volatile
    var application: Application? = null
        private set

    /**
     * init registers nothing. Layouts and widgets need the register calls before they can be
     * created by key.
     */
    fun init(application: Application) {
        this.application = application
    }

    /**
     * The classes are registered in argument order. An empty call registers nothing.
     */
    fun registerCustomLayouts(vararg layouts: Class<out BaseHomeLayout>) {
        layouts.forEach { CustomHomeViewFactory.registerLayout(it) }
    }

    fun registerCustomWidget(vararg widgets: Class<out BaseWidgetView>) {
        widgets.forEach { CustomHomeViewFactory.registerWidget(it) }
    }

    /**
     * The key is matched against what the register calls recorded.
     */
    fun createLayout(context: Context, key: String): BaseHomeLayout? = CustomHomeViewFactory.createLayout(context, key)

    fun createWidget(context: Context, key: String): BaseWidgetView? = CustomHomeViewFactory.createWidget(context, key)

    /** The grids registered for the car screen, by key. */
    fun registerCarPalaceGrids(): Map<String, PalaceGrid> = CustomHomeViewFactory.carPalaceGridMap

    /** The grids registered for the phone screen, by key. */
    fun registerPhonePalaceGrids(): Map<String, PalaceGrid> = CustomHomeViewFactory.phonePalaceGridMap
}
