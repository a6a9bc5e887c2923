package net.fennora.sytaren.navi.main

import android.content.Context
import android.view.View
import com.amap.api.maps.AMap
import net.fennora.sytaren.navi.presenter.NavigationSetting
import net.fennora.sytaren.theme.Theme

/**
 * One content of the main map card ([MainMap]): the map outside navigation or the navigation map.
 * MainMap builds it (onCreateView, then onViewCreate), forwards the page and phone lifecycle to it,
 * and destroys it when it swaps contents.
 */
abstract class AbsMainMapContent(val context: Context) {

    /** The view onCreateView gave; MainMap removes it on a swap. */
    var mView: View? = null
        private set

    abstract fun onCreateView(): View

    /**
     * An override must call super, or mView stays null and MainMap cannot remove the view on a
     * swap.
     */
    open fun onViewCreate(view: View) {
        mView = view
    }

    /** The AMap of the navigation page while it can be drawn on; null otherwise. */
    open fun getVisibleNaviPageAMap(): AMap? = null

    /**
     * These hooks do nothing by default, so a content overrides only those it needs.
     */
    open fun onResume() {}

    open fun onPause() {}

    open fun onPhonePause() {}

    open fun onDisplay() {}

    open fun onHidden() {}

    open fun onUpdateNaviSetting(setting: NavigationSetting) {}

    open fun onThemeChanged(theme: Theme) {}

    abstract fun onDestroy()
}
