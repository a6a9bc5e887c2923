/*
 * Replays sensor samples onto a line chart, pausing 100 ms after each drawn sample. For every
 * sample in dealSensor it appends an X, a Y, a Z and a zero-baseline point to the activity's
 * shared point lists. It then rebuilds four lines from copies of those lists, adds the caller's
 * lineM and lineN, and posts the new chart data to the UI thread. When the index reaches the last
 * position of sensors, it also writes the maxX, maxY and maxZ values into the text view with
 * matching colours.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.graphics.Color
import android.widget.TextView
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.baselib.utils.SpanUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.Sensor
import java.util.concurrent.atomic.AtomicReference
import lecho.lib.hellocharts.model.Line
import lecho.lib.hellocharts.model.LineChartData
import lecho.lib.hellocharts.model.PointValue
import lecho.lib.hellocharts.view.LineChartView

class CarStateActivitySensorChartTask(
    private val activity: CarStateActivity,
    private val dealSensor: List<Sensor>,
    private val lineM: Line,
    private val lineN: Line,
    private val sensors: List<Sensor>,
    private val maxX: AtomicReference<Int?>,
    private val maxY: AtomicReference<Int?>,
    private val maxZ: AtomicReference<Int?>,

    ) : () -> Unit {

    override fun invoke() {
        // The sample's index becomes its x coordinate, so each list grows by one point per sample.
        // A sample is skipped without any pause when isThreadAble is false.
        dealSensor.forEachIndexed { index, sensor ->
            /**
             * 如果当前线程状态正常
             */
            if (activity.isThreadAble) {
                activity.pointX.add(PointValue().setTarget(index.toFloat(), sensor.xacceleration.toFloat()))
                activity.pointY.add(PointValue().setTarget(index.toFloat(), sensor.yaccleration.toFloat()))
                activity.pointZ.add(PointValue().setTarget(index.toFloat(), sensor.zaccleration.toFloat()))

                // The baseline gets the same x values as the data, so the y = 0 line always spans
                // the drawn width.
                activity.pointZero.add(PointValue().setTarget(index.toFloat(), 0f))


                //x 轴颜色
                val line1 = Line(ArrayList(activity.pointX))
                    .setColor(Color.parseColor("#02B7EF"))
                    .setCubic(true)//曲线是否平滑
                    .setHasPoints(false)
                    .setStrokeWidth(AppUtils.dp2px(1f).toInt())

                //y 轴颜色
                val line2 = Line(ArrayList(activity.pointY)).setColor(Color.parseColor("#E92856"))
                    .setCubic(true)//曲线是否平滑
                    .setHasPoints(false)
                    .setStrokeWidth(AppUtils.dp2px(1f).toInt())

                //z轴颜色
                val line3 = Line(ArrayList(activity.pointZ)).setColor(Color.parseColor("#00F5F4"))
                    .setCubic(true)//曲线是否平滑
                    .setHasPoints(false)
                    .setStrokeWidth(AppUtils.dp2px(1f).toInt())

                // 0 轴颜色
                val line4 = Line(ArrayList(activity.pointZero)).setColor(Color.WHITE)
                    .setCubic(true)//曲线是否平滑
                    .setHasPoints(false)
                    .setStrokeWidth(AppUtils.dp2px(0.5f).toInt())

                //折线集合
                val lines: MutableList<Line> = ArrayList()
                // Each axis line wraps a fresh copy of its point list, so points added on later
                // passes do not change data already handed to the chart.
                lines.add(line1)
                lines.add(line2)
                lines.add(line3)
                lines.add(lineM)
                lines.add(lineN)
                lines.add(line4)
                // The view updates are posted to the UI thread, and this loop continues without
                // waiting for them.
                activity.runOnUiThread {
                    //显示折线图表
                    activity.findViewById<LineChartView>(R.id.lineChart).lineChartData = LineChartData(lines)
                    activity.findViewById<LineChartView>(R.id.lineChart).startDataAnimation(0)
                    // This compares with sensors, not dealSensor. With 50 entries in sensors, the
                    // label is written on index 49.
                    if (sensors.size == index + 1) {
                        // Plain text is set first, then SpanUtils replaces it with a version where
                        // each axis value is coloured like its line.
                        activity.findViewById<TextView>(R.id.tvText).text = "震动 X:${maxX.get()} Y:${maxY.get()} Z:${maxZ.get()}"
                        SpanUtils.with(activity.findViewById<TextView>(R.id.tvText))
                            .append("震动")
                            .append(" X:${maxX.get()}").setForegroundColor(Color.parseColor("#02B7EF"))
                            .append(" Y:${maxY.get()}").setForegroundColor(Color.parseColor("#E92856"))
                            .append(" Z:${maxZ.get()}").setForegroundColor(Color.parseColor("#00F5F4"))
                            .create()
                    }

                }
                // Paces the replay at one sample per 100 ms and blocks whichever thread runs this
                // task.
                Thread.sleep(100)

            }

        }


    }
}
