/*
 * Shows a screen for setting up an electronic fence with a start time, an end time and a radius.
 * Each time row opens the picker built by showTimeSelect. The listener passed in decides whether
 * the chosen Date goes into timeStart or timeEnd and which text view shows it. The select-circle
 * button refuses an empty radius with a toast. Otherwise it opens SetRadiusActivity with the
 * radius text.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.ext.toast
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.TipStr
import com.pelsano.ranyoumotorcycle.view_model.my.FenceRangeVM
import com.lorvivo.comLib.comView.CustomLinearLayout
import com.lorvivo.comLib.comView.CustomTextView
import java.util.Calendar
import java.util.Date

@Deprecated("蓝湾更改UI，去掉此界面")
class FenceRangeActivity: BaseActivity<FenceRangeVM>() {

    /**
     * Stays null until the start-row picker confirms a date; only that row's listener assigns it.
     */
    var timeStart: Date? = null
    /**
     * Stays null until the end-row picker confirms a date; only that row's listener assigns it.
     */
    var timeEnd: Date? = null

    override fun initClick() {
        super.initClick()

        findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
            onBackPressed()
        }

        findViewById<CustomLinearLayout>(R.id.llStartTime).clickWithTrigger {
            showTimeSelect(OnTimeSelectListener { date, v ->
                timeStart = date
                // The chosen start time is shown in the TimeUtil.yyyy_MM_ddHHmm pattern.
                findViewById<TextView>(R.id.btStartTime).text =
                    TimeUtil.timeFormat(date, TimeUtil.yyyy_MM_ddHHmm)
            })
        }

        findViewById<CustomLinearLayout>(R.id.llEndTime).clickWithTrigger {
            showTimeSelect(OnTimeSelectListener { date, v ->
                timeEnd = date
                // The end time goes into the btStartEnd view, using the same pattern as the start
                // row.
                findViewById<TextView>(R.id.btStartEnd).text =
                    TimeUtil.timeFormat(date, TimeUtil.yyyy_MM_ddHHmm)
            })
        }



        findViewById<CustomTextView>(R.id.tvSelectCircle).clickWithTrigger {
            // A null or zero-length radius shows the TipStr.SETTING_R toast and returns from the
            // click lambda without starting anything.
            if (findViewById<EditText>(R.id.etRadius).text.isNullOrEmpty()) {
                TipStr.SETTING_R.toast()
                return@clickWithTrigger
            }
            val intent = Intent(this, SetRadiusActivity::class.java)
            // The radius is passed unparsed, as the raw field text under the extra key "R".
            intent.putExtra("R", findViewById<EditText>(R.id.etRadius).text.toString())
            startActivity(intent)

        }

    }

    /**
     * Builds a fresh picker on every call, so neither time row keeps picker state between taps.
     * The range runs from now to fifty years ahead, and the picker appears as a bottom-anchored
     * dialog.
     */
    fun showTimeSelect(listener: OnTimeSelectListener) {

        val startDate0 = Calendar.getInstance()
        val endDate0 = Calendar.getInstance()
        // If the current year is Y, the upper bound becomes the same moment in year Y+50.
        endDate0[Calendar.YEAR] = endDate0[Calendar.YEAR] + 50

        val pvTypeTime = TimePickerBuilder(this, listener)
            .setType(
                booleanArrayOf(
                    true,
                    true,
                    true,
                    true,
                    true,
                    true
                )
            ) // 年月日时分秒 的显示与否
            .isDialog(true)
            .addOnCancelClickListener { Log.i("pvTime", "onCancelClickListener") }
            .setItemVisibleCount(5)
            .setRangDate(startDate0, endDate0)
            .setLineSpacingMultiplier(2f)
            .isAlphaGradient(true)
            .setBgColor(ContextCompat.getColor(this, R.color.bgColor))
            .setTitleBgColor(ContextCompat.getColor(this, R.color.bgColor))
            .setTextColorCenter(ContextCompat.getColor(this, R.color.text_white))
            .setTextColorOut(ContextCompat.getColor(this, R.color.input_black_hint))
            .setCancelColor(ContextCompat.getColor(this, R.color.bg_green))
            .setSubmitColor(ContextCompat.getColor(this, R.color.text_green))
            .build()

        // A dialog only exists because of isDialog(true). If it is null, the layout and window
        // styling below are skipped.
        pvTypeTime.dialog?.let { dialog ->
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            // The container fills the full width with no side margins, so the picker sits flush
            // against the bottom edge.
            pvTypeTime.dialogContainerLayout.layoutParams = params

            val dialogWindow = dialog.window
            dialogWindow?.run {
                setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                setDimAmount(0.3f)
            }
        }
        // This is outside the let block, so a null dialog means nothing is shown and the listener
        // never fires.
        pvTypeTime.dialog?.show()

    }

    override fun getContentId(): Int {

        return R.layout.my_fence_range_activity
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // The title is set in code after the layout is applied, overriding whatever the layout
        // holds.
        findViewById<TextView>(R.id.tvTitle).text = "设置电子围栏"
    }
}
