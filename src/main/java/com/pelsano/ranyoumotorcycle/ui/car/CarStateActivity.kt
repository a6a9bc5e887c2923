/*
 * Runs the vehicle condition check screen: a score gauge, day and mileage maintenance countdowns,
 * a draggable bottom sheet listing check items, and a vibration line chart. The view model answers
 * through the ICarStateCheckView callbacks. onResume requests the score, the check time and the
 * maintenance rule. resultCheckBean fills the list, draws the sensor chart and starts move(),
 * which steps once every 300 ms: it deducts points for faulty items, grows the sheet, then scrolls
 * the list, and ends in check_over. checkState is shared by the touch handler, bottomMoveAni,
 * move, starBottomAnim and checkError, and it decides when the sheet may be dragged.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.baselib.utils.SpanUtils
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.CarStateAdapter
import com.pelsano.ranyoumotorcycle.beans.CheckBean
import com.pelsano.ranyoumotorcycle.beans.Sensor
import com.pelsano.ranyoumotorcycle.contracview.ICarStateCheckView
import com.pelsano.ranyoumotorcycle.utils.FrameAnimation
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.car.CarStateCheckVM
import com.pelsano.ranyoumotorcycle.widget.ImageViewCarConditionScore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min
import kotlinx.android.synthetic.main.car_state_activity.*
import lecho.lib.hellocharts.model.Line
import lecho.lib.hellocharts.model.LineChartData
import lecho.lib.hellocharts.model.PointValue

class CarStateActivity : BaseActivity<CarStateCheckVM>(), ICarStateCheckView {
    /**
     * Drives input gating: the sheet's touch handler swallows events in checking and view_is_anim,
     * and bottomMoveAni refuses to start while view_is_anim is set.
     */
    enum class CheckState {
        check_before,//检测前
        check_over,//检测完成
        checking,//正在检测
        view_is_anim,//界面动画中
    }

    override fun getContentId(): Int = R.layout.car_state_activity
    /**
     * Kept so onDestroy can cancel the sheet animation still running; each bottomMoveAni call
     * replaces it.
     */
    var objectAnimator: ObjectAnimator? = null
    /**
     * Built lazily on the first starBottomAnim call, reused afterwards, and released in onDestroy.
     */
    var frameAnimation: FrameAnimation? = null
    var mAdapter: CarStateAdapter? = null
    /**
     * Maintenance record id taken from resultMaintenance and passed to
     * ScheduledMaintenanceActivity; it stays 0 until that callback arrives.
     */
    var rid: Int = 0
    var subscribe: Disposable? = null

    /*底部布局在Y轴上的偏移量*/
    internal var moveY = 0

    /*告警条数*/
    var faultCount = 0

    /*可折叠列表收起时露出的高度*/
    internal var peekHeight: Int = AppUtils.dp2px(50f).toInt()

    /*折线图数据集合*/
    var pointX = ArrayList<PointValue>()
    var pointY = ArrayList<PointValue>()
    var pointZ = ArrayList<PointValue>()
    /**
     * pointM and pointN each gain one point per drawSensor call, at x 0 and at x sensor.size - 1.
     * These points form the two boundary lines that stretch the chart's vertical range around the
     * sensor curves.
     */
    var pointM = ArrayList<PointValue>()
    var pointN = ArrayList<PointValue>()
    var pointZero = ArrayList<PointValue>()


    /**
     * Wires the header, the score gauge and the maintenance row to navigation, and makes llBottom
     * a draggable sheet.
     */
    override fun initClick() {
        super.initClick()

        tvBuyTime.clickWithTrigger {
            onBackPressed()
        }
        tvCheckTime.clickWithTrigger {
            startActivity(Intent(this@CarStateActivity, LastDetectionResultActivity::class.java))
        }
        imageViewCarConditionScore.clickWithTrigger(block = CarStateActivityScoreClick(this))

        llyywb.clickWithTrigger {
            Intent(this@CarStateActivity, ScheduledMaintenanceActivity::class.java).apply {
                putExtra("rid", rid)
                startActivity(this)
            }
        }
        // The listener consumes every event and does nothing while a check or a sheet animation
        // runs, so the user cannot drag the sheet mid-sequence.
        llBottom.setOnTouchListener(object : View.OnTouchListener {
            private var lastY = 0f
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (checkState == CheckState.view_is_anim || checkState == CheckState.checking) return true
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> lastY = event.rawY
                    MotionEvent.ACTION_MOVE -> {
                        // rawY is used because translating llBottom shifts its local coordinates.
                        // Deltas add into moveY, which is clamped to 0 (fully open) and
                        // llBottom.height - peekHeight (collapsed). For example, a 600 px sheet
                        // with a 150 px peekHeight can move between 0 and 450.
                        moveY += (event.rawY - lastY).toInt()
                        lastY = event.rawY
                        if (moveY < 0) {
                            moveY = 0
                        }
                        if (moveY > llBottom.height - peekHeight) {
                            moveY = llBottom.height - peekHeight
                        }
                        llBottom.translationY = moveY.toFloat()
                    }
                    MotionEvent.ACTION_UP -> {
                        // When the finger lifts anywhere but fully open, bottomMoveAni is called
                        // with its default -1, which snaps the sheet to whichever end is nearer.
                        if (moveY != 0) {
                            bottomMoveAni()
                        }
                    }
                }
                // Returning true on ACTION_DOWN is what makes the view receive the later MOVE and
                // UP events.
                return true
            }
        })
    }


    /**
     * Sets the mileage label and the result list, makes the chart display-only, and paints the
     * gauge from the stored grade before any check result arrives.
     */
    override fun dynamicUI() {
        super.dynamicUI()
        totalKm(SpUtil.getTotalMilesForKm())
        val linearLayoutManager = LinearLayoutManager(this)
        rvState.layoutManager = linearLayoutManager
        mAdapter = CarStateAdapter()
        rvState.adapter = mAdapter
        lineChart.isValueTouchEnabled = false//不向线段中点弹出值
        lineChart.isInteractive = false //不和用户交互
        imageViewCarConditionScore.mScore = SpUtil.getGrade().toString()
        // The score has three bands, reused in resultScoreAndTime and move: below 60, exactly 100,
        // and everything else. A grade of 75 falls in the last band and gets the _yellow
        // background.
        if (SpUtil.getGrade() < 60) {
            imageViewCarConditionScore.setMCircleColor(
                intArrayOf(
                    Color.parseColor("#FFF23E56"),
                    Color.parseColor("#FFEA2034")
                )
            )
            imageViewCarConditionScore.setImageResource(R.mipmap.bgimg_condition_score_hong)
        } else if (SpUtil.getGrade() == 100) {
            imageViewCarConditionScore.setMCircleColor(
                intArrayOf(
                    Color.parseColor("#009BF0"),
                    Color.parseColor("#0CF6D8")
                )
            )
            imageViewCarConditionScore.setImageResource(R.mipmap.bgimg_condition_score_lan)
        } else {
            imageViewCarConditionScore.setMCircleColor(
                intArrayOf(
                    Color.parseColor("#FFFAD734"),
                    Color.parseColor("#FFF4790C")
                )
            )
            imageViewCarConditionScore.setImageResource(R.mipmap.bgimg_condition_score_yellow)
        }
    }

    /**
     * The height left below the score gauge inside llParent; move() grows llBottom up to this.
     */
    private fun getSheetHeight(): Int = llParent.height - imageViewCarConditionScore.height

    /**
     * Enters checking: it shows the list container and the shake animation and hides the chart.
     * drawSensor or checkError later hides the shake view again.
     */
    fun starBottomAnim() {
        checkState = CheckState.checking
        nestedScrollView.setVisibility(View.VISIBLE)
        ivShake.setVisibility(View.VISIBLE)
        lineChart.setVisibility(View.INVISIBLE)
        if (frameAnimation == null) {
            // 14 frames at 100 ms each. The instance is created once and restarted on every later
            // call.
            frameAnimation = FrameAnimation(
                ivShake, intArrayOf(
                    R.mipmap.shock_detection_0,
                    R.mipmap.shock_detection_3,
                    R.mipmap.shock_detection_6,
                    R.mipmap.shock_detection_9,
                    R.mipmap.shock_detection_12,
                    R.mipmap.shock_detection_15,
                    R.mipmap.shock_detection_18,
                    R.mipmap.shock_detection_21,
                    R.mipmap.shock_detection_24,
                    R.mipmap.shock_detection_27,
                    R.mipmap.shock_detection_30,
                    R.mipmap.shock_detection_33,
                    R.mipmap.shock_detection_36,
                    R.mipmap.shock_detection_39
                ),
                100, true
            )
        }
        frameAnimation?.restartAnimation()
    }


    //总里程
    private fun totalKm(km: String) {
        SpanUtils.with(tvTotalKm).append("总里程").setForegroundColor(Color.parseColor("#ADB6C5"))
            .setFontSize(14, true).append(km)
            .setFontSize(18, true).append("km").setFontSize(12, true).create()
    }

    //剩余的时间 剩余的里程
    private fun leftDay(day: Long) {
        // A negative day count means the maintenance date has passed, so the absolute value is
        // shown after a prefix. For example, -3 shows as "已超过3天" and 5 shows as "5天".
        if (day < 0) {
            val day = Math.abs(day).toString()
            SpanUtils.with(tvLeftTime).append("已超过").setBold().setFontSize(12, true)
                .append(day).append("天").setBold().setFontSize(12, true).create()
        } else {
            val day = day.toString()
            SpanUtils.with(tvLeftTime).append(day).append("天").setBold().setFontSize(12, true)
                .create()
        }
    }

    private fun leftKm(km: Float) {
        // The absolute value is formatted to one decimal; the sign only picks the overdue prefix.
        // For example, -12.34 shows as "已超过12.3km".
        val kmFormat = SpUtil.getDecimalFormatValue(Math.abs(km), 1, false)
        if (km < 0) {
            SpanUtils.with(tvLeftKm).append("已超过").setBold().setFontSize(12, true).append(kmFormat)
                .append("km").setBold().setFontSize(12, true).create()
        } else {
            SpanUtils.with(tvLeftKm).append(kmFormat).append("km").setBold()
                .setFontSize(12, true).create()
        }
    }

    override fun loadData() {
        super.loadData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the score, the check time and the countdowns
        // are refetched each time.
        mViewModel?.getCheckTimeScorce()
        mViewModel?.findRemindRule()
    }

    //获取检测结果回调
    override fun resultCheckBean(checkBean: CheckBean) {
        // Pins llBottom's height to its current measured height, so move() can grow it from a
        // fixed pixel base with exact item steps.
        llBottom.layoutParams.apply { (this as FrameLayout.LayoutParams).height = llBottom.height }
            .apply { llBottom.layoutParams = this }
        // Old results are cleared before the new fault list is added, so repeated checks never
        // accumulate rows.
        mAdapter?.data?.clear()
        mAdapter?.notifyDataSetChanged()
        checkBean.faultList?.let { mAdapter?.addData(it) }

        // A null faultList counts as zero faults.
        // drawSensor handles a null sensor list.
        faultCount = checkBean.faultList?.size ?: 0

        // The gauge restarts at 100 with the score-100 styling. move() then subtracts 5 per faulty
        // item as it steps, and its completion replaces the number with SpUtil.getGrade().
        imageViewCarConditionScore.mScore = "100"
        tvCheckTime.text =
            "上次检测时间" + TimeUtil.timeFormat(checkBean.gradeTime, TimeUtil.yyyy_MM_ddHHmm)
        imageViewCarConditionScore.setMCircleColor(
            intArrayOf(
                Color.parseColor("#009BF0"),
                Color.parseColor("#0CF6D8")
            )
        )
        imageViewCarConditionScore.setImageResource(R.mipmap.bgimg_condition_score_lan)
        drawSensor(checkBean.sensor)
        // With no fault items, whether the list is empty or null, the gauge is switched to Over
        // straight away instead of waiting for the step sequence.
        if (checkBean.faultList != null) {
            if (checkBean.faultList!!.isEmpty()) {
                imageViewCarConditionScore.setMSate(ImageViewCarConditionScore.State.Over)
            }
        } else {
            imageViewCarConditionScore.setMSate(ImageViewCarConditionScore.State.Over)
        }
        // One more tick than there are rows. For example, 3 rows give ticks labelled 1/4 through
        // 4/4, and ticks 1 and 2 both look at row 0.
        move(mAdapter!!.data.size + 1)

    }

    /**
     * Centres each acceleration axis by subtracting its integer mean; gyroscope values are copied
     * unchanged. For example, x values 10, 20 and 33 sum to 63, whose mean truncates to 21, giving
     * -11, -1 and 12. A null list yields an empty list.
     */
    private fun dealSensorData(sensor: List<Sensor>?): List<Sensor> {
        var newList = ArrayList<Sensor>()
        if (sensor == null) {
            return emptyList()
        }
        var totalX = 0
        var totalY = 0
        var totalZ = 0
        sensor.forEach { bean ->
            totalX += bean.xacceleration
            totalY += bean.yaccleration
            totalZ += bean.zaccleration
        }
        totalX /= sensor.size
        totalY /= sensor.size
        totalZ /= sensor.size
        sensor.forEach { bean ->
            newList.add(
                Sensor(
                    xacceleration = bean.xacceleration - totalX,
                    xgyroscope = bean.xgyroscope,
                    yaccleration = bean.yaccleration - totalY,
                    ygyroscope = bean.ygyroscope,
                    zaccleration = bean.zaccleration - totalZ,
                    zgyroscope = bean.zgyroscope
                )
            )
        }
        return newList
    }

    /**
     * time is the number of days left (negative when overdue). mileage is the odometer reading at
     * which maintenance is due, so the kilometres left equal mileage minus the stored total. The
     * bars show the used share of totalDays and totalMileage.
     */
    override fun resultMaintenance(
        rid: Int,
        time: Long,
        mileage: Long,
        totalDays: Int,
        totalMileage: Long
    ) {
        leftDay(time)
        leftKm(mileage.toFloat() - SpUtil.getTotalMilesForKm().toFloat())
        this.rid = rid

        if (time < 0) {
            // When the maintenance is overdue by date, the bar is filled completely and given the
            // #FFF23E56 pair.
            timeProgress.setProgress(totalDays, totalDays)
            timeProgress.progressStartColor = Color.parseColor("#FFF23E56")
            timeProgress.progressEndColor = Color.parseColor("#FFEA2034")
        } else {
            /*剩余天数超过总天数*/
            if (totalDays - time < 0) {
                // More days left than the whole interval counts as nothing used: the bar is empty
                // and gets the low-usage pair.
                timeProgress.setProgress(0, totalDays)
                timeProgress.progressStartColor = Color.parseColor("#FF009BF0")
                timeProgress.progressEndColor = Color.parseColor("#FF0CF6D8")
            } else {
                /*已用天数*/
                timeProgress.setProgress(totalDays - time.toInt(), totalDays)

                // The used fraction picks the colour pair: below 0.8, 0.95 or above, or in
                // between. For example, totalDays 180 with 20 days left gives 160/180 ≈ 0.89, so
                // the #FFFAD734 pair is used.
                if ((totalDays - time.toInt()) / totalDays.toFloat() < 0.8) {
                    timeProgress.progressStartColor = Color.parseColor("#FF009BF0")
                    timeProgress.progressEndColor = Color.parseColor("#FF0CF6D8")
                } else if ((totalDays - time.toInt()) / totalDays.toFloat() >= 0.95) {
                    timeProgress.progressStartColor = Color.parseColor("#FFF23E56")
                    timeProgress.progressEndColor = Color.parseColor("#FFEA2034")
                } else {
                    timeProgress.progressStartColor = Color.parseColor("#FFFAD734")
                    timeProgress.progressEndColor = Color.parseColor("#FFF4790C")
                }
            }
        }
        /*里程进度*/
        if (totalMileage.toFloat() - (mileage.toFloat() - SpUtil.getTotalMilesForKm().toFloat()) > 0) {
            /*已行驶里程*/
            mileageProgress.setProgress(
                (totalMileage.toFloat() - (mileage.toFloat() - SpUtil.getTotalMilesForKm().toFloat())).toInt(),
                totalMileage.toInt()
            )

            // Used km is totalMileage minus the km left, and the same 0.8 and 0.95 bands apply.
            // For example, totalMileage 3000, a due reading of 12000 and a current total of 10500
            // leave 1500 km, so 1500 are used, giving 0.5 and the first pair. Overrunning the due
            // reading pushes the fraction above 1, which lands in the last band.
            if ((totalMileage.toFloat() - (mileage.toFloat() - SpUtil.getTotalMilesForKm().toFloat())) / totalMileage.toFloat() < 0.8) {
                mileageProgress.progressStartColor = Color.parseColor("#FF009BF0")
                mileageProgress.progressEndColor = Color.parseColor("#FF0CF6D8")
            } else if ((totalMileage.toFloat() - (mileage.toFloat() - SpUtil.getTotalMilesForKm().toFloat())) / totalMileage.toFloat() < 0.95) {
                mileageProgress.progressStartColor = Color.parseColor("#FFFAD734")
                mileageProgress.progressEndColor = Color.parseColor("#FFF4790C")
            } else {
                mileageProgress.progressStartColor = Color.parseColor("#FFF23E56")
                mileageProgress.progressEndColor = Color.parseColor("#FFEA2034")
            }
        } else {
            // When the km left reach or exceed the whole interval, nothing counts as used.
            mileageProgress.setProgress(0, totalMileage.toInt())
            mileageProgress.progressStartColor = Color.parseColor("#FF009BF0")
            mileageProgress.progressEndColor = Color.parseColor("#FF0CF6D8")
        }
    }

    //得分和上次检测时间
    override fun resultScoreAndTime(score: String, time: String) {
        // score must be an integer string, because toInt throws NumberFormatException on any other
        // text.
        tvCheckTime.text = "上次检测时间" + time
        imageViewCarConditionScore.mScore = score
        if (score.toInt() < 60) {
            imageViewCarConditionScore.setMCircleColor(
                intArrayOf(
                    Color.parseColor("#FFF23E56"),
                    Color.parseColor("#FFEA2034")
                )
            )
            imageViewCarConditionScore.setImageResource(R.mipmap.bgimg_condition_score_hong)
        } else if (score.toInt() == 100) {
            imageViewCarConditionScore.setMCircleColor(
                intArrayOf(
                    Color.parseColor("#009BF0"),
                    Color.parseColor("#0CF6D8")
                )
            )
            imageViewCarConditionScore.setImageResource(R.mipmap.bgimg_condition_score_lan)
        } else {
            imageViewCarConditionScore.setMCircleColor(
                intArrayOf(
                    Color.parseColor("#FFFAD734"),
                    Color.parseColor("#FFF4790C")
                )
            )
            imageViewCarConditionScore.setImageResource(R.mipmap.bgimg_condition_score_yellow)
        }
    }

    /**
     * Returns the screen to its pre-check look: the animation is paused, the gauge shows its
     * prompt in Normal state, and the shake, chart and list views are hidden.
     */
    override fun checkError() {
        frameAnimation?.pauseAnimation()
        checkState = CheckState.check_before
        imageViewCarConditionScore.setStateStr("点击检测")
        imageViewCarConditionScore.setMSate(ImageViewCarConditionScore.State.Normal)
        ivShake.setVisibility(View.INVISIBLE)
        lineChart.setVisibility(View.INVISIBLE)
        nestedScrollView.setVisibility(View.INVISIBLE)
    }

    /**
     * Steps through the results on a timer. The first movePosition ticks grow llBottom by one 40
     * dp row each. The next tick sets it to the full sheet height. Every later tick scrolls the
     * list so the row being checked comes into view.
     */
    private fun move(totalCount: Int) {
        //启动界面动画状态
        val t = CheckState.checking
        val itemHeight = AppUtils.dp2px(40f).toInt()
        val sheetHeight = getSheetHeight()
        val bottomHeight = llBottom.height

        // The number of row steps needed to grow from the pinned height to the sheet height,
        // rounded to the nearest row. For example, sheetHeight 1200, bottomHeight 600 and
        // itemHeight 120 give (600 + 60) / 120 = 5.
        val movePosition =
            (sheetHeight - bottomHeight + itemHeight / 2) / itemHeight
        // Emits 0, 1, 2 and so on, starting immediately and every 300 ms on the main thread. It is
        // limited to totalCount values and bound to the activity lifecycle, so it stops if the
        // screen is destroyed.
        Observable.interval(0, 300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .take(totalCount.toLong())
            .compose(bindToLifecycle())
            .doOnComplete {
                // Completion ends the check: the state becomes check_over, the gauge shows the
                // stored grade rather than the running deduction, and it is recoloured by the same
                // three bands.
                checkState = CheckState.check_over
                imageViewCarConditionScore.setStateStr("检测完成")
                imageViewCarConditionScore.setMSate(ImageViewCarConditionScore.State.Over)
                imageViewCarConditionScore.setMScore(SpUtil.getGrade().toString())
                if (imageViewCarConditionScore.mScore.toInt() < 60) {
                    imageViewCarConditionScore.setMCircleColor(
                        intArrayOf(
                            Color.parseColor("#FFF23E56"),
                            Color.parseColor("#FFEA2034")
                        )
                    )
                    imageViewCarConditionScore.setImageResource(R.mipmap.bgimg_condition_score_hong)
                } else if (imageViewCarConditionScore.mScore.toInt() == 100) {
                    imageViewCarConditionScore.setMCircleColor(
                        intArrayOf(
                            Color.parseColor("#009BF0"),
                            Color.parseColor("#0CF6D8")
                        )
                    )
                    imageViewCarConditionScore.setImageResource(R.mipmap.bgimg_condition_score_lan)
                } else {
                    imageViewCarConditionScore.setMCircleColor(
                        intArrayOf(
                            Color.parseColor("#FFFAD734"),
                            Color.parseColor("#FFF4790C")
                        )
                    )
                    imageViewCarConditionScore.setImageResource(R.mipmap.bgimg_condition_score_yellow)
                }
            }
            .subscribe({ index ->
                var animPosition = index.toInt() + 1
                // Keeps the "n/total" label from ever passing the total.
                if (animPosition >= totalCount) {
                    animPosition = totalCount
                }
                imageViewCarConditionScore.setStateStr("$animPosition/$totalCount")
                if (mAdapter != null && !mAdapter!!.data.isNullOrEmpty()) {
                    // Tick n looks at row n - 2, with the first two ticks both mapped to row 0.
                    // Each faulty row seen takes 5 points off the displayed score.
                    if (animPosition - 2 <= 0) {
                        if (mAdapter!!.data[0].isFault) {
                            imageViewCarConditionScore.mScore =
                                (imageViewCarConditionScore.mScore.toInt() - 5).toString()
                        }
                    } else if (animPosition - 2 >= mAdapter!!.data.size) {
                        if (mAdapter!!.data[mAdapter!!.data.size - 1].isFault) {
                            if (imageViewCarConditionScore.mScore.toInt() - 5 <= 0) {
                                imageViewCarConditionScore.mScore = 0.toString()
                            } else imageViewCarConditionScore.mScore =
                                (imageViewCarConditionScore.mScore.toInt() - 5).toString()
                        }
                    } else {
                        if (mAdapter!!.data[animPosition - 2].isFault) {
                            imageViewCarConditionScore.mScore =
                                (imageViewCarConditionScore.mScore.toInt() - 5).toString()
                        }
                    }
                }
                // Using the example above, ticks 0 to 4 set heights 600, 720, 840, 960 and 1080;
                // tick 5 sets 1200; tick 6 onward scrolls to row index - 5.
                if (movePosition.toLong() > index) {
                    llBottom.layoutParams.apply {
                        (this as FrameLayout.LayoutParams).height =
                            bottomHeight + itemHeight * index.toInt()
                    }.apply { llBottom.layoutParams = this }
                } else if (movePosition.toLong() == index) {
                    llBottom.layoutParams.apply {
                        (this as FrameLayout.LayoutParams).height = sheetHeight
                    }.apply { llBottom.layoutParams = this }
                } else {
                    rvSmoothMoveToPosition(index.toInt() - movePosition)
                }
            }, CarStateActivityMoveErrorHandler)
    }

    /**
     * Stops the sheet animator and the frames. It also clears isThreadAble, which drawSensor sets
     * to true before handing the data to the chart thread.
     */
    override fun onDestroy() {
        objectAnimator?.cancel()
        frameAnimation?.release()
        subscribe?.dispose()
        isThreadAble = false
        super.onDestroy()
    }

    /**
     * 底部可滑动布局滚动动画
     */
    fun bottomMoveAni(pos: Float = -1f) {
        // pos is a target translationY; the default -1 means snap to the nearer end. The call is
        // ignored while another sheet animation is running.
        if (checkState == CheckState.view_is_anim) {
            return
        }
        if (pos.toInt() == moveY) {
            return
        }
        var position: Float
        if (pos == -1f) {
            // A sheet dragged past half its height collapses, otherwise it opens fully. For
            // example, with a height of 600 and moveY 350, 350 - 300 > 0, so it collapses to 600 -
            // peekHeight.
            if (moveY - llBottom.height / 2 > 0) {
                //移动到底部
                position = (llBottom.height - peekHeight).toFloat()
            } else {
                //移动到顶部
                position = 0f
            }
            moveY = position.toInt()
        } else {
            position = pos
        }
        // Animates llBottom's translationY from moveY to position over 500 ms.
        objectAnimator =
            ObjectAnimator.ofFloat(llBottom, "translationY", moveY.toFloat(), position)
        objectAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                // While running, the state is view_is_anim, which blocks drags and further
                // bottomMoveAni calls. Both end and cancel set check_over, whatever the state was
                // before.
                checkState = CheckState.view_is_anim
                super.onAnimationStart(animation)

            }

            override fun onAnimationCancel(animation: Animator?) {
                checkState = CheckState.check_over
                super.onAnimationCancel(animation)
            }

            override fun onAnimationEnd(animation: Animator?) {
                checkState = CheckState.check_over
                super.onAnimationEnd(animation)

            }
        })

        objectAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // Tracks the animated translation in moveY, so a following drag continues from
                // where the sheet actually is.
                moveY = (animation.animatedValue as Float).toInt()
            }
        })
        objectAnimator?.duration = 500
        objectAnimator?.start()
    }


    /**
     * Set in drawSensor and cleared in onDestroy.
     */
    var isThreadAble = false

    /**
     * RecyclerView 滑动到指定位置，
     */
    private fun rvSmoothMoveToPosition(position: Int) {
        // Compares the target with the adapter positions of the first and last attached children
        // to choose how to scroll.
        val firstItem = rvState.getChildLayoutPosition(rvState.getChildAt(0))
        val lastItem = rvState.getChildLayoutPosition(rvState.getChildAt(rvState.childCount - 1))
        when {
            position < firstItem -> {
                //上滑
                rvState.smoothScrollToPosition(position)
            }
            // When the target row is already attached, the list scrolls by that child's top so the
            // row aligns with the top edge. For example, with first = 4 and target = 6, child 2's
            // top of 240 gives a 240 px scroll.
            position <= lastItem -> {
                //下滑
                val movePosition = position - firstItem
                if (movePosition >= 0 && movePosition < rvState.childCount) {
                    val top = rvState.getChildAt(movePosition).top
                    rvState.smoothScrollBy(0, top)
                }

            }
            else -> {
                //目标在可见范围之后
                rvState.smoothScrollToPosition(position)
            }
        }
    }

    //绘制传感器图像
    private fun drawSensor(sensor: List<Sensor>?) {
        ivShake.visibility = View.INVISIBLE
        lineChart.visibility = View.VISIBLE
        // A null or empty list only shows a zero readout; the chart is left visible with whatever
        // data it held.
        if (sensor == null || sensor.isEmpty()) {
            tvText.text = "震动 X:0 Y: 0 Z: 0"
            return
        }
        tvText.text = "正在检测..."

        pointX.clear()
        pointY.clear()
        pointZ.clear()

        // Running absolute maxima per axis, starting at 0. They are held in AtomicReference so
        // they can be handed to the background chart task.
        val curMaxX = AtomicReference<Int?>(0)
        val curMaxY = AtomicReference<Int?>(0)
        val curMaxZ = AtomicReference<Int?>(0)
        //先处理一遍，各轴减去平均值
        val sensorNormalData = dealSensorData(sensor)

        var xMin = 0
        var xMax = 0
        // xMin and xMax are the extremes across all three centred axes, with 0 treated as not yet
        // set.
        sensorNormalData.forEachIndexed { _, bean ->
            xMin = if (xMin == 0) {
                min(bean.xacceleration, min(bean.yaccleration, bean.zaccleration))
            } else {
                Math.min(
                    xMin,
                    min(bean.xacceleration, min(bean.yaccleration, bean.zaccleration))
                )
            }
            xMax = if (xMax == 0) {
                max(bean.xacceleration, max(bean.yaccleration, bean.zaccleration))
            } else {
                Math.max(
                    xMax,
                    max(bean.xacceleration, max(bean.yaccleration, bean.zaccleration))
                )
            }
        }

        // An axis maximum is replaced whenever the new absolute value is at least the current one.
        sensorNormalData.forEachIndexed { _, bean ->
            if (bean.xacceleration.absoluteValue == max(
                    curMaxX.get()!!,
                    bean.xacceleration.absoluteValue
                )
            ) {
                curMaxX.set(bean.xacceleration.absoluteValue)
            }
            if (bean.yaccleration.absoluteValue == max(
                    curMaxY.get()!!,
                    bean.yaccleration.absoluteValue
                )
            ) {
                curMaxY.set(bean.yaccleration.absoluteValue)
            }
            if (bean.zaccleration.absoluteValue == max(
                    curMaxZ.get()!!,
                    bean.zaccleration.absoluteValue
                )
            ) {
                curMaxZ.set(bean.zaccleration.absoluteValue)
            }
        }
        isThreadAble = true
        // Pads the chart range by 30% outward from each extreme. For example, xMin -40 becomes -52
        // and xMax 30 becomes 39.
        if (xMin < 0) {
            pointM.add(PointValue(0f, xMin * 1.3f))
        } else {
            pointM.add(PointValue(0f, xMin * 0.7f))
        }
        if (xMax < 0) {
            pointN.add(PointValue((sensor.size - 1).toFloat(), xMax * 0.7f))
        } else {
            pointN.add(PointValue((sensor.size - 1).toFloat(), xMax * 1.3f))
        }
        // The two boundary lines are drawn without point markers and with a 1 dp stroke; they
        // carry only the range endpoints.
        val line =
            Line(pointM).setHasPoints(false).setPointRadius(0)
                .setStrokeWidth(AppUtils.dp2px(1f).toInt())
        //构造最大线段
        val line2 = Line(pointN).setHasPoints(false).setPointRadius(0)
            .setStrokeWidth(AppUtils.dp2px(1f).toInt())
        val lines = ArrayList<Line>()
        lines.add(line)
        lines.add(line2)
        val data = LineChartData(lines)
        lineChart.lineChartData = data
        // The chart first shows only the two boundary lines. The rest of the drawing work goes to
        // a new background thread running CarStateActivitySensorChartTask, which receives the
        // centred data, both lines, the raw list and the three maxima.
        lineChart.startDataAnimation(0)
        //计算更新数据
        thread(
            block = CarStateActivitySensorChartTask(
                this, sensorNormalData, line, line2, sensor, curMaxX, curMaxY, curMaxZ
            )
        )
    }


    /**
     * Starts as check_before. It is written from click, timer and animator callbacks, all of which
     * run on the main thread.
     */
    var checkState = CheckState.check_before


}
