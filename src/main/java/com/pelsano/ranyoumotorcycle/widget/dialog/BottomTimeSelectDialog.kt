/*
 * Bottom popup that lets the user choose a start and an end date-time, each opened in its own
 * wheel time picker and stored as a string in the TimeUtil.yyyy_MM_ddHHmm pattern. Values put into
 * startTime and endTime before the popup is created are shown as the initial selection. The
 * confirm button passes both strings to callBack only when both are set and the start is strictly
 * earlier than the end; otherwise it shows a toast and keeps the popup open. The cancel button
 * clears both values, reports them as empty strings through callBack and dismisses.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Dialog
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R

import io.reactivex.disposables.Disposable

import java.util.Date

class BottomTimeSelectDialog(val context: FragmentActivity) : BottomPopupView(context) {
    /**
     * Receives (start, end); both are empty strings when the user cancels.
     */
    var callBack: ((start: String, end: String) -> Unit)? = null
    var startTime: String = ""
    var endTime: String = ""
    override fun getImplLayoutId() = R.layout.dialog_time_select
    /**
     * Disposed when the popup is dismissed.
     */
    var subscribe: Disposable? = null

    override fun onCreate() {
        super.onCreate()
        // Preset values are copied into the labels only when both are present; otherwise the
        // layout's own text stays.
        if (startTime.isNotEmpty() && endTime.isNotEmpty()) {
            findViewById<TextView>(R.id.tvStart).text = startTime
            findViewById<TextView>(R.id.tvEnd).text = endTime
        }
        findViewById<TextView>(R.id.btCancel).clickWithTrigger {
            // Clears both fields first, so the callback can tell a cancel apart from a choice by
            // the empty strings.
            startTime = ""
            endTime = ""
            callBack?.invoke(startTime, endTime)
            dismiss()
        }
        findViewById<TextView>(R.id.btSure).clickWithTrigger {
            // Blank counts as unset, so a value holding only whitespace is rejected as well.
            if (startTime.isBlank() || endTime.isBlank()) {
                context.runOnUiThread {
                    ToastUtils.show("请选择时间段")
                }
                return@clickWithTrigger
            }
            // Both strings are parsed with the same pattern they were formatted with; equal times
            // are rejected along with reversed ones, because the check is >=.
            if (TimeUtil.getLongTime(startTime, TimeUtil.yyyy_MM_ddHHmm) >= TimeUtil.getLongTime(
                    endTime,
                    TimeUtil.yyyy_MM_ddHHmm
                )
            ) {
                context.runOnUiThread {
                    ToastUtils.show("结束时间不能在开始时间前")
                }
                return@clickWithTrigger
            }
            callBack?.invoke(startTime, endTime)
            dismiss()
        }

        // Each tap builds a new picker whose listener writes only the start time and its label.
        findViewById<TextView>(R.id.tvStart).clickWithTrigger {
            showTimeSelect(object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View) {
                    startTime = TimeUtil.timeFormat(date, TimeUtil.yyyy_MM_ddHHmm)
                    findViewById<TextView>(R.id.tvStart).text = startTime
                }
            })
        }
        // Mirrors the start picker but writes endTime and the end label.
        findViewById<TextView>(R.id.tvEnd).clickWithTrigger {
            showTimeSelect(object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View) {
                    endTime = TimeUtil.timeFormat(date, TimeUtil.yyyy_MM_ddHHmm)
                    findViewById<TextView>(R.id.tvEnd).text = endTime
                }
            })
        }
    }

    override fun onDismiss() {
        subscribe?.dispose()
        super.onDismiss()
    }

    /**
     * Builds a picker showing year, month, day, hour and minute, with seconds hidden by the last
     * false in the type array, and styles it as a dialog fixed to the bottom of the screen.
     */
    private fun showTimeSelect(optionsSelectListener: OnTimeSelectListener) {
        val pvTime: TimePickerView =
            TimePickerBuilder(
                context, optionsSelectListener
            )
                .setType(
                    booleanArrayOf(
                        true,
                        true,
                        true,
                        true,
                        true,
                        false
                    )
                )
                .isDialog(true)
                .addOnCancelClickListener { Log.i("pvTime", "onCancelClickListener") }
                .setItemVisibleCount(3)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .setBgColor(ContextCompat.getColor(context, R.color.bgColor))
                .setTitleBgColor(ContextCompat.getColor(context, R.color.bgColor))
                .setTextColorCenter(ContextCompat.getColor(context, R.color.text_white))
                .setTextColorOut(ContextCompat.getColor(context, R.color.input_black_hint))
                .setCancelColor(ContextCompat.getColor(context, R.color.bg_green))
                .setSubmitColor(ContextCompat.getColor(context, R.color.text_green))
                .build()
        // The picker is built with isDialog(true); the layout and window changes below run only if
        // it actually produced a dialog.
        val mDialog: Dialog? = pvTime.dialog
        if (mDialog != null) {
            // Full width, wrapped height and bottom gravity pin the picker content to the bottom
            // of its container, and the zero side margins let it span edge to edge.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params
            // The window may be absent, so the animation, bottom gravity and 30 percent dim are
            // applied only when there is one.
            val dialogWindow: Window? = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f) //设置遮罩透明度
            }
        }
        // Shows the dialog directly rather than through the picker, so nothing appears if no
        // dialog was built.
        pvTime.dialog?.show()
    }

}
