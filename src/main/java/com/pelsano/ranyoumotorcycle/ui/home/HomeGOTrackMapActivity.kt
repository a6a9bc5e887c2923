/*
 * Shows a ride in progress on a map and keeps its totals up to date. The starting distance, speeds
 * and elapsed time come from the launching intent and are drawn into styled text views. Fresh
 * totals then arrive through mCallBack, which is registered on the shared Constants.myGoUtils and
 * also redraws the track line. A Handler adds one second to the elapsed time each tick while
 * isGoRunning is true. Stopping pauses the shared ride utility and shows a confirm dialog: rides
 * under 1 end at once with result 1, and longer ones are saved through the view model, whose
 * success arrives in resultData and opens the post screen.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.SpanUtils
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.GoTrack
import com.pelsano.ranyoumotorcycle.ui.circle.CirclePostActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtils
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.TrackVM
import kotlinx.android.synthetic.main.home_go_track_map_activity.*

class HomeGOTrackMapActivity : BaseActivity<TrackVM>() {
    var mAmap: AMap? = null
    var mAvSpeed = 0f
    var mMaxSpeed = 0f
    var mMaxMiles = 0f
    private var mGoTime = 0L
    private var isGoRunning = true

    // Receives updated totals from the ride utility and shows each one with one decimal. It stores
    // them in the fields so the stop dialog and the under-1 check use the latest values, then asks
    // the utility to redraw the line on this activity's map.
    val mCallBack = object : MapUtils.ReturnSpeed {
        override fun returnSpeed(maxMiles: Float, avSpeed: Float, maxSpeed: Float) {
            setDistance(SpUtil.getDecimalFormatValue(maxMiles, 1, true))
            addContent(
                this@HomeGOTrackMapActivity.tvAvSpeed,
                SpUtil.getDecimalFormatValue(avSpeed, 1, true) + " km/h",
                "平均速度"
            )
            addContent(
                this@HomeGOTrackMapActivity.tvMaxSpeed,
                SpUtil.getDecimalFormatValue(maxSpeed, 1, true) + " km/h",
                "最高速度"
            )
            mMaxSpeed = maxSpeed
            mAvSpeed = avSpeed
            mMaxMiles = maxMiles
            Constants.myGoUtils?.addLineToMap(this@HomeGOTrackMapActivity)
        }
    }

    var hand = Handler()

    // Draws the current mGoTime and schedules one tick, which adds 1000 ms and calls this again.
    // Pending callbacks are removed first so only one chain ever runs; otherwise calling this
    // again on resume would stack chains and count two seconds per second.
    private fun startGoTime() {
        addContent(this.tvTime, TimeUtil.timeFormat(mGoTime, TimeUtil.HH_mm_ss), "骑行时间")
        hand.removeCallbacksAndMessages(null)
        hand.postDelayed(object : Runnable {
            override fun run() {
                // When the flag is false at tick time the chain stops. Resuming must call
                // startGoTime again, as the dialog's resume branch does.
                if (isGoRunning) {
                    mGoTime += 1000
                    startGoTime()
                }
            }
        }, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        setResult(Activity.RESULT_CANCELED)
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mAmap = mapView.map
        Constants.myGoUtils?.initAmap(mAmap, false)
        // Each missing extra defaults to zero, so the screen then starts from empty totals.
        mAvSpeed = intent.getFloatExtra("avSpeed", 0.0f)
        mMaxMiles = intent.getFloatExtra("maxMiles", 0.0f)
        mMaxSpeed = intent.getFloatExtra("maxSpeed", 0.0f)
        mGoTime = intent.getLongExtra("time", 0L)

        setDistance(SpUtil.getDecimalFormatValue(mMaxMiles, 1, true))
        addContent(
            this.tvAvSpeed,
            SpUtil.getDecimalFormatValue(mAvSpeed, 1, true) + " km/h",
            "平均速度"
        )
        addContent(
            this.tvMaxSpeed,
            SpUtil.getDecimalFormatValue(mMaxSpeed, 1, true) + " km/h",
            "最高速度"
        )
        addContent(this.tvTime, TimeUtil.timeFormat(mGoTime, TimeUtil.HH_mm_ss), "骑行时间")

        // Registered here and removed in onDestroy, so the shared utility stops calling back once
        // the activity is gone.
        Constants.myGoUtils?.addCallBackForGo(mCallBack)

        // 开启计时
        startGoTime()
        // 添加轨迹线
        Constants.myGoUtils?.addLineToMap(this)

    }

    override fun initClick() {
        super.initClick()
        // Sharing reuses the stop flow: it performs a click on the stop button.
        ivShare.clickWithTrigger {
            ivGOStop.callOnClick()
        }
        ivLocation.clickWithTrigger {

        }
        ivGOStop.clickWithTrigger {
            // Time and tracking are frozen before the dialog appears, so nothing counts while the
            // user decides.
            isGoRunning = false
            Constants.myGoUtils!!.pause()
            DialogUtils().showStopGO(this, mMaxMiles) {
                if (it) {
                    isGoRunning = false
                    mGoTime = 0L
                    // Distances under 1, for example 0.8, are not saved: the ride stops and the
                    // activity closes with result 1. For 1 or more, the activity stays open until
                    // resultData reports a successful save.
                    if (mMaxMiles < 1f) {
                        Constants.myGoUtils?.stopGo()
                        setResult(1)
                        finish()
                    } else {
                        mViewModel?.addGoTrack()
                    }
                } else {
                    // Cancelling the dialog resumes the ride utility and restarts the tick chain
                    // from the preserved mGoTime.
                    isGoRunning = true
                    Constants.myGoUtils!!.restart()
                    startGoTime()
                }
            }
        }
        ivButton.clickWithTrigger {
            finish()
        }
    }

    /**
     * 添加内容
     * @param tv TextView
     * @param text String?
     * @param tip String?
     */
    private fun addContent(tv: TextView, text: String?, tip: String?) {
        // Builds two lines: a small grey label from tip, then the value in large white text. A
        // null tip or text becomes empty.
        SpanUtils.with(tv)
            .appendLine(tip ?: "")
            .setForegroundColor(Color.parseColor("#666F7E"))
            .setFontSize(12, true)
            .append(text ?: "")
            .setFontSize(18, true)
            .setForegroundColor(Color.WHITE)
            .create()
    }

    private fun addMarker(lat: Double, lng: Double, iconId: Int) {
        val bitmap: Bitmap = BitmapFactory.decodeResource(resources,iconId)
        mAmap?.addMarker(MarkerOptions().position(LatLng(lat, lng)).icon(BitmapDescriptorFactory.fromBitmap(bitmap)))
    }

    private fun addLine(vararg latLng: LatLng) {
        // The vararg points are copied to a list and drawn as one 20-pixel blue polyline.
        mAmap?.addPolyline(PolylineOptions().addAll(latLng.toList()).width(20.0f).color(Color.parseColor("#5BB0ED")))
    }

    /**
     * 设置距离
     */
    private fun setDistance(string: String) {
        // Shows the distance number large and bold, followed by a smaller "km" in the same colour.
        SpanUtils.with(this.tvDistance)
            .append(string)
            .setFontSize(50, true)
            .setBold()
            .setForegroundColor(Color.parseColor("#FF10E3EB"))
            .append("km")
            .setFontSize(32, true)
            .setBold()
            .setForegroundColor(Color.parseColor("#FF10E3EB"))
            .create()
    }


    // 记录成功
    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        // Acts only on "AddGoTrackSuccess" with a GoTrack payload. It ends the shared ride and
        // then sends the saved track's fields to the post screen with an empty imei. Finally it
        // finishes with result 1, like the short-ride path.
        when (type) {
            "AddGoTrackSuccess" -> {
                if (dt is GoTrack) {
                    Constants.myGoUtils!!.stopGo()
                    val intent = Intent(this, CirclePostActivity::class.java)
                    intent.putExtra("uid", dt.id)
                    intent.putExtra("imei", "")
                    intent.putExtra("accOnTime", dt.accOnTime)
                    intent.putExtra("accOffTime", dt.accOffTime)
                    intent.putExtra("startLocation", dt.startLocation)
                    intent.putExtra("endLocation", dt.endLocation)
                    intent.putExtra("distance", dt.distance)
                    intent.putExtra("averageSpeed", dt.averageSpeed)
                    intent.putExtra("trackTime", dt.trackTime)
                    intent.putExtra("maxSpeed", dt.maxSpeed)
                    startActivity(intent)
                    isGoRunning = false
                    mGoTime = 0L
                    setResult(1)
                    finish()
                }

            }
        }
    }

    override fun finish() {
        super.finish()
        // The totals are reset after the base finish, so any late callback or tick reads zeros.
        mGoTime = 0L
        mMaxSpeed = 0.0f
        mAvSpeed = 0.0f
        mMaxMiles = 0.0f
    }

    //、、、、、、、、、、、、 生命周期
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView needs each activity lifecycle call forwarded to it, starting with the saved
        // state here.
        mapView.onCreate(savedInstanceState)
    }

    // The tick Handler is cleared here so no tick outlives the activity.
    override fun onDestroy() {
        super.onDestroy()
        // Pending ticks are dropped before the map is destroyed.
        hand.removeCallbacksAndMessages(null)
        mapView.onDestroy()
        Constants.myGoUtils?.removeCallBackForGo(mCallBack)
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState)
    }

    override fun getContentId(): Int = R.layout.home_go_track_map_activity
}
