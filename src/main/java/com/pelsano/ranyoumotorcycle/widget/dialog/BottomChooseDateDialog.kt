/*
 * Shows a bottom sheet for picking a month, day, hour and minute. The year is not picked directly
 * but derived from the month wheel, and the choice is reported as a formatted string. onCreate
 * anchors the first month on the current time, or on startDate when that lies in the future. It
 * then moves the wheels to defaultDate, or to startDate when defaultDate is earlier than it.
 * initLoop fills the wheels and attaches listeners that keep the cur* indices up to date. sure()
 * reads the parallel value lists at those indices, passes the text to callBack and dismisses the
 * sheet.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogBottomChooseDateBinding
import java.util.Calendar

/**
 * isHaveYYMMDD decides both whether the month, day and year views are shown and whether dates are
 * parsed and returned as yyyy_MM_ddHHmm or only HHmm.
 */
class BottomChooseDateDialog(
    mContext: Context,
    private val startDate: String = "",
    private val defaultDate: String = "",
    private val title: String = "请选择时间",
    private val isHaveYYMMDD: Boolean = true
) : BottomPopupView(
    mContext
) {
    private lateinit var mViewBinding: DialogBottomChooseDateBinding
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_choose_date
    }

    /**
     * Anchor time, fixed in onCreate: nowMonth is the month at wheel index 0, and nowYear is the
     * base for every year derived in changeYear.
     */
    private var nowYear = 0
    private var nowMonth = 0
    private var nowDay = 0
    private var nowHour = 0
    private var nowMinute = 0

    /**
     * curMonth and curYear hold calendar values, while curMonthIndex, curDayOfMonth, curHourIndex
     * and curMinuteIndex are wheel positions used by sure() to index the value lists.
     */
    private var curYear = 0
    private var curMonth = 0
    private var curMonthIndex = 0//数
    private var curDayOfMonth = 0

    private var curHourIndex = 0//数
    private var curMinuteIndex = 0//数


    /**
     * Each *LoopList holds the labels shown on a wheel, and the matching *List holds the
     * zero-padded values at the same index that sure() puts into the result.
     */
    private val mMonthLoopList: MutableList<String> = ArrayList() //月
    private val mMonthList: MutableList<String> = ArrayList()


    //月 日
    private val mDayLoopList: MutableList<String> = ArrayList() //日
    private val mDayList: MutableList<String> = ArrayList()

    private val mHourLoopList: MutableList<String> = ArrayList() //时
    private val mHourList: MutableList<String> = ArrayList()

    private val mMinuteLoopList: MutableList<String> = ArrayList() //分
    private val mMinuteList: MutableList<String> = ArrayList()

    /**
     * Receives the formatted choice from sure(); when it is null, confirming only dismisses the
     * sheet.
     */
    var callBack: ((String) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogBottomChooseDateBinding.bind(popupImplView)
        mViewBinding.title.text = title
        mViewBinding.close.clickWithTrigger { dismiss() }
        mViewBinding.sure.clickWithTrigger { sure() }
        val c = Calendar.getInstance()
        // startDate only moves the anchor when it is later than now, so a past startDate still
        // leaves the current month as the first choice.
        if (isHaveYYMMDD) {//需要筛选年月日
            if (startDate.isNotEmpty() && TimeUtils.string2Millis(
                    startDate,
                    yyyy_MM_ddHHmm
                ) > TimeUtils.getNowMills()
            ) {
                c.time =
                    TimeUtils.string2Date(startDate, yyyy_MM_ddHHmm)
            }
        }
        // MONTH in Calendar is zero-based, hence the 1 + to get 1..12.
        nowYear = c.get(Calendar.YEAR)
        nowMonth =
            1 + c.get(Calendar.MONTH)
        nowDay = c.get(Calendar.DAY_OF_MONTH)
        nowHour = c.get(Calendar.HOUR_OF_DAY)
        nowMinute = c.get(Calendar.MINUTE)
        // The preset is clamped from below: a defaultDate earlier than startDate selects startDate
        // instead.
        if (defaultDate.isNotEmpty()) {
            if (TimeUtils.string2Millis(defaultDate, yyyy_MM_ddHHmm) < TimeUtils.string2Millis(
                    startDate,
                    yyyy_MM_ddHHmm
                )
            ) {
                //选择时间小于开始时间
                c.time =
                    TimeUtils.string2Date(startDate, if (isHaveYYMMDD) yyyy_MM_ddHHmm else HHmm)
            } else {
                c.time =
                    TimeUtils.string2Date(defaultDate, if (isHaveYYMMDD) yyyy_MM_ddHHmm else HHmm)
            }

        }
        mViewBinding.loopHour.setCurrentPosition(c.get(Calendar.HOUR_OF_DAY))
        mViewBinding.loopMinute.setCurrentPosition(c.get(Calendar.MINUTE))
        curYear = c.get(Calendar.YEAR)
        curMonth = 1 + c.get(Calendar.MONTH)
        // Months between the anchor and the preset; the else formula also covers the same-year
        // case. With nowMonth 11 of one year and a preset in February of the next, 1 + 1 - 11 + 12
        // * 1 = 3, which is the February entry built by initMonth.
        val monthIndex = if (curYear == nowYear) {
            1 + c.get(Calendar.MONTH) - nowMonth
        } else {//跨年
            1 + c.get(Calendar.MONTH) - nowMonth + 12 * (curYear - nowYear)
        }
        LogUtils.d("curMonthIndex=$monthIndex")
        // Stored zero-based so it can be used directly as a day wheel position and an index into
        // mDayList.
        curDayOfMonth = c.get(Calendar.DAY_OF_MONTH) - 1
        // Runs after curYear and curMonth are set, because initDate inside it builds the day list
        // for that month.
        initLoop()
        curMonthIndex = monthIndex
        curHourIndex = c.get(Calendar.HOUR_OF_DAY)
        curMinuteIndex = c.get(Calendar.MINUTE)
        // Applied after initLoop so the wheels already hold their items; the hour and minute
        // positions are set again for the same reason.
        mViewBinding.loopMonth.setCurrentPosition(monthIndex)
        mViewBinding.loopDay.setCurrentPosition(curDayOfMonth)
        mViewBinding.loopHour.setCurrentPosition(c.get(Calendar.HOUR_OF_DAY))
        mViewBinding.loopMinute.setCurrentPosition(c.get(Calendar.MINUTE))
        // Without year, month and day, only the hour and minute wheels remain and sure() returns
        // only HH:mm.
        if (isHaveYYMMDD) {
            mViewBinding.textYear.text = curYear.toString() + "年"
            mViewBinding.textYear.visibility = View.VISIBLE
            mViewBinding.loopMonth.visibility = View.VISIBLE
            mViewBinding.loopDay.visibility = View.VISIBLE
        } else {
            mViewBinding.textYear.visibility = View.GONE
            mViewBinding.loopMonth.visibility = View.GONE
            mViewBinding.loopDay.visibility = View.GONE
        }
    }

    private fun initLoop() {
        mViewBinding.loopMonth.setCenterTextColor(
            ColorUtils.getColor(
                context,
                R.color.font_bold
            )
        )
        mViewBinding.loopMonth.setOuterTextColor(
            ColorUtils.getColor(
                context,
                R.color.font_medium
            )
        )
        mViewBinding.loopDay.setCenterTextColor(
            ColorUtils.getColor(
                context,
                R.color.font_bold
            )
        )
        mViewBinding.loopDay.setOuterTextColor(
            ColorUtils.getColor(
                context,
                R.color.font_medium
            )
        )
        mViewBinding.loopHour.setCenterTextColor(
            ColorUtils.getColor(
                context,
                R.color.font_bold
            )
        )
        mViewBinding.loopHour.setOuterTextColor(
            ColorUtils.getColor(
                context,
                R.color.font_medium
            )
        )
        mViewBinding.loopMinute.setCenterTextColor(
            ColorUtils.getColor(
                context,
                R.color.font_bold
            )
        )
        mViewBinding.loopMinute.setOuterTextColor(
            ColorUtils.getColor(
                context,
                R.color.font_medium
            )
        )
        // The month wheel starts at nowMonth and keeps its order in the parallel mMonthList.
        initMonth()
        mViewBinding.loopMonth.setItems(mMonthLoopList) //月
        mViewBinding.loopMonth.setListener { index: Int ->
            curMonthIndex = index
            // Maps the wheel position back to a calendar month. With nowMonth 11 and index 3, 11 +
            // 3 = 14, and (14 - 1) % 12 + 1 gives 2 (February). An exact multiple such as 12 + 12
            // yields 12 (December).
            curMonth = if (index + nowMonth <= 12) {
                nowMonth + index
            } else {
                (nowMonth + index - 1) % 12 + 1
            }
            LogUtils.d("选中月份：$curMonth")
            // changeYear runs before initDate so a February in a following year is checked for
            // leap year with the updated curYear.
            changeYear()
            initDate()
        }
        initDate()
        initHour() //时
        mViewBinding.loopHour.setItems(mHourLoopList)
        mViewBinding.loopHour.setListener { index: Int ->
            curHourIndex = index
            // The hour, minute and day listeners call changeYear too, which only refreshes the
            // year text, since curMonthIndex is unchanged.
            changeYear()
        }
        initMinute() //分
        mViewBinding.loopMinute.setItems(mMinuteLoopList)
        mViewBinding.loopMinute.setListener { index: Int ->
            curMinuteIndex = index
            changeYear()
        }
    }

    /**
     * 当选中的月份不在同一年时，要加一，同时设置选中年份
     */
    private fun changeYear() {
        // Positions that stay within the anchor year keep nowYear.
        if (curMonthIndex + nowMonth <= 12) {
            curYear = nowYear
        } else {
            // Year offset from the same position. With nowMonth 11 and index 3, (3 + 11 - 1) / 12 = 1,
            // so the next year is shown.
            val moreYear = (curMonthIndex + nowMonth - 1) / 12
            curYear = nowYear + moreYear
        }
        mViewBinding.textYear.text = curYear.toString() + "年"
    }

    /**
     * 24 entries, so a wheel position equals the hour of day; for example, position 7 has the
     * value "07".
     */
    private fun initHour() {
        var i = 0
        while (i < 24) {
            mHourLoopList.add("$i" + "点")
            if (i <= 9) {
                mHourList.add("0$i")
            } else {
                mHourList.add(i.toString())
            }
            i++
        }
    }

    /**
     * 60 entries, so a wheel position equals the minute.
     */
    private fun initMinute() {
        var i = 0
        while (i <= 59) {
            mMinuteLoopList.add("$i" + "分")
            if (i <= 9) {
                mMinuteList.add("0$i")
            } else {
                mMinuteList.add(i.toString())
            }
            i++
        }
    }

    /**
     * Builds the rest of the anchor year and then ten more full years. For nowMonth 11 that gives
     * 2 + 120 = 122 entries, so the last choosable month is December ten years on.
     */
    private fun initMonth() {
        var i = nowMonth
        while (i <= 12) {
            if (i <= 9) {
                mMonthLoopList.add("0$i" + "月")
                mMonthList.add("0$i")
            } else {
                mMonthList.add(i.toString())
                mMonthLoopList.add(i.toString() + "月")
            }
            i++
        }
        // The labels repeat every 12 entries, and the year for an entry comes only from
        // changeYear.
        var k = 1
        while (k <= 10) {
            var j = 1
            while (j <= 12) {
                if (j <= 9) {
                    mMonthLoopList.add("0$j" + "月")
                    mMonthList.add("0$j")
                } else {
                    mMonthList.add(j.toString())
                    mMonthLoopList.add(j.toString() + "月")
                }
                j++
            }
            k++
        }
    }

    /**
     * curMonth is always 1..12 here, so the empty else branch leaves the day list unchanged.
     */
    private fun initDate() {
        val isLeap = TimeUtils.isLeapYear(curYear)
        when (curMonth) {
            1, 3, 5, 7, 8, 10, 12 -> addDay(31)
            2 -> addDay(if (isLeap) 29 else 28)
            4, 6, 9, 11 -> addDay(30)
            else -> {}
        }
    }

    /**
     * Rebuilds the day list from scratch for 1..macDay and installs a fresh listener each time the
     * month changes.
     */
    private fun addDay(macDay: Int) {
        mDayLoopList.clear()
        mDayList.clear()
        var i = 1
        while (i <= macDay) {
            if (i <= 9) {
                mDayLoopList.add("0$i" + "日")
                mDayList.add("0$i")
            } else {
                mDayLoopList.add(i.toString() + "日")
                mDayList.add(i.toString())
            }
            i++
        }
        // Keeps the day index inside the new month: a selected 31st (index 30) becomes index 27
        // when switching to February in a non-leap year.
        if (curDayOfMonth >= macDay) {
            curDayOfMonth = macDay - 1
        }
        mViewBinding.loopDay.setItems(mDayLoopList)
        mViewBinding.loopDay.setListener { index: Int ->
            curDayOfMonth = index
            changeYear()
        }
    }

    /**
     * The output format matches yyyy_MM_ddHHmm or HHmm, so a returned value can be passed back in
     * as startDate or defaultDate.
     */
    private fun sure() {
        if (isHaveYYMMDD) {
            // The month and day wheels are indexed differently: mMonthList is read by wheel
            // position (curMonthIndex), while mDayList is read by curDayOfMonth, which the day
            // listener stores as a zero-based index, as onCreate does for the preset day.
            val temp = curYear.toString() + "-" + mMonthList[curMonthIndex] + "-" + mDayList[curDayOfMonth] + " " + mHourList[curHourIndex] + ":" + mMinuteList[curMinuteIndex]
            callBack?.invoke(temp)
        } else {
            val temp2 = mHourList[curHourIndex] + ":" + mMinuteList[curMinuteIndex]
            callBack?.invoke(temp2)
        }
        // The sheet closes after every confirmation, whether or not a callBack is set.
        dismiss()
    }

    /**
     * Patterns used both to parse startDate and defaultDate and, by layout, to format the string
     * that sure() returns.
     */
    companion object {
        const val yyyy_MM_ddHHmm = "yyyy-MM-dd HH:mm"
        const val HHmm = "HH:mm"
    }
}
