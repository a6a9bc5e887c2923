/*
 * Lets the user pick light, dark or system-following night mode with three radio buttons.
 * dynamicUI checks the button matching the inherited mThemeMode. A user tap on a button calls
 * showToggleDarkModeDialog, which posts an analytics event and then calls toggleDarkMode with the
 * chosen AppCompatDelegate mode.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.widget.RadioButton
import androidx.appcompat.app.AppCompatDelegate
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.ActivityThemeModeBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.widget.TitleView

/**
 *@content 主题设置页
 */

class ThemeModeActivity : BaseActivity<ActivityThemeModeBinding, BaseViewModel<IBaseView>>() {

    override fun getStatusBarColor(): Int {
        return R.color.page_bg_gray
    }

    override fun dynamicUI() {
        super.dynamicUI()
        setRgpCheck()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.title.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        // optionId > 0 skips the -1 that a cleared group reports.
        mViewBinding.radioGroupDelay.setOnCheckedChangeListener { _, optionId ->
            if (optionId > 0) {
                val radioButton = findViewById<RadioButton>(optionId)
                // isPressed filters out checks made from code, such as those in setRgpCheck, so
                // only a real tap switches the theme.
                if (radioButton.isPressed) {
                    when (optionId) {
                        R.id.radioBtn_delay_1 -> {
                            showToggleDarkModeDialog(AppCompatDelegate.MODE_NIGHT_NO)
                        }
                        R.id.radioBtn_delay_2 -> {
                            showToggleDarkModeDialog(AppCompatDelegate.MODE_NIGHT_YES)
                        }
                        R.id.radioBtn_delay_3 -> {
                            showToggleDarkModeDialog(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                        }
                    }
                }
            }
        }
    }

    fun showToggleDarkModeDialog(themeMode: Int) {
        // Encodes mThemeMode, the mode in effect before the switch, not the new themeMode. NO
        // gives "0", YES gives "1" and any other value gives "2".
        val registerPop = when (mThemeMode) {
            AppCompatDelegate.MODE_NIGHT_NO -> {
                "0"
            }
            AppCompatDelegate.MODE_NIGHT_YES -> {
                "1"
            }
            else -> "2"
        }
        GsManagerUtils.postEvent("mine_setting_color_model", "color", registerPop)
        toggleDarkMode(themeMode)
    }

    fun setRgpCheck() {
        // Clears all three buttons before checking the one for mThemeMode. A value outside the
        // three handled modes leaves none checked.
        mViewBinding.radioBtnDelay1.isChecked = false
        mViewBinding.radioBtnDelay2.isChecked = false
        mViewBinding.radioBtnDelay3.isChecked = false
        when (mThemeMode) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> mViewBinding.radioBtnDelay3.isChecked =
                true
            AppCompatDelegate.MODE_NIGHT_NO -> mViewBinding.radioBtnDelay1.isChecked = true
            AppCompatDelegate.MODE_NIGHT_YES -> mViewBinding.radioBtnDelay2.isChecked = true
        }
    }
}
