/*
 * Shows a battery status screen. dynamicUI scales a raw voltage from the launching intent, picks
 * one of three two-line texts for tvState (invalid reading, low, normal) and starts the background
 * frame animation. initClick wires three views: a support button that dials after a dialog, the
 * back arrow, and the title's right text, which opens CarNoteInfoActivity.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.baselib.utils.SpanUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.SpUtil

class CarBatteryActivity : BaseActivity<BaseViewModel<IBaseView>>() {
    override fun getContentId(): Int =R.layout.car_battery_activity
    override fun dynamicUI() {
        super.dynamicUI()
        findViewById<TextView>(R.id.tvTitle).text = "电量"
        val tVright=findViewById<TextView>(R.id.tvTitleRight)
        val drawable: Drawable = AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_i, null)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight) //必须设置图片大小，否则不显示
        // Only the left slot is replaced; the top, right and bottom drawables already on the view
        // are passed back unchanged.
        tVright.setCompoundDrawables(
            drawable,
            tVright.compoundDrawables[1],
            tVright.compoundDrawables[2],
            tVright.compoundDrawables[3]
        )
        intent.getIntExtra("data",0)

        val rawBatteryVoltage= intent.getFloatExtra("batteryVoltage",0f)
        // Dividing by 10 reads the raw value as tenths of a volt, so 125 becomes 12.5 V; a missing
        // extra gives 0f, which falls into the low branch.
        val batteryVoltage= rawBatteryVoltage/10;
        //255、4095、65535为无效值
        if(rawBatteryVoltage==255f||rawBatteryVoltage==4095f||rawBatteryVoltage==65535f){
            SpanUtils.with(findViewById(R.id.tvState))
                .appendLine("--")
                .setFontSize(44,true)
                .setForegroundColor(ContextCompat.getColor(this,R.color.text_green))
                .appendLine("电量异常，请联系客服")
                .setForegroundColor(Color.RED)
                .create()
        }else{
            //按10.5v~13.5v估算电量比例，低于三分之一视为电量过低
            var power=((batteryVoltage-10.5)/3)
            // Example: raw 110 is 11.0 V, and (11.0 - 10.5) / 3 ≈ 0.17, so the low text shows; raw
            // 125 is 12.5 V, ≈ 0.67, so the normal text shows. The cut-off is near 11.49 V.
            if(power<0.33){
                SpanUtils.with(findViewById(R.id.tvState))
                    .appendLine(SpUtil.getDecimalFormatValue( batteryVoltage,1,true)+"v")
                    .setFontSize(44,true)
                    .setForegroundColor(ContextCompat.getColor(this,R.color.text_green))
                    .appendLine("电量过低，请联系客服")
                    .setForegroundColor(Color.RED)
                    .create()
            }else{
                SpanUtils.with(findViewById(R.id.tvState))
                    .appendLine(SpUtil.getDecimalFormatValue( batteryVoltage,1,true)+"v")
                    .setFontSize(44,true)
                    .setForegroundColor(ContextCompat.getColor(this,R.color.text_green))
                    .appendLine("电量正常，请放心驾驶")
                    .create()
            }

        }
        findViewById<ImageView>(R.id.ivBg)
            .setImageResource(R.drawable.bg_seconed_page)

        // This reads the drawable set just above, so the order matters; the cast throws
        // ClassCastException if that resource is not an AnimationDrawable.
        val frameAnimation: AnimationDrawable = findViewById<ImageView>(R.id.ivBg).drawable as AnimationDrawable
        frameAnimation.start()
        findViewById<Button>(R.id.btSure).text = "客服支持"
    }
    override fun initClick() {
        super.initClick()
        findViewById<Button>(R.id.btSure).clickWithTrigger {
            // The dialer opens only when the dialog callback passes true.
            DialogUtils.noticeUserDialog(this, "客服支持", "4000000000", "呼叫", callBack = {
                if (it) {
                    val intent2Call = Intent()
                    // ACTION_DIAL only fills in the number in the dialer and does not place the
                    // call, so no CALL_PHONE permission is needed.
                    intent2Call.action = Intent.ACTION_DIAL
                    intent2Call.data = Uri.parse("tel:4000000000")
                    startActivity(intent2Call)
                }
            })
        }
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvTitleRight).clickWithTrigger {
            startActivity(Intent(this, CarNoteInfoActivity::class.java).putExtra("type",1))
        }
    }

}
