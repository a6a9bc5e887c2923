/*
 * Keeps one WindowInsetsControllerCompat per Activity in a map, filled by onActivityCreate and
 * emptied by onActivityDestroy, and uses it to style the status and navigation bars.
 * setLightStatusBars and applyMapbox look the controller up in that map, so they change nothing
 * for an activity that was never registered. The other helpers set window colors and backgrounds
 * directly, or adjust a view's margin or padding from system bar insets each time insets are
 * applied.
 */
package net.fennora.sytaren.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.internal.ViewUtils
import net.fennora.sytaren.common.R
import kotlin.math.abs

/**
 * 管理App本身的 系统相关View 的 各种 功能， 包括状态栏、导航栏 等
 */
object SystemWindowManager {
    private const val TAG = "SystemWindowManager"
    /**
     * Holds each registered Activity until onActivityDestroy removes it.
     */
    private val insetsControllers: MutableMap<Activity, WindowInsetsControllerCompat> =
        mutableMapOf()

    /**
     * 为[activity] 配置导航栏与 状态栏相关 适配
     */
    fun onActivityCreate(activity: AppCompatActivity) {
        // A second call for the same activity only logs a warning; nothing is set up unless
        // getInsetsController returns a controller.
        if (insetsControllers[activity] == null) {
            WindowCompat.getInsetsController(
                activity.window,
                activity.window.decorView
            )?.also { c ->
                insetsControllers[activity] = c
                WindowCompat.setDecorFitsSystemWindows(activity.window, true)
                // 适配状态栏
                activity.window.statusBarColor = Color.TRANSPARENT
                // setLightStatusBars inverts its argument, so the net result is
                // isAppearanceLightStatusBars equal to Config.isSdk().
                val appearanceLightStatusBars = !Config.isSdk()
                setLightStatusBars(activity, appearanceLightStatusBars)
                // 适配下部导航栏颜色
                applyNavigationBarBackground(activity)
                insetsControllers[activity]?.also {
                    it.isAppearanceLightNavigationBars = false
                }
            }
        } else {
            L.w(TAG, "has activity return")
        }
    }

    private fun setLightStatusBars(activity: AppCompatActivity, appearanceLightStatusBars: Boolean) {
        insetsControllers[activity]?.apply {
            // Sets the flag to the opposite of the argument.
            isAppearanceLightStatusBars = !appearanceLightStatusBars
        }
    }

    fun applyNavigationBarBackground(activity: AppCompatActivity, @ColorRes colorRes: Int) {
        activity.window.navigationBarColor = activity.getColor(colorRes)
    }

    fun applyNavigationBarBackground(activity: AppCompatActivity) {
        applyNavigationBarBackground(activity, R.color.c_dock)
    }

    fun applyNavigationBarMargin(insetsView: View) {
        ViewUtils.doOnApplyWindowInsets(insetsView) { view, insets, initialPadding ->
            insets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.apply {
                // The margin comes from the navigation bar insets, e.g. bottom 96 and top 0 give
                // 96; the cast needs the view's layout params to be MarginLayoutParams.
                val bottomPadding = abs(bottom + top)
                (view?.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = bottomPadding
            }
            insets!!
        }
    }

    fun applyStatusBarMargin(insetsView: View) {
        ViewUtils.doOnApplyWindowInsets(insetsView) { view, insets, initialPadding ->
            insets?.getInsets(WindowInsetsCompat.Type.statusBars())?.apply {
                // The status bar height, e.g. top 48 and bottom 0 give 48, is added to the top of
                // the padding passed in by ViewUtils and applied to the view.
                val topPadding = abs(bottom - top)
                initialPadding?.apply {
                    top += topPadding
                    applyToView(view)
                }
            }
            insets!!
        }
    }

    fun applyWindowBackground(context: Context, useColorBg : Boolean) {
    //region 修改app窗口背景
        L.d(TAG, "applyWindowBackground useColorBg = $useColorBg")
        // Other contexts are ignored; useColorBg picks the plain c_bg color, otherwise the
        // vertical background drawable.
        if (context is AppCompatActivity) {
            context.window.setBackgroundDrawableResource(
                if (useColorBg) R.color.c_bg else R.drawable.theme_ivi_home_img_verticalbg)
        }
    //endregion
    }

    /**
     * Activity销毁  移除相关 对象， 防止 内存泄漏
     */
    fun onActivityDestroy(activity: AppCompatActivity) {
        insetsControllers.remove(activity)
    }

    /**
     * 用于Mapbox适配
     */
    fun applyMapbox(activity: AppCompatActivity, dark: Boolean) {
        // E.g. with Config.isSdk() false and dark true, both isAppearanceLightStatusBars and
        // isAppearanceLightNavigationBars become false; with isSdk() true the status bar flag
        // becomes true whatever dark is.
        if (Config.isSdk()) {
            setLightStatusBars(activity, false)
        } else {
            setLightStatusBars(activity, dark)
        }
        insetsControllers[activity]?.also {
            it.isAppearanceLightNavigationBars = !dark
        }
    }
}
