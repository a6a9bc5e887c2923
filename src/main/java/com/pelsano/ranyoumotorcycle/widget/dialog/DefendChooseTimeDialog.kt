/*
 * Shows a bottom sheet where the user picks a start and an end time in HH:mm form using one hour
 * wheel and one minute wheel. onCreate fills the wheel lists, seeds the start and end fields from
 * the constructor strings, and routes wheel changes to setHour and setMinute. mTimeMode decides
 * which pair of fields, start or end, a wheel change writes to. Tapping a time label calls
 * changeTimeMode, which swaps the highlight and moves the wheels to that side's stored values.
 * Confirming passes both labels' text to callBack and then dismisses.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import androidx.core.content.ContextCompat
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogDefendChooseTimeBinding

class DefendChooseTimeDialog(
    mActivity: Activity,
    private val startTime: String = "",
    private val endTime: String = ""
) : BottomPopupView(mActivity) {
    /**
     * Receives the (start, end) label text when the confirm button is tapped; closing the sheet
     * never calls it.
     */
    var callBack: ((String, String) -> Unit)? = null

    private lateinit var mViewBinding: DialogDefendChooseTimeBinding

    /**
     * Index i holds i as a two-digit string, so a wheel position equals its numeric value and a
     * parsed hour or minute can be used directly as a position.
     */
    private val mHourLoopList: ArrayList<String> = arrayListOf()
    private val mMinuteLoopList: ArrayList<String> = arrayListOf()

    // 0: editing the start time, 1: editing the end time
    private var mTimeMode: Int = 0

    /**
     * Parts of the start time as shown in the start label; they stay empty until seeded from
     * startTime or picked on a wheel.
     */
    private var startHour: String = ""
    private var startMinute: String = ""

    /**
     * Parts of the end time, kept apart from the start parts so that switching mode keeps each
     * side's selection.
     */
    private var endHour: String = ""
    private var endMinute: String = ""

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_defend_choose_time
    }

    override fun onCreate() {
        super.onCreate()

        // The binding has to exist before any handler below can touch the views.
        mViewBinding = DialogDefendChooseTimeBinding.bind(getPopupImplView())

        mViewBinding.dialogDefendChooseTimeClose.clickWithTrigger {
            dismiss()
        }
        // The result is read from the two labels, not from the hour and minute fields; an empty
        // label is passed on as "".
        mViewBinding.dialogDefendChooseTimeSure.clickWithTrigger {
            callBack?.invoke(
                if (mViewBinding.dialogDefendChooseTimeStart.text.isNullOrEmpty()) "" else mViewBinding.dialogDefendChooseTimeStart.text.toString(),
                if (mViewBinding.dialogDefendChooseTimeEnd.text.isNullOrEmpty()) "" else mViewBinding.dialogDefendChooseTimeEnd.text.toString()
            )
            dismiss()
        }

        // The list is filled before setItems hands it to the wheel; initHour appends, so it runs
        // once per onCreate.
        initHour()
        mViewBinding.loopHour.setItems(mHourLoopList)
        mViewBinding.loopHour.setListener { setHour(it) }

        initMinute()
        mViewBinding.loopMinute.setItems(mMinuteLoopList)
        mViewBinding.loopMinute.setListener { setMinute(it) }

        // Only a value with a ":" is used, e.g. "07:45" gives "07" and "45" and moves the wheels
        // to positions 7 and 45, while "" splits into one part and is skipped.
        startTime.split(":").apply {
            if (size > 1) {
                startHour = this[0]
                startMinute = this[1]
                mViewBinding.dialogDefendChooseTimeStart.text = startTime
                mViewBinding.loopHour.setCurrentPosition(startHour.toInt())
                mViewBinding.loopMinute.setCurrentPosition(startMinute.toInt())
            }
        }

        // The wheels are left alone here because mTimeMode starts at 0, so they show the start
        // time until the end label is tapped.
        endTime.split(":").apply {
            if (size > 1) {
                endHour = this[0]
                endMinute = this[1]
                mViewBinding.dialogDefendChooseTimeEnd.text = endTime
            }
        }

        mViewBinding.dialogDefendChooseTimeStart.clickWithTrigger {
            changeTimeMode(0)
        }
        mViewBinding.dialogDefendChooseTimeEnd.clickWithTrigger {
            changeTimeMode(1)
        }
    }

    /**
     * Values up to 9 get a leading zero, giving "00" through "23".
     */
    private fun initHour() {
        for (i in 0..23) {
            if (i <= 9) {
                mHourLoopList.add("0${i}")
            } else {
                mHourLoopList.add(i.toString())
            }
        }
    }

    private fun initMinute() {
        for (i in 0..59) {
            if (i <= 9) {
                mMinuteLoopList.add("0${i}")
            } else {
                mMinuteLoopList.add(i.toString())
            }
        }
    }

    /**
     * The position indexes the hour list, and the result goes to the active side; e.g. in mode 0
     * with startMinute "30", position 8 sets the label to "08:30".
     */
    private fun setHour(position: Int) {
        if (mTimeMode == 0) {
            startHour = mHourLoopList[position]
            mViewBinding.dialogDefendChooseTimeStart.text = "$startHour:$startMinute"
        } else {
            endHour = mHourLoopList[position]
            mViewBinding.dialogDefendChooseTimeEnd.text = "$endHour:$endMinute"
        }
    }

    /**
     * Mirrors setHour for minutes; a side with no hour yet shows ":" followed by the minute.
     */
    private fun setMinute(position: Int) {
        if (mTimeMode == 0) {
            startMinute = mMinuteLoopList[position]
            mViewBinding.dialogDefendChooseTimeStart.text = "$startHour:$startMinute"
        } else {
            endMinute = mMinuteLoopList[position]
            mViewBinding.dialogDefendChooseTimeEnd.text = "$endHour:$endMinute"
        }
    }

    /**
     * A type of 0 highlights the start label; any other value highlights the end label.
     */
    private fun changeTimeMode(type: Int) {
        this.mTimeMode = type

        if (type == 0) {
            mViewBinding.dialogDefendChooseTimeStart.setBackgroundResource(R.drawable.shape_border_1a1a1a_radius_10)
            mViewBinding.dialogDefendChooseTimeStart.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color._f5b754
                )
            )
            mViewBinding.dialogDefendChooseTimeEnd.setBackgroundResource(R.drawable.shape_border_e5e5e5_radius_10)
            mViewBinding.dialogDefendChooseTimeEnd.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.font_regular
                )
            )
            // Times may not be set yet (empty), so only move the wheels when they parse
            startHour.toIntOrNull()?.let { mViewBinding.loopHour.setCurrentPosition(it) }
            startMinute.toIntOrNull()?.let { mViewBinding.loopMinute.setCurrentPosition(it) }

        } else {
            mViewBinding.dialogDefendChooseTimeStart.setBackgroundResource(R.drawable.shape_border_e5e5e5_radius_10)
            mViewBinding.dialogDefendChooseTimeStart.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.font_regular
                )
            )
            mViewBinding.dialogDefendChooseTimeEnd.setBackgroundResource(R.drawable.shape_border_1a1a1a_radius_10)
            mViewBinding.dialogDefendChooseTimeEnd.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color._f5b754
                )
            )
            // The same guard as for the start side, so an unset end time leaves the wheels where
            // they are.
            endHour.toIntOrNull()?.let { mViewBinding.loopHour.setCurrentPosition(it) }
            endMinute.toIntOrNull()?.let { mViewBinding.loopMinute.setCurrentPosition(it) }
        }
    }
}
