/*
 * Shows a range screen from a VehicleParam passed as the "data" extra. Two small labels get
 * economic and actual fuel use, and tvState gets the remaining range, or "--" when the value is
 * one of the invalid markers. The shared action button is hidden, a state icon is set and the
 * background frame animation is started. Back is the only click handled.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.SpanUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.VehicleParam

class CarEnduranceActivity : BaseActivity<BaseViewModel<IBaseView>>() {
    override fun getContentId(): Int =R.layout.car_endurance_activity
    override fun dynamicUI() {
        super.dynamicUI()
        findViewById<TextView>(R.id.tvTitle).text = "续航"
        findViewById<Button>(R.id.btSure).visibility = View.GONE
        var data =intent.getParcelableExtra<VehicleParam>("data")
        // Without the extra, the labels and tvState keep their layout text, but the icon and
        // animation below still run.
        data?.let {
            setTip(findViewById<TextView>(R.id.tvStartKm),"${data.economicFuel}L/100km","经济油耗")
            setTip(findViewById<TextView>(R.id.tvCurrentkM),"${data.oilConsumption}L/100km","实际油耗")

            //255、4095、65535为无效值
            if(data.enduranceMileage==255f||data.enduranceMileage==4095f||data.enduranceMileage==65535f){
                SpanUtils.with(findViewById(R.id.tvState))
                    .append("--")
                    .setFontSize(44,true)
                    .setForegroundColor(ContextCompat.getColor(this,R.color.text_green))
                    .setForegroundColor(ContextCompat.getColor(this,R.color.text_green))
                    .appendLine ("续航里程")
                    .create()
            }else{
                SpanUtils.with(findViewById(R.id.tvState))
                    .append(data.enduranceMileage.times(10).toInt().div(10f).toString())
                    .setFontSize(44,true)
                    .setForegroundColor(ContextCompat.getColor(this,R.color.text_green))
                    .appendLine("km")
                    .setFontSize(14,true)
                    .setForegroundColor(ContextCompat.getColor(this,R.color.text_green))
                    .appendLine ("续航里程")
                    .create()
            }

        }

        findViewById<ImageView>(R.id.ivSate).setImageResource(R.mipmap.icon_carinf_endurance)
        findViewById<ImageView>(R.id.ivBg)
            .setImageResource(R.drawable.bg_seconed_page)

        // This needs bg_seconed_page, set just above, to be an AnimationDrawable; otherwise the
        // cast throws.
        val frameAnimation: AnimationDrawable = findViewById<ImageView>(R.id.ivBg).drawable as AnimationDrawable
        frameAnimation.start()

    }
    override fun initClick() {
        super.initClick()
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
            onBackPressed()
        }
    }
    /**
     * Writes content and tip as two lines into one TextView, with the size 12 and gray color
     * chained after the tip.
     */
    private fun setTip(tv:TextView,content:String,tip:String){
        SpanUtils.with(tv)
            .appendLine(content)
            .appendLine(tip)
            .setFontSize(12,true)
            .setForegroundColor(Color.parseColor("#666F7E"))
            .create()
    }
}
