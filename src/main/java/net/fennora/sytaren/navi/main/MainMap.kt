/*
 * Hosts a single map content inside a frame layout and swaps it between a MainNaviContent while
 * NaviDataManager reports navigation and a MainMapContent otherwise. The init block registers a
 * navigation callback and builds the first content at once. onResume and onDisplay mark the view
 * displayed, and onPause and onHidden clear that flag. checkReplace2 compares the shown content
 * type with the navigation state and, only while displayed, calls scheduleReplace, which builds
 * the new content, attaches its view and then removes and destroys the old one. Navigation start
 * and finish events, a disconnect and a location fix all re-run that check, and onDestroy drops
 * the content and unregisters the callback.
 */
package net.fennora.sytaren.navi.main

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.amap.api.maps.AMap
import net.fennora.sytaren.common.base.BaseActivity
import net.fennora.sytaren.navi.presenter.NaviDataManager
import net.fennora.sytaren.navi.presenter.NavigationPathData
import net.fennora.sytaren.navi.presenter.NavigationSetting
import net.fennora.sytaren.navi.presenter.bean.AgainNavigationData
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationDataCallback
import net.fennora.sytaren.theme.OnThemeChangedListener
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.utils.L

class MainMap @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), OnThemeChangedListener {
    /**
     * Set during construction by the init block and cleared by onDestroy. Lifecycle, theme and
     * setting calls are forwarded to whichever content it holds.
     */
    private var content: AbsMainMapContent? = null

    /**
     * True between onResume/onDisplay and onPause/onHidden. While it is false, checkReplace2 swaps
     * nothing, so a hidden map keeps a mismatched content until it is shown again.
     */
    private var isDisplay: Boolean = false

    private val navigationDataCallback = object : NavigationDataCallback() {
        override fun onNavigationStart(pathData: NavigationPathData?) {
            // When the hosting activity reports cover type, navigation events leave the content
            // untouched.
            if (context is BaseActivity && context.isCoverType) {
                L.d(TAG, "onNavigationStart() isCoverType return replace")
                return
            }
            // Posted so the check and resume run on the view's thread after the event returns.
            // When no swap is needed and the navi content is already shown, it is resumed instead.
            this@MainMap.post {
                if (!this@MainMap.checkReplace2(0) && this@MainMap.isDisplay) {
                    if (this@MainMap.content is MainNaviContent) {
                        this@MainMap.content?.onResume()
                    }
                }
            }
        }

        override fun onNavigationFinish(againNavigationData: AgainNavigationData?) {
            if (context is BaseActivity && context.isCoverType) {
                L.d(TAG, "onNavigationFinish() isCoverType return replace")
                return
            }
            this@MainMap.post {
                // Only a finish without data for a repeated navigation is handled. If the navi
                // content was swapped out, the new map content is resumed at once, because the
                // swap back to the map runs synchronously.
                if (againNavigationData == null) {
                    if (this@MainMap.checkReplace2(0)) {
                        if (this@MainMap.content != null) {
                            this@MainMap.content!!.onResume()
                        }
                    } else {
                        if (this@MainMap.isDisplay) {
                            if (this@MainMap.content is MainMapContent) {
                                this@MainMap.content?.onResume()
                            }
                        }
                    }
                }
            }
        }

        override fun onUpdateNaviSetting(navigationSetting: NavigationSetting) {
            super.onUpdateNaviSetting(navigationSetting)
            val content = content ?: return
            content.onUpdateNaviSetting(navigationSetting)
        }

        // Lets NaviDataManager reach the AMap of whichever content is shown; returns null once the
        // content is gone.
        override fun getVisibleNaviPageAMap(): AMap? {
            val content = content ?: return null
            return content.getVisibleNaviPageAMap()
        }
    }

    init {
        NaviDataManager.get().registerDataCallback(navigationDataCallback)
        // Runs synchronously, so content is already set when the constructor returns.
        scheduleReplace(0)
    }

