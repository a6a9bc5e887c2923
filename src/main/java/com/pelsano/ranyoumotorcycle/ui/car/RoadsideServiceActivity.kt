/*
 * Lets the user request roadside service for one motorcycle, using a map to pick where help is
 * needed. The car id comes from the launch intent, the view model loads the motor, and
 * getRoadsideServiceInfo either shows an empty state or builds the agreement text, loads the
 * service tags and starts locating. Three sources set mServiceLocation: a one-shot location fix,
 * the reverse-geocoded map centre after each camera move, and the web location picker. checkSubmit
 * enables the submit button once the agreement is ticked, the mobile has at least 11 characters, a
 * location exists and a service tag is chosen. dynamicUI must run before loadData and initClick,
 * because it assigns the lateinit map and adapter they use.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.PhoneUtils
import com.brinonex.utillibrary.util.SpanUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.MapInfoWinAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.RoadsideServiceTagAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.H5ChooseLocationBean
import com.pelsano.ranyoumotorcycle.beans.car.RoadsideService
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IRoadsideServiceView
import com.pelsano.ranyoumotorcycle.databinding.ActivityRoadsideServiceBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.view_model.car.RoadsideServiceVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration

class RoadsideServiceActivity : BaseActivity<ActivityRoadsideServiceBinding, RoadsideServiceVM>(),
    IRoadsideServiceView {
    /**
     * Set in dynamicUI and released in onDestroy. Its listener stops it after the first successful
     * fix, so each startLocation call yields at most one fix.
     */
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Last successful fix. While it is non-null, the locate button recentres the map instead of
     * locating again.
     */
    private var mCurLocation: AMapLocation? = null
    /**
     * Address the request is submitted for. The location fix, the end of a camera move and the web
     * picker each replace it, and the last to run wins.
     */
    private var mServiceLocation: H5ChooseLocationBean? = null

    private lateinit var mServiceAdapter: RoadsideServiceTagAdapter

    private lateinit var mAMap: AMap

    private var isAgree = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView must receive its lifecycle calls from the host. onCreate, onResume, onPause,
        // onSaveInstanceState and onDestroy are forwarded here and below.
        mViewBinding?.mapView?.onCreate(savedInstanceState)
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // The query parameter is used when it is non-blank and the extra is ignored. If the intent
        // has data but no carId, the result is "" and the extra is still not read, because run
        // returns "" and never null. Only a null data URI falls through to the extra.
        mMotorId =
            intent?.data?.run {
                if (getQueryParameter("carId")?.isNullOrBlank() == false) getQueryParameter("carId")!! else ""
            }
                ?: if (intent?.hasExtra("carId") == true) intent?.getStringExtra("carId")!! else ""
        (application as MotorcycleApp).userInfo?.let {
            mViewBinding.editMobile.setText(it.mobile)
        }

        mAMap = mViewBinding.mapView.map
        mAMap.mapType = if (isDarkTheme()) AMap.MAP_TYPE_NIGHT else AMap.MAP_TYPE_NORMAL
        mAMap.setInfoWindowAdapter(MapInfoWinAdapter(this@RoadsideServiceActivity))

        mViewBinding.recycler.apply {
            mServiceAdapter = RoadsideServiceTagAdapter()
            adapter = mServiceAdapter
            layoutManager = GridLayoutManager(this@RoadsideServiceActivity, 3)
            addItemDecoration(GridItemDecoration(0, 1, null))
        }

        // The listener only logs a failed fix and does not retry. The user can try again through
        // the locate button.
        mLocationClient =
            AMapLocationClient(this@RoadsideServiceActivity)
        mLocationClient?.setLocationListener {
            if (it.errorCode == AMapLocation.LOCATION_SUCCESS) {
                LogUtils.d("获取到定位：${it.address}")
                mCurLocation = it
                MapUtilsNew.animateCameraByLatLng(
                    mAMap,
                    LatLng(it.latitude, it.longitude),
                )
                // Stopping here makes each start one-shot. The fix then seeds mServiceLocation
                // through chooseMapLocation.
                mLocationClient?.stopLocation()
                chooseMapLocation()
            } else {
                LogUtils.d("定位获取失败：${it.errorCode}")
            }
        }
    }

    override fun loadData() {
        super.loadData()
        MapUtilsNew.initAMap(mAMap, false, null, null, null)
        mViewModel?.getMotor(mMotorId)
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.title.apply {
            setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
                override fun onTitleViewLeftClick() {
                    finish()
                }
            })
            setRightTextListener(object : TitleView.OnTitleViewRightTextClickListener {
                override fun onTitleViewRightTextClick() {
                    ComWebActivity.start(
                        this@RoadsideServiceActivity,
                        H5Config.roadside_Service_History + "?carId=$mMotorId"
                    )
                }

            })
        }
        // Opens the same history page as the title's right text, for the same car id.
        mViewBinding.cardServicing.clickWithTrigger {
            ComWebActivity.start(this@RoadsideServiceActivity, H5Config.roadside_Service_History + "?carId=$mMotorId")
        }
        // While the map moves, the centre mark is reset. When it stops, the camera target is
        // reverse-geocoded into a new mServiceLocation that holds only the coordinates and
        // address, with the other fields empty, so the map label then shows the address.
        mAMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(p0: CameraPosition?) {
                hideLocationMark()
            }

            override fun onCameraChangeFinish(p0: CameraPosition?) {
                p0?.let {
                    MapUtilsNew.getFromLocation(
                        this@RoadsideServiceActivity,
                        p0.target
                    ) { address ->
                        mServiceLocation = H5ChooseLocationBean(
                            p0.target.latitude,
                            p0.target.longitude,
                            address,
                            "",
                            "",
                            "",
                            ""
                        )
                        showLocationMark()
                    }
                }
            }

        })
        // Each tag tap changes the chosen service, so the submit state is checked again.
        mServiceAdapter.setOnItemClickListener { _, _, position ->
            mServiceAdapter.chooseService(position)
            checkSubmit()
        }
        mViewBinding.location.clickWithTrigger {
            mCurLocation?.let {
                MapUtilsNew.animateCameraByLatLng(
                    mAMap,
                    LatLng(it.latitude, it.longitude),
                )
            } ?: startLocation()
        }
        mViewBinding.imageQuestion.clickWithTrigger {
            DialogUtils.showBottomWebDialog(
                this@RoadsideServiceActivity,
                H5Config.rescue_Service_Description
            ) {

            }
        }
        // The picker opens at the current service location when there is one. For example, a
        // location at 116.4, 39.9 opens url?lo=116.4&la=39.9&address=… An empty callback string is
        // treated as no choice and leaves the location unchanged. Otherwise the JSON is parsed
        // into the bean and the camera follows it.
        mViewBinding.llLocation.clickWithTrigger {
            val url = H5Config.map_Choose_Location
            DialogUtils.showBottomWebDialog(
                this@RoadsideServiceActivity, mServiceLocation?.run {
                    "$url?lo=$longitude&la=$latitude&address=$address"
                } ?: url
            ) {
                if (it.isNotEmpty()) {
                    mServiceLocation = GsonUtils.fromJson(it, H5ChooseLocationBean::class.java)
                    mServiceLocation?.let { location ->
                        MapUtilsNew.animateCameraByLatLng(
                            mAMap,
                            LatLng(location.latitude, location.longitude),
                        )
                    }
                    showLocationMark()
                    checkSubmit()
                }
            }
        }
        mViewBinding.llPhone.clickWithTrigger {
            PhoneUtils.skipCall("4000000000")
        }
        // Each tap flips the agreement flag, checks the submit state again and swaps the checkbox
        // icon to match.
        mViewBinding.icPrivacyPolicy.clickWithTrigger {
            isAgree = !isAgree
            checkSubmit()
            mViewBinding.icPrivacyPolicy.setImageResource(if (isAgree) R.drawable.ic_choose_black else R.drawable.ic_unchoose_gray)
        }
        mViewBinding.editMobile.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each edit checks the submit state again, so the button follows the length of the
            // number as it is typed.
            override fun afterTextChanged(s: Editable?) {
                checkSubmit()
            }

        })
        // Only the chosen service is checked here. The location is non-null only because
        // checkSubmit keeps the button disabled without one. An empty mobile is sent as "".
        mViewBinding.btnSubmit.clickWithTrigger {
            if (null != mServiceAdapter.chooseService)
                mViewModel?.submitService(
                    mServiceAdapter.chooseService?.id.orEmpty(),
                    mServiceLocation?.address.orEmpty(),
                    mServiceLocation!!.longitude,
                    mServiceLocation!!.latitude,
                    mViewBinding.editMobile.text?.run { if (isNotEmpty()) toString() else "" }
                        ?: ""
                )
        }
    }

    /**
     * Unlike the camera path, this bean also carries province, city and the fix's description. The
     * description is shown as the map label in preference to the address.
     */
    private fun chooseMapLocation() {
        if (null == mCurLocation) return
        mCurLocation?.let {
            mServiceLocation = H5ChooseLocationBean(
                it.latitude,
                it.longitude, it.address, it.province, it.city, "", it.description
            )
        }
        showLocationMark()
    }

    /**
     * The bottom row always shows the address. The map label shows the description, or the address
     * when the description is null or empty, for example when the camera path has built the bean.
     */
    private fun showLocationMark() {
        if (mServiceLocation == null) return
        mViewBinding.textLocation.text = mServiceLocation?.address
        mViewBinding.textMapLocation.visibility = View.VISIBLE
        mViewBinding.imageMapMark.visibility = View.VISIBLE
        mViewBinding.textMapLocation.text =
            if (mServiceLocation?.description.isNullOrEmpty()) mServiceLocation?.address
                ?: "" else mServiceLocation?.description
        mViewBinding.imageMapMark.setImageResource(R.drawable.ic_location_choose)
    }

    /**
     * The mark stays visible while the camera moves, but its image becomes a plain point and the
     * label is hidden until showLocationMark runs again.
     */
    private fun hideLocationMark() {
        mViewBinding.textMapLocation.visibility = View.GONE
        mViewBinding.imageMapMark.setImageResource(R.drawable.shape_map_point)
    }

    /**
     * Registered as a property initializer, so registration happens before the activity starts. On
     * return from the system settings it retries startLocation whatever the result, which shows
     * the dialog again if location services are still off.
     */
    private val gpsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            startLocation()
        }

    /**
     * With permission granted, location services must also be on, or the settings dialog opens
     * instead. Without permission, it asks first and then runs the same services check inside the
     * grant callback.
     */
    private fun startLocation() {
        if (XXPermissionUtils.isLocationGranted(this@RoadsideServiceActivity)) {
            if (!LocationUtils.isLocationEnabled()) {
                MapUtilsNew.showDialog(this@RoadsideServiceActivity, gpsLauncher)
                return
            }
            mLocationClient?.run {
                MapUtilsNew.startLocation(this)
            }
        } else {
            XXPermissionUtils.getLocationPermission(
                this@RoadsideServiceActivity,
                "当你需要在地图上展示自己当前位置时，需要申请使用“定位”权限，是否前往申请？"
            ) {
                if (!LocationUtils.isLocationEnabled()) {
                    MapUtilsNew.showDialog(this@RoadsideServiceActivity, gpsLauncher)
                    return@getLocationPermission
                }
                mLocationClient?.run {
                    MapUtilsNew.startLocation(this)
                }
            }
        }
    }

    /**
     * Each rule disables the button and returns, and the button is enabled only if every rule
     * passes. For example, once agreed, a 10-character mobile stays disabled, while 11 characters
     * moves on to the location and service checks. Only the length is tested, not the content.
     */
    private fun checkSubmit() {
        if (!isAgree) {
            mViewBinding.btnSubmit.isEnabled = false
            return
        }
        if (mViewBinding.editMobile.text?.run { if (isNotEmpty()) toString() else "" }?.length == 0) {
            mViewBinding.btnSubmit.isEnabled = false
            return
        }
        if (mViewBinding.editMobile!!.text?.run { if (isNotEmpty()) toString() else "" }?.length!! < 11) {
            mViewBinding.btnSubmit.isEnabled = false
            return
        }
        if (null == mServiceLocation) {
            mViewBinding.btnSubmit.isEnabled = false
            return
        }
        if (null == mServiceAdapter.chooseService) {
            mViewBinding.btnSubmit.isEnabled = false
            return
        }
        mViewBinding.btnSubmit.isEnabled = true
    }

    override fun onResume() {
        super.onResume()
        mViewBinding?.mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mViewBinding?.mapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mViewBinding?.mapView?.onSaveInstanceState(outState)
    }

    /**
     * The location client is stopped and released before the map view and super are torn down. The
     * client is then set to null so later calls through ?. do nothing.
     */
    override fun onDestroy() {
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        mViewBinding?.mapView?.onDestroy()
        super.onDestroy()
    }

    private var mSimpleMotorInfo: SimpleMotorInfo? = null

    private var mMotorId = ""

    override fun getRoadsideServiceResult(result: MutableList<RoadsideService>) {
        mServiceAdapter.setList(result)
    }

    /**
     * The motor is kept and its VIN is shown.
     */
    override fun getMotorInfoResult(result: SimpleMotorInfo) {
        mSimpleMotorInfo = result
        mViewBinding.textVin.text = mSimpleMotorInfo?.vin
    }

    /**
     * When the service has expired, only the empty layout is shown, and the return skips loading
     * services and locating.
     */
    override fun getRoadsideServiceInfo(
        isExpired: Boolean,
        policyTitle: String,
        isServicing: Boolean,
        isHaveQuestion: Boolean
    ) {
        if (isExpired) {
            mViewBinding.llEmpty.visibility = View.VISIBLE
            mViewBinding.llBottom.visibility = View.GONE
            mViewBinding.coordinatorBody.visibility = View.GONE
            return
        }
        // Builds the agreement line with a coloured, clickable policy title that opens the rescue
        // notice web page.
        val colorSpan = Color.parseColor("#CC9666")
        SpanUtils.with(mViewBinding.textPrivacyPolicy)
            .append("我已阅读并同意")
            .append("《${policyTitle}》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    DialogUtils.showBottomWebDialog(
                        this@RoadsideServiceActivity,
                        H5Config.rescue_Service_Notice
                    ) {

                    }
                }

                // Keeps the link colour but drops the default underline of a clickable span.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }).setForegroundColor(colorSpan)
            .create()

        // Service tags and the first location fix are requested only for a service that has not
        // expired.
        mViewModel?.getRoadsideService()
        startLocation()
        mViewBinding.cardServicing.visibility = if (isServicing) View.VISIBLE else View.GONE
        mViewBinding.imageQuestion.visibility = if (isHaveQuestion) View.VISIBLE else View.GONE
    }

    /**
     * The servicing card is shown so the user can open the history for the new request, and a
     * notice dialog confirms the submission.
     */
    override fun submitServiceSuccess() {
        mViewBinding.cardServicing.visibility = View.VISIBLE
        DialogUtils.noticeUserDialog(
            this@RoadsideServiceActivity,
            "救援工单提交成功，正在安排调度救援车辆，请保持电话畅通。",
            "",
            "知道了",
            ""
        ) {

        }
    }
}
