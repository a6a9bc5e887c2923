/*
 * Shows the fuel level passed in the "data" extra as a percentage, followed by either a reassuring
 * line or a low-fuel warning, over a looping background animation. The button opens the map in its
 * fuel-station mode, and the title-bar icon opens the fueling tips. onDestroy stops the animation
 * that dynamicUI starts.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable

import androidx.core.content.ContextCompat

import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.baselib.utils.SpanUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.ui.home.HomeMapActivity
import kotlinx.android.synthetic.main.car_oil_activity.*

/**
 *@desc: 油量
 */
class CarOilActivity : BaseActivity<BaseViewModel<IBaseView>>() {
    override fun getContentId(): Int {
        return R.layout.car_oil_activity
    }

    override fun dynamicUI() {
        super.dynamicUI()
        tvTitle.text = "油量"
        tvTitleRight.apply {
            val drawable = AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_i, null)
            // setCompoundDrawables draws with the drawable's existing bounds, so these are set to
            // its intrinsic size first. The other three compound drawables are kept.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            this.setCompoundDrawables(
                drawable,
                compoundDrawables[1],
                compoundDrawables[2],
                compoundDrawables[3]
            )
        }

        // A missing extra reads as 0 and falls into the low-fuel branch.
        val oil = intent.getIntExtra("data", 0)
        // The test is strictly above 20, so a level of exactly 20 already shows the low-fuel
        // warning in red.
        if (oil > 20) {
            SpanUtils.with(tvState).appendLine("$oil" + "%")
                .setFontSize(44, true)
                .setForegroundColor(ContextCompat.getColor(this, R.color.text_green))
                .appendLine("油量充足，请放心驾驶")
                .create()
        } else {
            SpanUtils.with(tvState).appendLine("$oil" + "%")
                .setFontSize(44, true)
                .setForegroundColor(ContextCompat.getColor(this, R.color.text_green))
                .appendLine("油量低，请及时加油")
                .setForegroundColor(Color.RED)
                .create()

        }
        btSure.text = "导航至周边加油站"
        ivSate.setImageResource(R.mipmap.icon_inf_oil)
        ivBg.setImageResource(R.drawable.bg_seconed_page)
        (ivBg.drawable as AnimationDrawable).start()
    }

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }
        btSure.clickWithTrigger {
            // Opens HomeMapActivity for the nearby fuel station search named on the button.
            HomeMapActivity.start(this, HomeMapActivity.TYPE_OIL)
        }
        tvTitleRight.clickWithTrigger {
            // Type 2 selects the fueling tips in CarNoteInfoActivity.
            startActivity(
                Intent(this, CarNoteInfoActivity::class.java)
                    .putExtra("type", 2)
            )
        }
    }

    // Stops the animation started in dynamicUI and detaches its drawable from the view before the
    // base class teardown runs.
    override fun onDestroy() {
        (ivBg.drawable as AnimationDrawable).stop()
        ivBg.setImageDrawable(null)
        super.onDestroy()
    }
}