    // Swaps the content when it no longer matches the navigation state; returns true if a swap was started.
    private fun checkReplace2(delay: Long): Boolean {
        L.d(TAG, "checkReplace() isDisplay:$isDisplay, mContent:$content, onNavigation:${NaviDataManager.isOnNavigation()}")
        if (isDisplay && content != null) {
            if (NaviDataManager.isOnNavigation()) {
                if (content is MainMapContent) {
                    // Switching to the navi content may be delayed, and onDisplay passes 200 ms
                    // here. Switching back to the map below runs immediately whatever delay is
                    // given.
                    scheduleReplace(delay)
                    return true
                }
            } else {
                if (content is MainNaviContent) {
                    scheduleReplace(0)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Synchronized on this view. With a positive delay the swap is posted to the view's message
     * queue; otherwise it runs on the calling thread before this returns.
     */
    @Synchronized
    private fun scheduleReplace(delay: Long) {
        val runnable = Runnable {
            val start = System.currentTimeMillis()
            val oldContent = content
            val newContent = if (NaviDataManager.isOnNavigation()) {
                MainNaviContent(context)
            } else {
                MainMapContent(context)
            }
            // The content is assigned only once its view exists, so a callback that runs in between
            // still reaches the old content.
            var mapView = newContent.onCreateView()
            L.d(TAG, "${newContent.javaClass.simpleName}.onCreateView()")
            newContent.onViewCreate(mapView)
            content = newContent
            // The new view is added before the old one is removed, so the frame is not left
            // without a map view between the two steps.
            addView(mapView)
            synchronized(this@MainMap) {
                if (oldContent != null) {
                    removeView(oldContent.mView)
                    oldContent.onDestroy()
                }
            }
            L.d(TAG, "[Thread:${Thread.currentThread().id}] replace() cost: ${System.currentTimeMillis() - start}")
        }

        if (delay > 0) {
            postDelayed(runnable, delay)
        } else {
            runnable.run()
        }

    }

    override fun onThemeChanged(theme: Theme) {
        if (content != null) {
            content!!.onThemeChanged(theme)
        }
    }

    fun onPhonePause() {
        content?.onPhonePause()
    }

    fun onPause() {
        isDisplay = false
        content?.onPause()
    }

    fun onHidden() {
        L.d(TAG, "onHidden() isDisplay:$isDisplay, mContent:$content")
        isDisplay = false
        if (content != null) {
            content!!.onHidden()
        }
    }

    fun onResume() {
        isDisplay = true
        // Example: the map content is shown and navigation has started. checkReplace2(0) swaps to
        // a MainNaviContent synchronously, so content is that new instance, and its overlay
        // resources are refreshed instead of calling onResume.
        if (checkReplace2(0)) {
            if (content is MainNaviContent) {
                (content as MainNaviContent).changeNaviOverlayResources("onResume")
            }
        } else {
            content?.onResume()
        }
    }

    fun onDisplay() {
        L.d(TAG, "onDisplay()")
        isDisplay = true
        // Entering navigation posts the swap 200 ms later, so the map content that is still shown
        // is not displayed again. Leaving navigation swaps immediately, so content is already the
        // new MainMapContent and the second clause displays it.
        if (!checkReplace2(200) || (content is MainMapContent && !NaviDataManager.isOnNavigation())) {
            if (content != null) {
                content!!.onDisplay()
            }
        }
    }

    fun onDestroy() {
        L.d(TAG, "[Thread:${Thread.currentThread().id}] onDestroy() ->>>> mContent: $content")

        if (content != null) {
            val oldContent = content
            if (oldContent != null) {
                removeView(oldContent.mView)
                oldContent.onDestroy()
            }
            content = null
        }

        // The callback was registered in init and refers to this view, so it is removed here as
        // well as the content.
        NaviDataManager.get().unRegisterDataCallback(navigationDataCallback)
    }

    /**
     * Only a disconnect is acted on. It re-runs the swap check on the view's thread, then either
     * refreshes the overlay resources of a newly shown navi content or resumes the current content
     * while displayed.
     */
    fun onPxcConnectStatusChanged(connected: Boolean) {
        L.d(TAG, "onPxcConnectStatusChanged() connected:$connected context:$context")
        this.post {
            if (context is BaseActivity) {
                if (!connected) {
                    if (this@MainMap.checkReplace2(0)) {
                        if (this@MainMap.content is MainNaviContent) {
                            (this@MainMap.content as MainNaviContent).changeNaviOverlayResources("onPxcDisconnect")
                        }
                    } else {
                        if (this@MainMap.isDisplay) {
                            this@MainMap.content?.onResume()
                        }
                    }
                }
            }
        }
    }

    fun onLbsLocationSuccess() {
        L.d(TAG, "onLbsLocationSuccess() isDisplay:$isDisplay")
        // A new fix re-runs the swap check and resumes the current content, but only while the map
        // is displayed.
        if (isDisplay) {
            onResume()
        }
    }

    companion object {
        private const val TAG = "MainMap"
    }

}
