/*
 * Lets the user edit a circular geofence for one vehicle on a map, covering its center, radius,
 * time window, repeat days and on/off switch, and submits it through ElectronicFenceVM. Without a
 * usable car id the screen runs in experience mode: it locates only the phone, and save() just
 * validates and closes. Otherwise loadData asks for the vehicle location, and the
 * IElectronicFenceView callbacks then place the vehicle marker, load any stored fence or draw a
 * default circle, and start phone location. Map clicks, the seek bar, the location list and the
 * date dialogs all change the shared centerPoint, mRadius and repeatList and redraw through
 * drawCircle.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.MathUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.MapInfoWinAdapter
import com.pelsano.ranyoumotorcycle.beans.MyPoiItem
import com.pelsano.ranyoumotorcycle.beans.car.ElectronicFenceBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorLatestGps
import com.pelsano.ranyoumotorcycle.contracview.car.IElectronicFenceView
import com.pelsano.ranyoumotorcycle.databinding.ActivityElectricFenceBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.view_model.car.ElectronicFenceVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

/**
 * Serves as both the view-model callback target and the map click listener, so loading and editing
 * both run on these methods on the main screen state.
 */
class ElectronicFenceActivity : BaseActivity<ActivityElectricFenceBinding, ElectronicFenceVM>(),
    IElectronicFenceView, AMap.OnMapClickListener {

    private lateinit var mAMap: AMap
    /**
     * Id of the stored fence. It stays 0 until getElectronicFenceSuccess sets it, which lets
     * getMotorLocationSuccess add a default circle, and it is sent back unchanged by save().
     */
    private var mCircleId: Int = 0
    private var mCircle: Circle? = null//电子围栏圆
    private var mCircleMark: Marker? = null//电子围栏中心点
    private var mLocationClient: AMapLocationClient? = null
    private var isExperience = false//体验模式
    private var mCurLocation: LatLng? = null//当前手机位置
    /**
     * Set only by the gpsLauncher result. Once true, every onResume that is not filtered calls
     * startLocation() again.
     */
    private var isNeedGps = false
    private var filterResume = false
    /**
     * Radius exactly as loaded from the server, before it is clamped. It is null when no fence was
     * loaded, and a value below 500 makes the back button show the reset dialog.
     */
    private var mOrgRadio: Int? = null

    private val gpsLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The settings screen has returned. The following onResume is not skipped, so it and
        // later resumes retry startLocation() through isNeedGps.
        isNeedGps = true
        filterResume = false
    }
    /**
     * Fence radius in meters, and the single source for the circle, marker text, zoom and the
     * saved value.
     */
    private var mRadius: Int = 1000 //1000米
    private var mImei: String = ""
    private var mMotorId: String = ""
    /**
     * Last zoom chosen by setZoom. Every later camera move in showMapCenter and
     * getElectronicFenceSuccess reuses it.
     */
    private var mCameraZoom: Float = 15f
    private var centerPoint: LatLng? = null // 当前选中的边界中心点
    private var mMotorLatLng: LatLng? = null // 车辆位置
    private var mMotorOnline: Int = 0 //车辆是否在线
    /**
     * Decides which position showMapCenter animates to. changeMapCenterType flips it, and
     * addDefaultCircle sets it to match the chosen default center.
     */
    private var mCurMapCenterType: Int = Map_Center_Motor //1-以用户为中心点 2-以车辆为中心点
    private var mMyPoiItem: MyPoiItem? = null
    /**
     * Passed to the repeat dialog and replaced in place by its result. When it contains 0, times
     * are full date-times (yyyy-MM-dd HH:mm); otherwise they are clock times (HH:mm), as
     * isSingleRepeat decides.
     */
    private val repeatList: MutableList<Int> = mutableListOf( 0)//重复日期， 0单次，1-7周一至周日


    override fun dynamicUI() {
        super.dynamicUI()
        // A carId query parameter on the launching URI wins. The carId extra is read only when the
        // intent has no data URI at all.
        val intent = intent.data
        if (intent != null) {
            val orderId = intent.getQueryParameter("carId")
            if (!orderId.isNullOrBlank()) {
                mMotorId = orderId
            }
        } else if (getIntent().hasExtra("carId")) {
            mMotorId = getIntent().getStringExtra("carId")!!
        }
        // With no id or an id of "0" or below, the screen runs in experience mode, skipping
        // vehicle loading and the server save.
        isExperience = mMotorId.isNullOrEmpty() || mMotorId.length <= 0 || mMotorId.toInt() <= 0
        mAMap = mViewBinding.acElectronicFenceMapView.getMap()
        mAMap.mapType = if (isDarkTheme()) AMap.MAP_TYPE_NIGHT else AMap.MAP_TYPE_NORMAL
        mAMap.setInfoWindowAdapter(MapInfoWinAdapter(this))
        mLocationClient = AMapLocationClient(this)
        // Only fixes with error code 0 are used, and location stops after the first one, so
        // onGetMyLocation normally runs once per startLocation call.
        mLocationClient?.setLocationListener { location ->
            if (location.errorCode == 0) {
                onGetMyLocation(location.latitude, location.longitude)
                mLocationClient?.stopLocation()
            }
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acElectronicFenceTitle.setLeftListener(object :
            TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                // A stored radius under 500 was clamped on load, so leaving offers to save the
                // clamped value instead of just closing.
                if (mOrgRadio != null && mOrgRadio!! < 500) {
                    showResetElectronicFenceDialog()
                } else {
                    finish()
                }
            }
        })
        mViewBinding.acElectronicFenceTitle.setRightTextListener(object :
            TitleView.OnTitleViewRightTextClickListener {
            override fun onTitleViewRightTextClick() {
                save()
            }
        })
        mViewBinding.acElectronicFenceLocation.clickWithTrigger {
            changeMapCenterType()
        }
        mViewBinding.acElectricFenceStart.clickWithTrigger {

            val startTime = if (mViewBinding.acElectricFenceStart.text.isNullOrEmpty()) ""
            else mViewBinding.acElectricFenceStart.text.toString()
            // If the current start time is already in the past, the picker opens at the present
            // moment, formatted for the current repeat mode. Otherwise it opens at the existing
            // start.
            val time = if (TimeUtils.string2Millis(
                    startTime,
                    "yyyy-MM-dd HH:mm"
                ) < TimeUtils.getNowMills()
            ) TimeUtils.getNowString(TimeUtils.getSafeDateFormat(if (isSingleRepeat()) "yyyy-MM-dd HH:mm" else "HH:mm")) else startTime
            DialogUtils.showChooseDateDialog(
                this@ElectronicFenceActivity,
                "",
                time, "请选择开始时间",
                isSingleRepeat()
            ) {
                mViewBinding.acElectricFenceStart.setText(it)
            }
        }
        mViewBinding.acElectricFenceEnd.clickWithTrigger {
            val startTime = if (mViewBinding.acElectricFenceStart.text.isNullOrEmpty()) ""
            else mViewBinding.acElectricFenceStart.text.toString()
            val endTime = if (mViewBinding.acElectricFenceEnd.text.isNullOrEmpty()) ""
            else mViewBinding.acElectricFenceEnd.text.toString()
            // The start time is passed as the picker's lower context, and an empty end field opens
            // at the start time so the user picks forward from it.
            DialogUtils.showChooseDateDialog(
                this@ElectronicFenceActivity,
                startTime,
                if (endTime.isEmpty()) {
                    if (mViewBinding.acElectricFenceStart.text.isNullOrEmpty()) ""
                    else mViewBinding.acElectricFenceStart.text.toString()
                } else endTime,
                "请选择结束时间",
                isSingleRepeat()
            ) {
                mViewBinding.acElectricFenceEnd.setText(it)
            }
        }
        mViewBinding.acElectricFenceSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Each seek-bar step is 100 m with a 500 m floor, so progress 0 gives 500 m and
                // progress 10 gives 1500 m, shown as 1.5km. fromUser is not checked, so setting
                // progress in code also runs this.
                mRadius = (progress + 5) * 100
                mViewBinding.acElectricFenceRadius.text =
                    "${MathUtils.decimalDivide(mRadius.toString(), "1000")}km"
                setZoom(mRadius)
                // Redraws only once a center exists. Before that, only the label and the zoom
                // change.
                if (centerPoint != null) {
                    drawCircle(centerPoint!!, "", true)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        mViewBinding.acElectronicFenceTipClose.clickWithTrigger {
            mViewBinding.acElectronicFenceTipLl.visibility = View.GONE
        }
        mViewBinding.acElectricFenceAddressLl.clickWithTrigger {
            // Passes the previous pick's id so the dialog can relate it to the prior choice. On
            // the first pick no id is given.
            if (mMyPoiItem != null) {
                DialogUtils.showChooseLocationListDialog(
                    this@ElectronicFenceActivity,
                    mMyPoiItem!!.id
                ) {
                    chooseLocationResult(it)
                }
            } else {
                DialogUtils.showChooseLocationListDialog(
                    this@ElectronicFenceActivity
                ) {
                    chooseLocationResult(it)
                }
            }
        }
        mViewBinding.acElectricFenceRepeat.clickWithTrigger {
            DialogUtils.showChooseRepeatDialog(
                this@ElectronicFenceActivity,
                repeatList
            ) {
                // The list is replaced in place because the repeat dialog received the same
                // instance. The times are cleared because switching between single and weekly mode
                // changes their format.
                repeatList.clear()
                repeatList.addAll(it)
                setRepeatText()
                mViewBinding.acElectricFenceStart.setText("")
                mViewBinding.acElectricFenceEnd.setText("")
            }
        }
    }
    /**
     * Uses the POI title as the address, so drawCircle skips reverse geocoding for this center.
     */
    private fun chooseLocationResult(item: MyPoiItem){
        mMyPoiItem = item
        centerPoint = MapUtilsNew.latLonPoint2LatLng(item.poiItem.latLonPoint)
        drawCircle(
            centerPoint!!,
            item.poiItem.title, true
        )
    }
    /**
     * Builds the label from repeatList in list order, e.g. [1,3] gives "周一、周三". An empty list
     * shows "请选择", and values outside 0–7 add no text.
     */
    private fun setRepeatText() {
        val stringBuffer = StringBuffer()
        for (item in repeatList) {
            if (stringBuffer.isNotEmpty()) {
                stringBuffer.append("、")
            }
            when (item) {
                0 -> stringBuffer.append("仅一次")
                1 -> stringBuffer.append("周一")
                2 -> stringBuffer.append("周二")
                3 -> stringBuffer.append("周三")
                4 -> stringBuffer.append("周四")
                5 -> stringBuffer.append("周五")
                6 -> stringBuffer.append("周六")
                7 -> stringBuffer.append("周日")
            }
        }
        if (stringBuffer.isEmpty()) {
            stringBuffer.append("请选择")
        }
        mViewBinding.acElectricFenceRepeat.setText(stringBuffer.toString())
    }

    override fun loadData() {
        super.loadData()
        // Map setup must run before either branch, because both end up drawing markers and circles
        // on mAMap.
        MapUtilsNew.initAMap(mAMap, false, null, this, null)
        // Experience mode only needs the phone position. Otherwise the vehicle location comes
        // first, and its success or failure callback starts phone location afterwards.
        if (isExperience) {
            startLocation()
        } else {
            mViewModel?.getCarLocation(mMotorId)
        }
    }

    /**
     * A tapped point becomes the new center. drawCircle is given no address here, so it
     * reverse-geocodes the point for the label.
     */
    override fun onMapClick(p0: LatLng?) {
        if (p0 != null) {
            centerPoint = p0
            drawCircle(p0)
        }
    }

    /**
     * Asks for location permission with an explanation. Once granted, it offers the system GPS
     * settings if GPS is off.
     */
    private fun checkPermission() {
        XXPermissionUtils.getLocationPermission(
            this,
            "当你需要在地图上展示自己当前位置时，需要申请使用“定位”权限，是否前往申请？"
        ) {
            if (!LocationUtils.isGpsEnabled()) {
                DialogUtils.showOpenGpsDialog(this) {
                    if (it) {
                        LocationUtils.openGpsSettings()
                    }
                }
            }
        }
    }

    /**
     * 保存电子围栏
     */
    fun save() {
        // Checks run in a fixed order and stop at the first failure with a toast: center, repeat
        // days, start, end, then start before end.
        if (centerPoint == null) {
            ToastUtils.show("请设置围栏中心")
            return
        }
        if (repeatList.isEmpty()) {
            ToastUtils.show("请选择重复周期")
            return
        }
        val startTime = if (mViewBinding.acElectricFenceStart.text.isNullOrEmpty()) ""
        else mViewBinding.acElectricFenceStart.text.toString()
        if (startTime.isBlank()) {
            ToastUtils.show("请选择开始时间")
            return
        }

        val endTime = if (mViewBinding.acElectricFenceEnd.text.isNullOrEmpty()) ""
        else mViewBinding.acElectricFenceEnd.text.toString()
        if (endTime.isBlank()) {
            ToastUtils.show("请选择结束时间")
            return

        }
        // Both texts are parsed with the pattern of the current mode. For example, in weekly mode
        // start "09:00" and end "08:30" give start ≥ end and are rejected, and equal times are
        // rejected too.
        if (TimeUtil.getLongTime(
                mViewBinding.acElectricFenceStart.text.toString(),
                if (isSingleRepeat()) TimeUtil.yyyy_MM_ddHHmm else TimeUtil.HH_mm
            ) >=
            TimeUtil.getLongTime(
                mViewBinding.acElectricFenceEnd.text.toString(),
                if (isSingleRepeat()) TimeUtil.yyyy_MM_ddHHmm else TimeUtil.HH_mm
            )
        ) {
            ToastUtils.show("结束时间不能早于开始时间")
            return
        }
        // Experience mode has no vehicle id, so success is only simulated and nothing is sent.
        if (isExperience) {
            ToastUtils.showShort("设置成功")
            finish()
        } else {
            // The switch is sent as 1 or 0, and mCircleId is 0 when no stored fence was loaded.
            // The start and end texts are read again here rather than reusing the validated
            // locals.
            mViewModel?.setElectronicFence(
                mMotorId,
                mImei,
                centerPoint!!.latitude,
                centerPoint!!.longitude,
                if (mViewBinding.acElectricFenceStart.text.isNullOrEmpty()) ""
                else mViewBinding.acElectricFenceStart.text.toString(),
                if (mViewBinding.acElectricFenceEnd.text.isNullOrEmpty()) ""
                else mViewBinding.acElectricFenceEnd.text.toString(),
                mRadius,
                if (mViewBinding.acElectricFenceSwitch.isChecked) 1 else 0,
                mCircleId,
                repeatList
            )
        }
    }
    /**
     * A list holding 0 together with weekdays still counts as single mode.
     */
    fun isSingleRepeat():Boolean{
        return repeatList.contains(0)
    }

    override fun setElectronicFenceSuccess() {
        ToastUtils.show("设置成功")
        finish()
    }

    override fun getElectronicFenceSuccess(result: ElectronicFenceBean) {
        mCircleId = result.id
        mOrgRadio = result.radio
        // The radius is raised to at least 500 m to match the seek bar floor. For example, a
        // stored 300 becomes 500 with progress 0, while mOrgRadio keeps 300 for the back-button
        // check.
        mRadius = if (result.radio >= 500) result.radio else 500
        centerPoint = LatLng(result.centerLat, result.centerLng)
        drawCircle(centerPoint!!)
        // This inverts the seek bar mapping: 1200 m gives progress 7. Setting it also runs
        // onProgressChanged, which redraws the circle with the same radius.
        mViewBinding.acElectricFenceSeekBar.progress = mRadius / 100 - 5
        setZoom(mRadius)
        MapUtilsNew.animateCameraByLatLng(mAMap, centerPoint!!, mCameraZoom)
        mViewBinding.acElectricFenceRadius.text =
            "${MathUtils.decimalDivide(mRadius.toString(), "1000")}km"
        mViewBinding.acElectricFenceSwitch.isChecked = result.isOpen == 1
        // A single-time fence keeps repeatList as it already is (initially [0]) and shows the
        // stored times with the last three characters cut, so a 19-character value becomes 16, the
        // length of the yyyy-MM-dd HH:mm pattern.
        if (result.timeType == 0 || result.repeatDate.isNullOrEmpty()) {
            setRepeatText()
            mViewBinding.acElectricFenceStart.setText(
                result.startTime.substring(
                    0,
                    result.startTime.length - 3
                )
            )
            mViewBinding.acElectricFenceEnd.setText(
                result.endTime.substring(
                    0,
                    result.endTime.length - 3
                )
            )
        } else {
            // A weekly fence parses the comma-separated days into repeatList and shows the
            // separate repeat times unchanged, for example "1,5" gives [1,5].
            val strings = result.repeatDate?.split(",")
            if (!strings.isNullOrEmpty()) {
                repeatList.clear()
                for (string in strings) {
                    repeatList.add(Integer.parseInt(string))
                }
                setRepeatText()
                mViewBinding.acElectricFenceStart.setText(result.repeatStartTime)
                mViewBinding.acElectricFenceEnd.setText(result.repeatEndTime)
            }
        }
    }
    /**
     * Confirming saves the screen as it is, which sends the clamped radius. Declining leaves
     * without saving.
     */
    private fun showResetElectronicFenceDialog(){
        DialogUtils.noticeUserDialog(this, "半径最低设置500米，请点击保存后生效",""
        ) { aBoolean ->
            if (aBoolean) {
                save()
            } else {
                finish()
            }
        }
    }

    /**
     * With no stored fence, the tip bar is shown and the repeat label is filled from the default
     * list, giving "仅一次".
     */
    override fun getElectronicFenceFailure() {
        mViewBinding.acElectronicFenceTipLl.visibility = View.VISIBLE
        setRepeatText()
    }

    override fun getMotorLocationSuccess(location: MotorLatestGps, imei: String?) {
        // The fence is requested only when an IMEI is known, because the fence lookup is keyed by
        // it and save() sends it too.
        if (!imei.isNullOrEmpty()) {
            this.mImei = imei
            mViewModel?.getElectronicFence(mImei)
        }
        val locationInfoDTO = location.locationInfo
        // The vehicle position is recorded only when both coordinates are present. mMotorOnline
        // and the marker are updated in the same step.
        if (locationInfoDTO?.latitude != null && locationInfoDTO?.longitude != null) {
            mMotorLatLng = LatLng(
                locationInfoDTO?.latitude!!,
                locationInfoDTO?.longitude!!
            )
            mMotorOnline = location.isOnline
            MapUtilsNew.setMyMotorMark(
                mAMap,
                locationInfoDTO?.longitude!!,
                locationInfoDTO?.latitude!!,
                location.isOnline
            )
        }
        // A default circle is considered only while no stored fence id has been applied.
        if (mCircleId == 0) {
            addDefaultCircle()
        }
        // Phone location is started in every case, so the user-centered view and the fallback
        // default center stay available.
        startLocation()
    }

    override fun getMotorLocationFailure() {
        startLocation()
    }

    /**
     * 添加默认半径
     */
    private fun addDefaultCircle() {
        // A default circle is only added before any center or center marker exists, so it never
        // overwrites a chosen or loaded fence.
        if (mCircleMark == null && centerPoint == null) {
            // The vehicle position is preferred, and a 0.0 latitude or longitude counts as
            // unknown. The phone fix is used only as a fallback, and with neither nothing is
            // drawn.
            if (mMotorLatLng != null && mMotorLatLng?.latitude != 0.0 && mMotorLatLng?.longitude != 0.0) {
                mCurMapCenterType = Map_Center_Motor
                centerPoint = mMotorLatLng
            } else if (mCurLocation != null) {
                mCurMapCenterType = Map_Center_User
                centerPoint = mCurLocation
            }
            if (centerPoint != null) {
                drawCircle(centerPoint!!)
                mViewBinding.acElectricFenceRadius.text =
                    "${MathUtils.decimalDivide(mRadius.toString(), "1000")}km"
                showMapCenter()
            }
        }
    }

    /**
     * The old circle is removed first so only one fence circle exists. The marker is reused via
     * updateOrCreateMarker. With no address, the label and marker are set later in the
     * asynchronous reverse-geocode callback.
     */
    private fun drawCircle(pos: LatLng, address: String = "", isNeedRefreshMark: Boolean = true) {
        mCircle?.remove()
        mCircle = MapUtilsNew.addCircle(mAMap, mRadius, pos)
        if (address.isEmpty()) {
            MapUtilsNew.getFromLocation(this@ElectronicFenceActivity, pos) {
                mViewBinding.acElectricFenceAddress.setText(it)
                mCircleMark = MapUtilsNew.updateOrCreateMarker(
                    mAMap,
                    mCircleMark,
                    resources,
                    pos,
                    it,
                    "半径" + "${MathUtils.decimalDivide(mRadius.toString(), "1000")}km"
                )
                mCircleMark?.showInfoWindow()
            }
        } else {
            mViewBinding.acElectricFenceAddress.setText(address)
            mCircleMark = MapUtilsNew.updateOrCreateMarker(
                mAMap, mCircleMark, resources, pos, address,
                "半径" + "${MathUtils.decimalDivide(mRadius.toString(), "1000")}km"
            )
            mCircleMark?.showInfoWindow()
        }
    }

    private fun setZoom(radio: Int) {
        // Integer division picks the zoom band, and the first matching range wins. 500 m gives 0
        // and falls to 17; 1500 m and 2000 m give 1 and 2, both 14; 5000 m gives 5, which is 12.
        val value = radio / 1000
        mCameraZoom = when (value) {
            in 1..2 -> {
                14f
            }
            in 2..4 -> {
                13f
            }
            in 4..10 -> {
                12f
            }
            in 10..20 -> {
                11f
            }
            in 20..31 -> {
                10f
            }
            else -> {
                17f
            }
        }
        mAMap.animateCamera(CameraUpdateFactory.zoomTo(mCameraZoom))
    }

    /**
     * 切换地图中心
     */
    private fun changeMapCenterType() {
        // This is a two-way toggle, and the camera moves right away through showMapCenter.
        mCurMapCenterType = if (mCurMapCenterType == Map_Center_User) {
            Map_Center_Motor
        } else {
            Map_Center_User
        }
        showMapCenter()
    }

    /**
     * The button icon is switched even when no position is known yet, in which case only a toast
     * is shown.
     */
    private fun showMapCenter() {
        when (mCurMapCenterType) {
            Map_Center_User -> {
                mViewBinding.acElectronicFenceLocation.setImageResource(R.drawable.icon_map_location_user)
                if (mCurLocation != null) {
                    MapUtilsNew.animateCameraByLatLng(mAMap, mCurLocation!!, mCameraZoom)
                } else {
                    ToastUtils.showShort("暂未获取到当前位置")
                }
            }
            Map_Center_Motor -> {
                mViewBinding.acElectronicFenceLocation.setImageResource(R.drawable.ic_map_motor)
                // Uses the same 0.0-means-unknown rule as addDefaultCircle.
                if (mMotorLatLng == null || mMotorLatLng?.latitude == 0.0 || mMotorLatLng?.longitude == 0.0) {
                    ToastUtils.showShort("暂未获取到车辆位置")
                } else {
                    MapUtilsNew.animateCameraByLatLng(mAMap, mMotorLatLng!!, mCameraZoom)
                }
            }
        }
    }

    /**
     * Both branches end the same way: with location services off, the settings dialog opens with
     * gpsLauncher so the return is noticed. Otherwise location starts. Without permission, it is
     * requested first.
     */
    private fun startLocation() {
        if (XXPermissionUtils.isLocationGranted(this@ElectronicFenceActivity)) {
            if (!LocationUtils.isLocationEnabled()) {
                MapUtilsNew.showDialog(this@ElectronicFenceActivity, gpsLauncher)
            } else if (mLocationClient != null) {
                MapUtilsNew.startLocation(mLocationClient!!)
            }
        } else {
            XXPermissionUtils.getLocationPermission(
                this,
                "当你需要在地图上展示自己当前位置时，需要申请使用“定位”权限，是否前往申请？"
            ) {
                if (!LocationUtils.isLocationEnabled()) {
                    MapUtilsNew.showDialog(this@ElectronicFenceActivity, gpsLauncher)
                } else if (mLocationClient != null) {
                    MapUtilsNew.startLocation(mLocationClient!!)
                }
            }
        }
    }

    private fun onGetMyLocation(lat: Double, lon: Double) {
        // Only the first fix is kept, so later fixes never move the phone marker.
        if (mCurLocation == null) {
            mCurLocation = LatLng(lat, lon)
            MapUtilsNew.setMyLocationMark(mAMap, lon, lat)
            // When no fence center exists yet, the view toggles to the user first.
            // addDefaultCircle then sets the final center type, preferring the vehicle.
            if (mCircleMark == null && centerPoint == null) {
                changeMapCenterType()
                addDefaultCircle()
            }
        }
    }

    /**
     * The AMap MapView needs the activity lifecycle forwarded to it; onResume, onDestroy and
     * onSaveInstanceState below do the same.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (mViewBinding.acElectronicFenceMapView != null) {
            mViewBinding.acElectronicFenceMapView.onCreate(savedInstanceState)
        }
    }

    override fun onResume() {
        super.onResume()
        if (mViewBinding.acElectronicFenceMapView != null) {
            mViewBinding.acElectronicFenceMapView.onResume()
        }
        LogUtils.d("onResume:$isNeedGps,$filterResume")
        // A flagged resume is skipped once and the flag is cleared. Otherwise a resume after
        // returning from the settings screen retries location.
        if (filterResume) {
            filterResume = false
            return
        }
        if (isNeedGps) {
            startLocation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mViewBinding.acElectronicFenceMapView != null) {
            mViewBinding.acElectronicFenceMapView.onDestroy()
        }
        // The location client is released together with the map.
        mLocationClient?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mViewBinding.acElectronicFenceMapView != null) {
            mViewBinding.acElectronicFenceMapView.onSaveInstanceState(outState)
        }
    }

    /**
     * Values of mCurMapCenterType.
     */
    companion object {
        const val Map_Center_User = 1
        const val Map_Center_Motor = 2
    }
}
