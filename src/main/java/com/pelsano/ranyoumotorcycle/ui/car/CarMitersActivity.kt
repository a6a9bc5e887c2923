/*
 * Shows the mileage screen: the lifetime total and the trip figure, both scaled from raw readings
 * to kilometres with one decimal. dynamicUI takes the total from the RealtimeInfo extra and the
 * trip from the shared CarStatusVM setting bean, flags raw marker values, then calls showContent
 * to draw the total, initial and current mileage. The confirm button asks the view model to reset
 * the trip, and resultData and resultNoData then redraw with the initial mileage set to the total.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.SpanUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.RealtimeInfo
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.CarStatusVM
import com.pelsano.ranyoumotorcycle.view_model.my.CarParameSettingVM
import kotlinx.android.synthetic.main.car_endurance_activity.*

/**
 *@desc: 车况信息的里程
 */
class CarMitersActivity : BaseActivity<CarParameSettingVM>() {

    // Kilometres with one decimal. totalMiles stays 0 when no RealtimeInfo extra is passed, and
    // miles holds the initial mileage.
    var totalMiles: Float = 0f
    var miles: Float = 0f
    // Set in dynamicUI. invalidMiles also takes in invalidTotal, so a marker in either value shows
    // dashes across the screen.
    private var invalidTotal = false
    private var invalidMiles = false

    override fun getContentId(): Int {
        return R.layout.car_endurance_activity

    }

    override fun dynamicUI() {
        super.dynamicUI()
        tvTitle.text = "里程"
        val realtimeInfo = intent.getParcelableExtra<RealtimeInfo>("data")
        if (realtimeInfo != null) {
            // Dividing by 100, rounding and dividing by 10 gives one decimal: raw 123456 becomes
            // 1234.56, which rounds to 1235 and then gives 123.5.
            totalMiles = Math.round(realtimeInfo.totalMiles.toDouble() / 100).toFloat() / 10
        }
        // Falls back to 0L when the setting bean or its trip is missing, so the !! below always
        // has a value.
        val trip =
            if (CarStatusVM.instance.mCarSettingBean?.trip != null) CarStatusVM.instance.mCarSettingBean?.trip else 0L

        miles = Math.round(trip!!.toDouble() / 100).toFloat() / 10
        val markers = listOf(255L, 4095L, 65535L)
        // Compared on the raw Long before scaling. A missing extra never counts as invalid.
        invalidTotal = realtimeInfo != null && realtimeInfo.totalMiles.toLong() in markers
        invalidMiles = invalidTotal || trip.toLong() in markers
        showContent()
        ivSate.setImageResource(R.mipmap.icon_carinf_trip)
        ivBg.setImageResource(R.drawable.bg_seconed_page)
        (ivBg.drawable as AnimationDrawable).start()
    }

    // Markers 255, 4095 and 65535 are compared on the raw values in dynamicUI, before the
    // divide by 1000.
    private fun showContent() {

        // 255、4095、65535 为无效值，显示 "--"
        if (invalidMiles) {
            SpanUtils.with(tvState).append("--").setFontSize(44, true)
                .setForegroundColor(ContextCompat.getColor(this, R.color.text_green))
                .setForegroundColor(ContextCompat.getColor(this, R.color.text_green))
                .appendLine("行驶总里程").create()
            setTip(tvStartKm, "--", "初始里程")
            setTip(tvCurrentkM, "--", "当前里程")
        } else {
            SpanUtils.with(tvState).append(totalMiles.toString()).setFontSize(44, true)
                .setForegroundColor(ContextCompat.getColor(this, R.color.text_green))
                .appendLine("km")
                .setFontSize(14, true)
                .setForegroundColor(ContextCompat.getColor(this, R.color.text_green))
                .appendLine("行驶总里程").create()
            setTip(tvStartKm, miles.toString() + "km", "初始里程")
            // Current mileage is the total minus the initial mileage, e.g. 123.5 - 100.0 gives
            // 23.5.
            setTip(tvCurrentkM, (totalMiles - miles).toString() + "km", "当前里程")
        }
    }

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }
        btSure.clickWithTrigger {
            reSet()
        }
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        // After the reset result, the initial mileage equals the total, so the current mileage
        // shown drops to 0.
        this.miles = totalMiles
        // The initial mileage is now the total, so only a marker in the total still shows dashes.
        invalidMiles = invalidTotal
        showContent()
    }

    private fun reSet() {
        CarStatusVM.instance.mCarSettingBean?.let {
            // Skipped when no setting bean is loaded. The reset value comes from SpUtil's stored
            // total, not from the totalMiles field.
            mViewModel?.resetTrip(it.id, SpUtil.getTotalMiles().toLong())
        }
    }

    private fun setTip(tv: TextView, content: String, tip: String) {
        SpanUtils.with(tv).appendLine(content).appendLine(tip).setFontSize(12, true)
            .setForegroundColor(Color.parseColor("#666F7E")).create()

    }

    override fun resultNoData(msg: String?) {
        super.resultNoData(msg)
        // Copies the raw live total into the shared trip value and redraws only the two tips, with
        // current mileage fixed at 0.0km. The invalid flags are left as they were.
        CarStatusVM.instance.getCarStatusBean()?.realtimeInfo?.totalMiles?.apply {
            CarStatusVM.instance.mCarSettingBean?.trip = this
        }
        setTip(tvStartKm, totalMiles.toString() + "km", "初始里程")
        setTip(tvCurrentkM, "0.0km", "当前里程")


    }

    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
    }
}
