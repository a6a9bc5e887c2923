/*
 * Shows the result of the last vehicle check. loadData asks the view model for it, and resultData
 * takes the LastDetectionResultBean to fill in the time and score text, the fault list and the
 * vibration chart. drawSensor centres the samples with dealSensorData, works out the overall and
 * per-axis extremes and sets two boundary lines that fix the vertical range. A background thread
 * then adds one sample per 100 ms and posts each rebuilt chart to the UI thread. isThreadAble is
 * set before that thread starts and cleared in onDestroy, which stops the loop.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.baselib.utils.SpanUtils
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.CarStateAdapter
import com.pelsano.ranyoumotorcycle.beans.CheckBean
import com.pelsano.ranyoumotorcycle.beans.LastDetectionResultBean
import com.pelsano.ranyoumotorcycle.beans.Sensor
import com.pelsano.ranyoumotorcycle.contracview.ICarStateCheckView
import com.pelsano.ranyoumotorcycle.view_model.car.CarStateCheckVM

import kotlinx.android.synthetic.main.last_detection_result_activity.*

import kotlin.concurrent.thread
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import lecho.lib.hellocharts.model.Line
import lecho.lib.hellocharts.model.LineChartData
import lecho.lib.hellocharts.model.PointValue

class LastDetectionResultActivity : BaseActivity<CarStateCheckVM>(),ICarStateCheckView {
    /**
     * Created in dynamicUI and stays null until then; resultData hands it the bean's fault list.
     */
    var mAdapter: CarStateAdapter?=null
    override fun getContentId(): Int = R.layout.last_detection_result_activity

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }
    }
    override fun getStatusBarColor(): Int {
        return R.color._21252B
    }
    override fun dynamicUI() {
        super.dynamicUI()
        tvTitle.text="上次检测结果"
        rvState.layoutManager= LinearLayoutManager(this)
        mAdapter= CarStateAdapter()
        rvState.adapter=mAdapter
        lineChart.apply {
            // The chart only displays data, so touch selection and interaction are turned off.
            this.isValueTouchEnabled = false
            this.isInteractive=false
        }
    }
    override fun loadData() {
        super.loadData()
        // The bean is expected back through resultData, under the type string checked there.
        mViewModel?.getLastDetectionResult()
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        // Any other type or payload is ignored by this screen.
        if (type=="lastDetectionResult" && dt is LastDetectionResultBean){
            val bean=dt
            tvCheckTime.text="上次检测时间："+TimeUtil.timeFormat(bean.gradeTime,TimeUtil.yyyy_MM_ddHHmm)
            tvCheckScope.text="上次检测分数："+bean.grade
            bean.faults?.let{
                mAdapter?.addData(it)
            }
            drawSensor(bean.sensor)
        }
    }

    /**
     * pointX, pointY and pointZ hold the animated points for each axis and are cleared at the
     * start of drawSensor. pointM and pointN hold the boundary points, and pointZero holds the
     * zero baseline.
     */
    var pointX: ArrayList<PointValue> = arrayListOf()
    var pointY: ArrayList<PointValue> = arrayListOf()
    var pointZ: ArrayList<PointValue> = arrayListOf()
    var pointM: ArrayList<PointValue> = arrayListOf()
    var pointN: ArrayList<PointValue> = arrayListOf()
    var pointZero: ArrayList<PointValue> = arrayListOf()

    // Shifts each acceleration axis by its average so the curves are centred around zero
    private fun dealSensorData(sensors: List<Sensor>?): List<Sensor> {
        // A null list gives an empty result. drawSensor only calls this after its own
        // null-or-empty check.
        if (sensors==null){
            return emptyList()
        }
        val dtList= arrayListOf<Sensor>()
        var x:Int=0
        var y:Int=0
        var z:Int=0
        sensors.forEach {
            x += it.xacceleration
            y += it.yaccleration
            z += it.zaccleration
        }
        // Integer division truncates: x values 10, 20 and 30 sum to 60 and average 20, so the
        // centred values are -10, 0 and 10.
        x /= sensors.size
        y /= sensors.size
        z /= sensors.size
        sensors.forEach {
            // The gyroscope values are copied through unchanged; only the accelerations are
            // shifted.
            dtList.add(Sensor(it.xacceleration - x, it.xgyroscope, it.yaccleration - y, it.ygyroscope, it.zaccleration - z, it.zgyroscope))
        }
        return dtList
    }

    private fun drawSensor(list: List<Sensor>?) {
        ivShake.visibility= View.INVISIBLE
        lineChart.visibility=View.VISIBLE
        // With no samples the readout shows zeros and no curves are drawn.
        if (list.isNullOrEmpty()) {
            tvText.text= "震动 X:0 Y: 0 Z: 0"
            return
        }
        tvText.text= "正在检测..."
        pointX.clear()
        pointY.clear()
        pointZ.clear()
        var maxX:Int=0
        var maxY:Int=0
        var maxZ:Int=0
        val data: List<Sensor> = dealSensorData(list)
        var minXYZ:Int=0
        var maxXYZ:Int=0
        data.forEach {
            minXYZ=if (minXYZ==0) min(it.xacceleration,min(it.yaccleration,it.zaccleration)) else min(minXYZ,min(it.xacceleration,min(it.yaccleration,it.zaccleration)))
            maxXYZ=if (maxXYZ==0) max(it.xacceleration,max(it.yaccleration,it.zaccleration)) else max(maxXYZ,max(it.xacceleration,max(it.yaccleration,it.zaccleration)))
        }
        data.forEach {
            // Keeps the largest absolute value seen on each axis, so -15 after 8 gives maxX 15.
            if(abs(it.xacceleration)==max(abs(maxX),abs(it.xacceleration))){
                maxX=abs(it.xacceleration)
            }
            if(abs(it.yaccleration)==max(abs(maxY),abs(it.yaccleration))){
                maxY=abs(it.yaccleration)
            }
            if(abs(it.zaccleration)==max(abs(maxZ),abs(it.zaccleration))){
                maxZ=abs(it.zaccleration)
            }
        }
            // Must be true before the thread starts, or the loop adds nothing.
            isThreadAble=true
            // Two boundary points that fix the chart's vertical range
            if (minXYZ<0){
                pointM.add(PointValue(0f, minXYZ * 1.3f))
            }else{
                pointM.add(PointValue(0f, minXYZ * 0.7f))
            }
            if (maxXYZ<0){
                pointN.add(PointValue((list.size-1).toFloat(), maxXYZ * 0.7f))
            }else{
                pointN.add(PointValue((list.size-1).toFloat(), maxXYZ * 1.3f))
            }
            val lineM = Line(pointM).setHasPoints(false).setPointRadius(0).setStrokeWidth(AppUtils.dp2px(1f).toInt())
            val lineN = Line(pointN).setHasPoints(false).setPointRadius(0).setStrokeWidth(AppUtils.dp2px(1f).toInt())
            val mutableListT: MutableList<Line> = ArrayList()
            mutableListT.add(lineM)
            mutableListT.add(lineN)
            val dataT = LineChartData(mutableListT)
            lineChart.lineChartData = dataT
            // The first frame shows only the two boundary lines.
            lineChart.startDataAnimation(0)
            // Adds the samples one by one so the curves are drawn progressively
            thread {
                data.forEachIndexed { index, data ->
                    if (isThreadAble){
                        pointX.add(PointValue().setTarget(index.toFloat(), data.xacceleration.toFloat()))
                        pointY.add(PointValue().setTarget(index.toFloat(), data.yaccleration.toFloat()))
                        pointZ.add(PointValue().setTarget(index.toFloat(), data.zaccleration.toFloat()))
                        pointZero.add(PointValue().setTarget(index.toFloat(), 0f))
                        val lineX = Line(ArrayList(pointX)).setColor(Color.parseColor("#02B7EF")).setCubic(true).setHasPoints(false).setStrokeWidth(AppUtils.dp2px(1f).toInt())
                        val lineY = Line(ArrayList(pointY)).setColor(Color.parseColor("#E92856")).setCubic(true).setHasPoints(false).setStrokeWidth(AppUtils.dp2px(1f).toInt())
                        val lineZ = Line(ArrayList(pointZ)).setColor(Color.parseColor("#00F5F4")).setCubic(true).setHasPoints(false).setStrokeWidth(AppUtils.dp2px(1f).toInt())
                        val lineZero = Line(ArrayList(pointZero)).setColor(Color.WHITE).setCubic(true).setHasPoints(false).setStrokeWidth(AppUtils.dp2px(0.5f).toInt())
                        val mutableList: MutableList<Line> = ArrayList()
                        mutableList.add(lineX)
                        mutableList.add(lineY)
                        mutableList.add(lineZ)
                        mutableList.add(lineM)
                        mutableList.add(lineN)
                        mutableList.add(lineZero)
                        // Chart and text updates must run on the UI thread; each post uses the
                        // line list built in its own iteration.
                        runOnUiThread {
                            val dataX = LineChartData(mutableList)
                            lineChart.lineChartData = dataX
                            lineChart.startDataAnimation(0)
                            // After the last sample, the readout shows each axis peak in the same
                            // colour as its curve.
                            if (list.size==index+1){
                                tvText.text= "震动 X:$maxX Y:$maxY Z:$maxZ"
                                SpanUtils.with(tvText).append("震动").append(" X:$maxX").setForegroundColor(Color.parseColor("#02B7EF"))
                                    .append(" Y:$maxY").setForegroundColor(Color.parseColor("#E92856"))
                                    .append(" Z:$maxZ").setForegroundColor(Color.parseColor("#00F5F4")).create()
                            }
                        }
                        // Sets the pace of the animation: 50 samples take about 5 seconds.
                        Thread.sleep(100)
                    }
                }
            }
    }
    /**
     * Shared by the UI thread and the worker thread; onDestroy clears it to end drawing.
     */
    var isThreadAble=false
    override fun onDestroy() {
        super.onDestroy()
        isThreadAble=false
    }
    /**
     * The other ICarStateCheckView callbacks are left empty; this screen uses only resultData.
     */
    override fun checkError() {

    }

    override fun resultCheckBean(checkBean: CheckBean) {

    }

    override fun resultScoreAndTime(score: String, time: String) {

    }

    override fun resultMaintenance(
        rid: Int,
        time: Long,
        mileage: Long,
        totalDays: Int,
        totalMileage: Long
    ) {

    }
}
