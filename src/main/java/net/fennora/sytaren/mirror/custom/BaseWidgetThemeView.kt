package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet
import net.fennora.custom.home.base.BaseWidgetView
import net.fennora.sytaren.theme.OnThemeChangedListener
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.theme.ThemeManager

/**
 * Home widget of the vehicle link that follows the app theme: after its layout is inflated
 * onCreate binds the views, then the current theme is applied; while attached it gets every
 * theme change.
 */
abstract class BaseWidgetThemeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseWidgetView(context, attrs, defStyleAttr), OnThemeChangedListener {

    override fun initView() {
        super.initView()
        // Views are bound before the theme is applied, so onThemeChanged can use them.
        onCreate()
        onThemeChanged(ThemeManager.get().getTheme(context))
    }

    /** Binds the views of the inflated layout. */
    open fun onCreate() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached; removed before the detach completes.
        ThemeManager.get().addThemeChangeListener(context, this)
    }

    override fun onDetachedFromWindow() {
        ThemeManager.get().removeThemeChangeListener(context, this)
        super.onDetachedFromWindow()
    }

    override fun onThemeChanged(theme: Theme) {
    }
}
