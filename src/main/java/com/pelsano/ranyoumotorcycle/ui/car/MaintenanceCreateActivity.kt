/*
 * Builds a motorcycle maintenance appointment from four choices (motorcycle, service type, date
 * and dealer) and passes the assembled MaintenanceDetail to MaintenanceSubmitActivity. The motor
 * and appointment ids come from the launching intent's URI query or its extras. loadData then
 * either fetches an existing appointment's detail, followed by the motor list, or fetches the
 * motor list directly. The view callbacks feed selections into shared fields. Each choose method
 * also patches mMaintenanceDetail when it exists and recomputes whether the next button is
 * enabled. The first applied motor starts the permission, GPS and location path; that fix sets
 * province and city, requests nearby dealers, and the first dealer returned is auto-selected.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.DealerListAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.MaintenanceDateAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.H5ChooseCity
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceDetail
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IMaintenanceCreateView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMaintenanceCreateBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.view_model.car.MaintenanceCreateVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import com.pelsano.ranyoumotorcycle.widget.decoration.CommunityItemDecoration
import java.util.Date

class MaintenanceCreateActivity : BaseActivity<ActivityMaintenanceCreateBinding, MaintenanceCreateVM>(),
    IMaintenanceCreateView {

    /**
     * Backs the date grid; its items carry a date and an isChoose flag that chooseDate rewrites.
     */
    private lateinit var mDateAdapter: MaintenanceDateAdapter

    private lateinit var mDealerAdapter: DealerListAdapter

    /**
     * Created in initLocation and released in onDestroy; the listener is kept in a field so it can
     * be unregistered there.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationListener: AMapLocationListener? = null

    /**
     * Non-null when editing an existing appointment (set in getMaintenanceDetail) or after the
     * first submit builds it. The choose methods edit it in place, so later changes reach
     * MaintenanceSubmitActivity.
     */
    private var mMaintenanceDetail: MaintenanceDetail? = null

    /**
     * An empty string means no motor yet; it is replaced by the id of whichever motor chooseMotor
     * applies.
     */
    private var mMotorId = ""
    private var mMaintenanceId = ""

    private var mChooseMotor: SimpleMotorInfo? = null
    private var mChooseCity = ""
    private var mChooseProvince = ""
    private var mChooseDate: Date? = null
    /**
     * -1 means no dealer is chosen. Otherwise it is an index into mDealerAdapter.data, which can
     * be replaced by a new dealer list, so every reader checks it against the current size.
     */
    private var mChooseDealerIndex = -1
    private var mChooseMaintenanceType = ""
    private var mChooseMaintenanceTypeName = ""
    private var mChooseMaintenancePrograms = ""

    /**
     * Stays true until the first motor is applied, so the location permission and GPS flow runs at
     * most once per screen.
     */
    private var isRequestPermission = true

    /**
     * Continues only when the result code equals RESULT_CANCELED; any other code is ignored. A
     * non-empty "result" extra is parsed as SimpleMotorInfo JSON, and a parse failure, or a null
     * from the parser via !!, is shown as a toast with the exception message.
     */
    private val chooseMotorLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode != RESULT_CANCELED) {
                return@registerForActivityResult
            }
            val result = it.data?.getStringExtra("result")
            try {
                if (!result.isNullOrEmpty()) {
                    val motor = GsonUtils.fromJson(result, SimpleMotorInfo::class.java)
                    chooseMotor(motor!!)
                }
            } catch (e: Exception) {
                ToastUtils.show(e.message)
            }
        }

    /**
     * Uses the same result-code rule and JSON handling as chooseMotorLauncher, but parses
     * H5ChooseCity and routes province and city through chooseDefaultOption, which also refreshes
     * the dealer list.
     */
    private val chooseCityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode != RESULT_CANCELED) {
                return@registerForActivityResult
            }
            val result = it.data?.getStringExtra("result")
            try {
                if (!result.isNullOrEmpty()) {
                    val chooseCity = GsonUtils.fromJson(result, H5ChooseCity::class.java)
                    chooseDefaultOption(chooseCity.province, chooseCity.city)
                }
            } catch (e: Exception) {
                ToastUtils.show(e.message)
            }
        }

    /**
     * Forwards RESULT_OK to this screen's caller and closes, so a finished submission also ends
     * this step; other result codes leave the user here.
     */
    private val submitMaintenanceLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode != RESULT_OK) {
                return@registerForActivityResult
            }
            setResult(RESULT_OK)
            finish()
        }

    override fun dynamicUI() {
        super.dynamicUI()

        GsManagerUtils.postEvent("vehicle_maintenance_enter")

        // When the intent has a data URI, only its query parameters are read and the extras are
        // ignored entirely.
        val data = intent.data
        if (data != null) {
            if (data.queryParameterNames.contains(MotorId)) {
                mMotorId = data.getQueryParameter(MotorId).toString()
            }

            if (data.queryParameterNames.contains(MaintenanceId)) {
                mMaintenanceId = data.getQueryParameter(MaintenanceId).toString()
            }
        } else {
            if (intent.hasExtra(MotorId)) {
                mMotorId = intent.getStringExtra(MotorId).toString()
            }

            if (intent.hasExtra(MaintenanceId)) {
                mMaintenanceId = intent.getStringExtra(MaintenanceId).toString()
            }
        }

        mDateAdapter = MaintenanceDateAdapter()
        mViewBinding.acMaintenanceCreateMotorDate.adapter = mDateAdapter
        // Seven columns, so the date list wraps into rows of seven.
        mViewBinding.acMaintenanceCreateMotorDate.layoutManager = GridLayoutManager(this, 7)

        mDealerAdapter = DealerListAdapter()
        mViewBinding.acMaintenanceCreateMotorRecycler.adapter = mDealerAdapter
        mViewBinding.acMaintenanceCreateMotorRecycler.layoutManager = LinearLayoutManager(this)
        mViewBinding.acMaintenanceCreateMotorRecycler.addItemDecoration(
            CommunityItemDecoration(this)
        )

        // Creates the location client up front; getLocation does nothing beyond showing progress
        // if mLocationClient is still null.
        initLocation()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acMaintenanceCreateMotorRl.clickWithTrigger {
            chooseMotor()
        }

        mDateAdapter.setOnItemClickListener { _, _, position ->
            chooseDate(position)
        }

        mDealerAdapter.setOnItemClickListener { _, _, position ->
            chooseDealer(position)
        }

        mViewBinding.acMaintenanceCreateMotorTitle.setLeftListener(object:TitleView.OnTitleViewLeftClickListener{
            override fun onTitleViewLeftClick() {
                finish()
            }
        })

        mViewBinding.acMaintenanceCreateMotorContent.clickWithTrigger {
            skipMaintenanceType()
        }

        mViewBinding.acMaintenanceCreateMotorLocation.clickWithTrigger {
            chooseCity()
        }

        mViewBinding.acMaintenanceCreateMotorNext.clickWithTrigger {
            submitMaintenance()
        }
    }

    override fun loadData() {
        super.loadData()
        // The date list comes from the view model before any network call. With an appointment id,
        // the motor list is requested later from getMaintenanceDetail instead.
        mDateAdapter.setList(mViewModel?.dateList)
        if (mMaintenanceId.isNotEmpty()) {
            mViewModel?.getMaintenanceDetail(mMaintenanceId)
        } else {
            mViewModel?.getMotorList()
        }
    }

    /**
     * Without permission, the request dialog's result decides the path. A grant continues to the
     * GPS check, while a refusal requests dealers by motor id only, with no province or city.
     */
    private fun checkPermission() {
        if (XXPermissionUtils.isLocationGranted(this)) {
            isGpsEnabled()
        } else {
            XXPermissionUtils.getLocationPermission(
                this,
                "当你需要获取附近的经销商时，需要申请使用“定位”权限，是否前往申请？"
            ) {
                if (it) {
                    isGpsEnabled()
                } else {
                    mViewModel?.getNearestDealers(mMotorId)
                }
            }
        }
    }

    /**
     * Accepting the dialog only opens system settings and issues no dealer request here. Declining
     * falls back to dealers by motor id alone.
     */
    private fun isGpsEnabled() {
        if (!LocationUtils.isGpsEnabled()) {
            DialogUtils.showOpenGpsDialog(this) {
                if (it) {
                    LocationUtils.openGpsSettings()
                } else {
                    mViewModel?.getNearestDealers(mMotorId)
                }
            }
        } else {
            getLocation()
        }
    }

    /**
     * Stopping before starting forces a fresh fix even if a request is already running. The
     * progress dialog shown here is dismissed by the location listener.
     */
    private fun getLocation() {
        showProgressDialog()
        if (mLocationClient != null) {
            mLocationClient?.stopLocation()
            mLocationClient?.startLocation()
        }
    }

    private fun initLocation() {
        mLocationClient = AMapLocationClient(this)
        val option = AMapLocationClientOption()
        // 定位场景-签到
        option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        //高精度定位
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //是否需要地址描述
        option.isNeedAddress = true
        mLocationClient?.setLocationOption(option)
        // A longitude of exactly 0.0 is treated as no usable fix: progress is dismissed and
        // nothing else happens. Otherwise the coordinates go to the view model, province and city
        // are applied, and the client is stopped after this single fix.
        mLocationListener = AMapLocationListener {
            dismissProgress()
            if (it.longitude == 0.0) {
                return@AMapLocationListener
            }
            mViewModel?.setLocation(it.longitude, it.latitude)

            val chooseProvince: String = it.province
            val chooseCity: String? = it.city

            chooseDefaultOption(chooseProvince, chooseCity)

            mLocationClient?.stopLocation()
        }
        mLocationClient?.setLocationListener(mLocationListener)
    }

    /**
     * Appends the current motor id as cNum only when one is known; the picked motor returns
     * through chooseMotorLauncher.
     */
    private fun chooseMotor() {
        var motorUrl = H5Config.motor_Select
        if (mMotorId.isNotEmpty()) {
            motorUrl += "&cNum=${mMotorId}"
        }
        val intent = WebUtils.getSkipIntent("qjmotor://motorcycle/comWebview?url=$motorUrl")
        chooseMotorLauncher.launch(intent)
    }

    /**
     * Example: province "A" with a null or empty city shows "A", clears mChooseCity and requests
     * dealers with city "". With city "B", the label shows "B" instead.
     */
    private fun chooseDefaultOption(chooseProvince: String, chooseCity: String?) {
        mChooseProvince = chooseProvince
        if (chooseCity.isNullOrEmpty()) {
            mViewBinding.acMaintenanceCreateMotorLocation.text = chooseProvince
            mChooseCity = ""
        } else {
            mViewBinding.acMaintenanceCreateMotorLocation.text = chooseCity
            mChooseCity = chooseCity
        }
        mViewModel?.getNearestDealers(mMotorId, mChooseProvince, mChooseCity)
    }

    /**
     * Marks only the tapped item as chosen. The !! assumes the item's date is non-null, and the
     * detail stores it as epoch milliseconds.
     */
    private fun chooseDate(position: Int) {
        mChooseDate = mDateAdapter.data[position].date
        mDateAdapter.data.forEachIndexed { index, maintenanceDateItem ->
            maintenanceDateItem.isChoose = index == position
        }
        mDateAdapter.notifyDataSetChanged()

        mMaintenanceDetail?.appointmentDate = mChooseDate!!.time

        mViewBinding.acMaintenanceCreateMotorNext.isEnabled = checkSubmitMaintenance()
    }

    /**
     * The !! on dealerCode throws when an existing detail meets a dealer without a code; with no
     * detail, the code is never read here.
     */
    private fun chooseDealer(position: Int) {
        mChooseDealerIndex = position
        mDealerAdapter.data.forEachIndexed { index, dealerInfo ->
            dealerInfo.isChoose = index == position
        }

        mDealerAdapter.notifyDataSetChanged()

        mMaintenanceDetail?.let {
            it.dealerCode = mDealerAdapter.data[mChooseDealerIndex].dealerCode!!
            it.dealerName = mDealerAdapter.data[mChooseDealerIndex].dealerName
        }

        mViewBinding.acMaintenanceCreateMotorNext.isEnabled = checkSubmitMaintenance()
    }

    private fun skipMaintenanceType() {
        // Empty item selections from the dialog are dropped, so the previous service choice and
        // label stay in place.
        DialogUtils.showMaintenanceTypeDialog(this) { appointmentEnum, maintenanceName, chooseMaintenanceItem ->
            if (chooseMaintenanceItem.isNotEmpty()) {
                chooseMaintenanceType(appointmentEnum, maintenanceName, chooseMaintenanceItem)
            }
        }
    }

    /**
     * All three values must be non-empty, or nothing changes. This also applies to an existing
     * detail passed from getMaintenanceDetail, whose blank type leaves the placeholder text.
     */
    private fun chooseMaintenanceType(type: String?, typeName: String?, programs: String?) {
        if (type.isNullOrEmpty() || typeName.isNullOrEmpty() || programs.isNullOrEmpty()) {
            return
        }
        mChooseMaintenanceType = type
        mChooseMaintenanceTypeName = typeName
        mChooseMaintenancePrograms = programs

        // Example: type name "N" and programs "P" display as "N | P" in the bold font colour.
        mViewBinding.acMaintenanceCreateMotorContent.text =
            "${mChooseMaintenanceTypeName} | ${mChooseMaintenancePrograms}"
        mViewBinding.acMaintenanceCreateMotorContent.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.font_bold
            )
        )

        mMaintenanceDetail?.let {
            it.maintenanceType = mChooseMaintenanceType
            it.maintenanceContent = mChooseMaintenancePrograms
            it.maintenanceTypeName = mChooseMaintenanceTypeName
        }

        mViewBinding.acMaintenanceCreateMotorNext.isEnabled = checkSubmitMaintenance()
    }

    /**
     * Adds both parameters when either is set; province "A" with no city yields
     * "&province=A&city=".
     */
    private fun chooseCity() {
        var url = H5Config.city_Select
        if (mChooseProvince.isNotEmpty() || mChooseCity.isNotEmpty()) {
            url += "&province=$mChooseProvince&city=$mChooseCity"
        }
        val intent = WebUtils.getSkipIntent("qjmotor://motorcycle/comWebview?url=${url}")
        chooseCityLauncher.launch(intent)
    }

    /**
     * Applies the same four checks, in the same order, as submitMaintenance but without toasts;
     * the two methods must change together. The bounds test turns a stale index into false, for
     * example index 2 after a new list of two dealers.
     */
    private fun checkSubmitMaintenance(): Boolean {
        if (mChooseMotor == null) {
            return false
        }
        if (mChooseMaintenanceType.isEmpty() || mChooseMaintenanceTypeName.isEmpty() || mChooseMaintenancePrograms.isEmpty()) {
            return false
        }
        if (mChooseDate == null) {
            return false
        }

        return !(mChooseDealerIndex < 0 || mDealerAdapter.data.size <= mChooseDealerIndex)
    }

    /**
     * Each failed check shows its own prompt and stops, checking the motor first, then the
     * service, date and dealer.
     */
    private fun submitMaintenance() {
        val intent = Intent(this, MaintenanceSubmitActivity::class.java)

        if (mChooseMotor == null) {
            ToastUtils.show("请先选择车辆")
            return
        }

        if (mChooseMaintenanceType.isEmpty() || mChooseMaintenanceTypeName.isEmpty() || mChooseMaintenancePrograms.isEmpty()) {
            ToastUtils.show("请先选择服务项目")
            return
        }

        if (mChooseDate == null) {
            ToastUtils.show("请先选择预约时间")
            return
        }

        if (mChooseDealerIndex >= 0 && mDealerAdapter.data.size > mChooseDealerIndex) {

            // A detail is built only when none exists. Afterwards the same object is reused, kept
            // current by the choose methods, and passed as the "submitParam" extra.
            if (mMaintenanceDetail == null) {
                mMaintenanceDetail = MaintenanceDetail(
                    "",
                    mMotorId,
                    mChooseMotor!!.modelName,
                    mChooseMotor!!.pic,
                    mChooseMotor!!.license,
                    mChooseMaintenanceType,
                    mChooseMaintenanceTypeName,
                    mChooseMaintenancePrograms,
                    mChooseDate!!.time,
                    mDealerAdapter.data[mChooseDealerIndex].dealerName,
                    mDealerAdapter.data[mChooseDealerIndex].dealerCode!!,
                    "",
                    ""
                )
            }
            intent.putExtra("submitParam", mMaintenanceDetail)
            submitMaintenanceLauncher.launch(intent)
        } else {
            ToastUtils.show("请先选择预约门店")
        }
    }

    /**
     * Taking motorId from the detail lets getMotorListResult pick that motor out of the list that
     * is requested next.
     */
    override fun getMaintenanceDetail(result: MaintenanceDetail) {
        mMotorId = result.motorId
        mMaintenanceDetail = result
        chooseMaintenanceType(
            result.maintenanceType,
            result.maintenanceTypeName,
            result.maintenanceContent
        )
        mViewModel?.getMotorList()
    }

    /**
     * An empty list leaves no motor chosen and the button state untouched. An id not in the list
     * falls back to the first motor.
     */
    override fun getMotorListResult(result: MutableList<SimpleMotorInfo>) {
        if (result.isEmpty()) {
            return
        }

        val find = result.find {
            it.id == mMotorId
        }

        if (find == null) {
            chooseMotor(result[0])
            return
        }

        chooseMotor(find)
    }

    /**
     * Loads the picture with the same drawable as placeholder and error image. A missing license
     * is shown as a single space.
     */
    private fun chooseMotor(motor: SimpleMotorInfo) {
        ImageLoader.load(
            HttpConstance.getImgUrl(motor.pic),
            mViewBinding.acMaintenanceCreateMotorImage,
            this,
            R.drawable.ic_market_motor,
            R.drawable.ic_market_motor
        )
        mViewBinding.acMaintenanceCreateMotorName.text = motor.modelName
        mViewBinding.acMaintenanceCreateMotorLicense.text =
            if (!motor.license.isNullOrEmpty()) motor.license else " "
        mChooseMotor = motor
        mMotorId = motor.id

        mMaintenanceDetail?.let {
            it.motorId = mMotorId
            it.motorCover = HttpConstance.getImgUrl(motor.pic)
            it.motorLicense = motor.license
            it.motorName = motor.modelName
        }

        // The first motor goes through checkPermission to get a location. Later motors reuse the
        // stored province and city for the dealer request.
        if (isRequestPermission) {
            checkPermission()
            isRequestPermission = false
        } else {
            mViewModel?.getNearestDealers(mMotorId, mChooseProvince, mChooseCity)
        }
        mViewBinding.acMaintenanceCreateMotorNext.isEnabled = checkSubmitMaintenance()
    }

    /**
     * The city name only fills an empty location label and never overwrites one already set. A
     * non-empty list auto-selects index 0, while an empty list leaves the old index, which
     * checkSubmitMaintenance then rejects.
     */
    override fun getDealerListResult(cityName: String?, dealer: MutableList<DealerInfo>) {
        if (!cityName.isNullOrEmpty() && mViewBinding.acMaintenanceCreateMotorLocation.text.isNullOrEmpty()) {
            mViewBinding.acMaintenanceCreateMotorLocation.text = cityName
        }
        mDealerAdapter.setList(dealer)
        if (dealer.isNotEmpty()) {
            chooseDealer(0)
        }
    }

    override fun getStatusBarColor(): Int {
        return R.color.page_bg_gray
    }

    /**
     * Stops, unregisters and destroys the client before dropping the references, so no fix is
     * delivered to a destroyed screen.
     */
    override fun onDestroy() {
        mLocationClient?.stopLocation()
        mLocationClient?.unRegisterLocationListener(mLocationListener)
        mLocationClient?.onDestroy()
        mLocationClient = null
        mLocationListener = null
        super.onDestroy()
    }

    /**
     * Each key serves as both a URI query parameter name and an intent extra name.
     */
    companion object {
        const val MotorId = "motorId"
        const val MaintenanceId = "maintenanceId"
    }

}
