/*
 * Lets the user set a headlight sensitivity as a 0 to 100 percent value and a delay of 0 to 60 on
 * a range seek bar, then sends both to the view model on save. The activity registers with the
 * CarStatusVM singleton for setting-info callbacks, asks it for local-first settings of the stored
 * VIN, and unregisters in onDestroy. Loaded settings arrive in carSettingInfo, are scaled down,
 * capped and shown. progressDelay is the state shared by the bar listener, the callback and the
 * save click.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.widget.ImageView
import android.widget.TextView
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.SpanUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.CarSettingBean
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.CarStatusVM
import com.pelsano.ranyoumotorcycle.view_model.my.CarParameSettingVM
import com.pelsano.ranyoumotorcycle.widget.LightHeaderView
import com.lorvivo.comLib.comView.CustomTextView
import kotlin.math.abs

class SetHeadlightActivity  : BaseActivity<CarParameSettingVM>(),
    CarStatusVM.CarSettingInfoCallBack {

    /**
     * Delay sent on save. It is written by the range listener and by carSettingInfo, and read only
     * by the save click.
     */
    var progressDelay: Int = 0

    override fun getContentId(): Int = R.layout.my_set_headlight_activity

    override fun dynamicUI() {
        super.dynamicUI()
        findViewById<TextView>(R.id.tvTitle).text = "大灯设置"
        findViewById<TextView>(R.id.tvTitleRight).text = "保存"
        // This registration is removed in onDestroy, so the singleton does not keep a reference to
        // a finished activity.
        CarStatusVM.getInstance().registerCallBackCarSettingInfo(this)

        // Shows 0% until carSettingInfo supplies a stored value.
        setPro(0)
        // The upper bound of 60 matches the cap applied to the loaded delay in carSettingInfo.
        findViewById<RangeSeekBar>(R.id.rangeSeekbar).setRange(0f, 60f)
        findViewById<RangeSeekBar>(R.id.rangeSeekbar)
            .leftSeekBar.setIndicatorTextDecimalFormat("0")
        findViewById<RangeSeekBar>(R.id.rangeSeekbar).leftSeekBar.setIndicatorTextStringFormat("延时 %sS")
        findViewById<RangeSeekBar>(R.id.rangeSeekbar)
            .rightSeekBar.setIndicatorTextDecimalFormat("0")
        findViewById<RangeSeekBar>(R.id.rangeSeekbar).rightSeekBar.setIndicatorTextStringFormat("延时 %sS")
    }

    override fun loadData() {
        super.loadData()
        CarStatusVM.getInstance().getCarSettingInfo(CarStatusVM.DataFrom.Local_First, SpUtil.getVin())
    }

    override fun initClick() {
        super.initClick()
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
            onBackPressed()
        }

         // Steps by 10 and lets setPro clamp the result, so 95 + 10 = 105 becomes 100.
         findViewById<ImageView>(R.id.ivLightAdd).clickWithTrigger(100) {
            setPro(findViewById<LightHeaderView>(R.id.lightHeaderView).getProgress() + 10)
        }

        findViewById<ImageView>(R.id.ivLightReduce).clickWithTrigger(100) {
            setPro(findViewById<LightHeaderView>(R.id.lightHeaderView).getProgress() - 10)
        }

        findViewById<TextView>(R.id.tvTitleRight).clickWithTrigger{
            // Sends the header's current progress with progressDelay. When mViewModel is null,
            // nothing is sent.
            mViewModel?.setLightAndDelay(findViewById<LightHeaderView>(R.id.lightHeaderView).getProgress(), progressDelay)
        }
        findViewById<RangeSeekBar>(R.id.rangeSeekbar).setOnRangeChangedListener(object : OnRangeChangedListener{
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // The delay is the distance between the thumbs, rounded to the nearest whole
                // number. For example, thumbs at 2 and 14.6 give 12.6 + 0.5 = 13.1, which becomes
                // 13. Because of abs, the thumb order does not matter.
                progressDelay = (abs(rightValue-leftValue)+0.5f).toInt()
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }

        })

    }


    /**
     * Clamps the value to the range 0 to 100. It then updates the header view and rewrites
     * tvLightNum as the number followed by a percent sign.
     */
    private fun setPro(value: Int) {
        var value = value
        if (value > 100) {
            value = 100
        } else if (value < 0) {
            value = 0
        }
        findViewById<LightHeaderView>(R.id.lightHeaderView).setProgress(value)
        SpanUtils.with(findViewById<CustomTextView>(R.id.tvLightNum))
            .append("$value")
            .append("%")
            .setFontSize(16, true)
            .create();
    }



    override fun carSettingInfo(carStateBean: CarSettingBean) {
        // Integer division by 100 scales the stored value, so 5000 gives 50 and 12000 gives 120,
        // which is capped at 100. A negative result still passes through setPro, which raises it
        // to 0.
        setPro(if (carStateBean.headlightSensit/100<=100) (carStateBean.headlightSensit/100) else 100)
        // Integer division by 1000 drops the remainder, so 1500 gives 1 and 90000 gives 90, which
        // is capped at 60.
        progressDelay = if (carStateBean.headlightDelayTime/1000<=60) carStateBean.headlightDelayTime/1000 else 60
        findViewById<RangeSeekBar>(R.id.rangeSeekbar).setProgress(progressDelay.toFloat())
    }

    override fun onDestroy() {
        // Unregisters before the base class tears down.
        CarStatusVM.getInstance().unRegisterCallBackCarSettingInfo(this)
        super.onDestroy()
    }
}
