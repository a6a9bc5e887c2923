package com.pelsano.ranyoumotorcycle.ui.my

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.utils.MapUtils
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.CarParameSettingVM
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.Calendar
import java.util.Date

/**
 * 电子围栏范围：以车辆位置为圆心、上一页输入的半径("R"，米)在地图上画出围栏，选好生效的开始、结束时间后保存
 */
class SetRadiusActivity : BaseActivity<CarParameSettingVM>() {
    private var mAMap: AMap? = null
    private val mMapUtils = MapUtils()
    private var radius = 0
    private var center: LatLng? = null
    private var timeStart: Date? = null
    private var timeEnd: Date? = null

    override fun getContentId(): Int = R.layout.my_set_radius_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
    }

    override fun dynamicUI() {
        super.dynamicUI()
        findViewById<TextView>(R.id.tvTitle).text = "设置电子围栏"
        findViewById<TextView>(R.id.tvTitleRight).text = "保存"
        radius = intent.getStringExtra("R")?.trim()?.toIntOrNull() ?: 0
        findViewById<TextView>(R.id.tvRadius).text = "围栏半径：${radius}米"
        mAMap = findViewById<MapView>(R.id.mapView).map
        mMapUtils.initAmap(mAMap)
        RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(SetRadiusActivityLocationPermissionSubscribe)
        // 围栏圆心是车辆最后的位置
        val lat = SpUtil.getCarLat()?.toDoubleOrNull()
        val lng = SpUtil.getCarLng()?.toDoubleOrNull()
        if (lat != null && lng != null && (lat != 0.0 || lng != 0.0)) {
            center = LatLng(lat, lng)
            mMapUtils.upDateCarLocation(SpUtil.getCarLat(), SpUtil.getCarLng(), SpUtil.getOnlineStatus())
            mAMap?.addCircle(
                CircleOptions().center(center).radius(radius.toDouble())
                    .fillColor(Color.parseColor("#3310E3EB")).strokeColor(Color.parseColor("#FF10E3EB")).strokeWidth(2f)
            )
            mAMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15f))
        }
    }

    override fun initClick() {
        super.initClick()
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvStart).clickWithTrigger(block = SetRadiusActivityStartTimeClick(this))
        findViewById<TextView>(R.id.tvEnd).clickWithTrigger(block = SetRadiusActivityEndTimeClick(this))
        findViewById<TextView>(R.id.tvTitleRight).clickWithTrigger {
            val fenceCenter = center
            val start = timeStart
            val end = timeEnd
            when {
                fenceCenter == null -> ToastUtils.show("未获取到车辆位置")
                radius <= 0 -> ToastUtils.show("请先输入围栏半径")
                start == null || end == null -> ToastUtils.show("请选择时间段")
                !end.after(start) -> ToastUtils.show("结束时间需晚于开始时间")
                else -> mViewModel?.setFence(
                    fenceCenter.latitude, fenceCenter.longitude,
                    TimeUtil.timeFormat(start, TimeUtil.yyyy_MM_ddHHmmss),
                    TimeUtil.timeFormat(end, TimeUtil.yyyy_MM_ddHHmmss),
                    radius.toLong(), 1
                )
            }
        }
    }

    fun setTimeStart(date: Date) {
        timeStart = date
    }

    fun setTimeEnd(date: Date) {
        timeEnd = date
    }

    internal fun showTimeSelect(onTimeSelectListener: OnTimeSelectListener) {
        val selectedDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 50)
        val pvTime = TimePickerBuilder(this, onTimeSelectListener)
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .isDialog(true)
            .addOnCancelClickListener(SetRadiusActivityTimePickerCancelClick)
            .setItemVisibleCount(3)
            .setRangDate(selectedDate, endDate)
            .setLineSpacingMultiplier(2.0f)
            .isAlphaGradient(true)
            .setBgColor(ContextCompat.getColor(this, R.color.bgColor))
            .setTitleBgColor(ContextCompat.getColor(this, R.color.bgColor))
            .setTextColorCenter(ContextCompat.getColor(this, R.color.text_white))
            .setTextColorOut(ContextCompat.getColor(this, R.color.input_black_hint))
            .setCancelColor(ContextCompat.getColor(this, R.color.bg_green))
            .setSubmitColor(ContextCompat.getColor(this, R.color.text_green))
            .build()
        val mDialog = pvTime.dialog
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params
            mDialog.window?.setWindowAnimations(R.style.picker_view_slide_anim)
            mDialog.window?.setGravity(Gravity.CENTER)
            mDialog.window?.setDimAmount(0.3f)
        }
        mDialog?.show()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        mMapUtils.destroy()
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
    }
}
