package com.pelsano.ranyoumotorcycle.ui.car

import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.CarServiceControlAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.EleHighControlAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.EleNormalControlAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.MotorWarnInfoAdapter
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.car.BleControlType
import com.pelsano.ranyoumotorcycle.beans.car.CarServiceControlBean
import com.pelsano.ranyoumotorcycle.beans.car.ControlType
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.car.locationInfoDTO
import com.pelsano.ranyoumotorcycle.contracview.car.ICarMainView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCarMainBinding
import com.pelsano.ranyoumotorcycle.fennora.EasyConnectUtil
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.view_model.car.CarMainVM
import java.util.TimerTask
import kotlin.jvm.JvmStatic

/**
 * Main vehicle tab. It shows the current motor and its control, service and warning panels, and
 * listens for Bluetooth data and connection events.
 */
class CarMainFragment() :
    BaseFragment<FragmentCarMainBinding, CarMainVM>(),
    ICarMainView, BluetoothDataUtils.BlueOperateListener, BluetoothOperate.BlueConnectListener{

    private val mUser by lazy { (requireActivity().application as MotorcycleApp).userInfo }
    private var mCurMotor : SimpleMotorInfo ?= null
    private var countDownTimer : CountDownTimer?= null
    private var mChannelChooseListener: OnChooseChannelListener? = null
    private var mOnMotorChooseListener: OnMotorChooseListener? = null
    private var mLocationPoint : AMapLocation?= null
    private lateinit var easyConnect : EasyConnectUtil
    private lateinit var mHighControlAdapter : EleHighControlAdapter
    private var isOpenGuardAgainst = false
    private var isForbidLockNet = false
    private var orgAccNetStatus : String ?= null
    private lateinit var mNormalControlAdapter : EleNormalControlAdapter
    private var isBlueConnect : Boolean = false
    private var mBluetoothOperate : BluetoothOperate?= null
    private var mLocationInfo: locationInfoDTO ?= null
    private var mAMap: AMap? = null
    private var mRefreshMotorTask:TimerTask? = null
    private var isDarkTheme = false
    private lateinit var  mServiceControlAdapter :CarServiceControlAdapter
    private var mMotorWarnInfoAdapter : MotorWarnInfoAdapter? = null
    //添加车辆回调
    private val addMotorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only a cancelled result is logged here; other result codes are ignored.
        if(it.resultCode == Activity.RESULT_CANCELED){
            LogUtils.d("新增车辆成功")
        }
    }

    /**
     * Runs when returning from the GPS settings screen whatever the result code: the BLE scan
     * always restarts, but the location is requested only if GPS is now on.
     */
    private val openGpsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // 用于对开启gps后进行操作
        scanBle()
        if(LocationUtils.isGpsEnabled()){
           mViewModel?.getLocation(requireContext())
        }
    }

    /**
     * Any result other than RESULT_OK counts as a refusal and shows a warning instead of opening
     * the EasyConnect activity.
     */
    private val batteryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if(it.resultCode != Activity.RESULT_OK) {
            ToastUtils.showShort(R.string.refuse_battery_ignore_warn)
        } else {
            easyConnect.goEcActivity(requireActivity())
        }
    }

    /**
     * After the role service screen returns, the EasyConnect activity opens only once battery
     * optimisation is ignored; otherwise the user is asked first and batteryLauncher handles the
     * answer.
     */
    private val roleServiceLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        easyConnect.checkRequestIgnoreBatteryOptimization(requireActivity()) { ignoreBattery: Boolean ->
            if (ignoreBattery) {
                easyConnect.goEcActivity(requireActivity())
            } else {
                easyConnect.requestIgnoreBatteryOptimization(requireActivity(), batteryLauncher)
            }
        }
    }

    private val requestLocationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    /**
     * mCurIndex starts at -1, so no position in mMotorList is selected until a motor is chosen.
     */
    private var mMotorList: MutableList<SimpleMotorInfo> = mutableListOf()
    private var mCurIndex = -1
    private var mCurControlType: BleControlType? = null
    private var mLockType = 3
    private var mLockTime = 30
    private var mExcellentTrackId: String = ""
    private var isControlEnableMode = true // 是否允许远控

    companion object {
        const val SCHEME_URL = "exampleapp://motorcycle/motorTab"
        @JvmStatic
        fun newInstance() = CarMainFragment()

    }

    interface OnMotorChooseListener{
        fun onMotorChooseListener(motorId: String, motorType: Int)
    }

    interface OnChooseChannelListener{
        fun onChooseChannelListener(channelId:String, channelName:String)
    }

    /**
     * Builds the three control grids and the refresh header. It reads the theme once, so the
     * adapters keep the dark flag they were created with.
     */
    override fun dynamicUI() {
        isDarkTheme = isDarkTheme()
        mViewBinding.fgCarMainHead.setBackgroundResource(R.color.transparent_moto)
        // Two-column grid of high-level controls; a click passes the tapped item to
        // highControlClick, skipping null entries.
        mHighControlAdapter = EleHighControlAdapter().also{
            it.isDarkTheme = isDarkTheme
            it.setOnItemClickListener { adapter, view, position ->
                val type = it.data[position]
                type?.also {
                    highControlClick(it)
                }
            }
        }
        mViewBinding.recyclerControlHeight.layoutManager = GridLayoutManager(requireContext(), 2)
        mViewBinding.recyclerControlHeight.adapter = mHighControlAdapter
        easyConnect = EasyConnectUtil()
        mViewBinding.fgCarMainRefresh.setOnRefreshListener {
            // With no current motor there is nothing to refresh, so the header is finished
            // immediately; otherwise it stays open until the refresh result arrives.
            mCurMotor?.also {
                mViewModel?.refreshMotorStatus(it.id.toString())
            } ?: mViewBinding.fgCarMainRefresh.finishRefresh()
        }
        mViewBinding.fgCarMainRefreshHeader.setEnableLastTime(false)
        mViewBinding.fgCarMainRefreshHeader.setPrimaryColor(ContextCompat.getColor(requireContext(),
                R.color.car_refresh_offline))
        mNormalControlAdapter = EleNormalControlAdapter()
        mNormalControlAdapter.setDarkTheme(isDarkTheme)
        // Four-column grid of normal controls; null items are skipped on click.
        mViewBinding.recyclerEleNormal.layoutManager = GridLayoutManager(requireContext(), 4)
        mViewBinding.recyclerEleNormal.adapter = mNormalControlAdapter
        mNormalControlAdapter.setOnItemClickListener{adapter, view, position ->
            val type = mNormalControlAdapter.data[position]
            type?.also {
                eleNormalControlClick(it)
            }
        }

        mServiceControlAdapter = CarServiceControlAdapter()
        mServiceControlAdapter.setDarkTheme(isDarkTheme)
        // Two-column grid of service entries; a click hands the bean to serviceClick.
        mViewBinding.recyclerService.layoutManager = GridLayoutManager(requireContext(), 2)
        mViewBinding.recyclerService.adapter = mServiceControlAdapter
        mServiceControlAdapter.setOnItemClickListener{adapter, view, position ->
            val serviceBean = mServiceControlAdapter.data[position]
            serviceBean?.also{
                serviceClick(it)
            }
        }
    }
    /**
     * Layout for a motor without smart features: the normal control row, network and Bluetooth
     * icons are hidden and any warnings are cleared.
     */
    private fun setNotIntellectMotorView() {
        mViewBinding.fgCarMainRefreshHeader.setPrimaryColor(ContextCompat.getColor(requireContext(), R.color.page_bg_gray))
        mViewBinding.llEleNormal.visibility = View.GONE
        mViewBinding.imageNetStatus.visibility = View.GONE
        mViewBinding.imageBleStatus.visibility = View.GONE
        mMotorWarnInfoAdapter?.setList(mutableListOf())
        (mViewBinding.fgCarMainMotorImage.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = SizeUtils.dp2px(32)
            marginEnd = SizeUtils.dp2px(32)
            mViewBinding.fgCarMainMotorImage.layoutParams = this
        }
        // Margins are reset and warnings cleared before this check, so the no-motor case still
        // gets the non-intelligent layout; only the service row needs a current motor.
        if(mCurMotor == null) return
        mViewBinding.llEleService.visibility=View.VISIBLE
    }
    /**
     * Does nothing when no motor is selected. The name falls back to the model name when the
     * nickname is null or empty.
     */
    private fun setNotIntellectMotorData() {
        mCurMotor?.also {
            mViewBinding.fgCarMainMotorName.text =
                if (it.nickName.isNullOrEmpty()) it.modelName else it.nickName
            // The share flag is sent with the id so the condition request matches how this motor
            // is held.
            mViewModel?.getVehicleCondition(it.id, it.isShare) // 车辆状态接口
            ImageLoader.load(
                HttpConstance.getImgUrl(it.pic),
                mViewBinding.fgCarMainMotorImage,
                requireContext(),
                R.drawable.ic_motor_place,
                R.drawable.ic_motor_place
            )
            startMotorInAnim()
        }
    }
    /**
     * Placeholder state for an account with no motor: the background, compound drawables and name
     * are reset, and a default image is shown.
     */
    private fun isNotMotor() {
        // Clearing the current motor makes the pull-to-refresh handler finish at once instead of
        // requesting a status refresh.
        mCurMotor = null
        mViewBinding.fgCarMainMotorBg.setImageResource(0)
        mViewBinding.fgCarMainRefreshHeader.setPrimaryColor(ContextCompat.getColor(requireContext(), R.color.page_bg_gray))
        mViewBinding.fgCarMainMotorName.text = "示例出行"
        mViewBinding.fgCarMainMotorName.setCompoundDrawables(null, null, null, null)
        ImageLoader.load(
            "http://static.example/app/vehicleCondition/motor_new.png",
            mViewBinding.fgCarMainMotorImage, this
        )
        (mViewBinding.fgCarMainMotorImage.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // These margins are raw pixels, unlike the dp2px values used for a non-intelligent
            // motor, so the image spacing differs by screen density.
            marginStart = 32
            marginEnd = 32
            mViewBinding.fgCarMainMotorImage.layoutParams = this
        }
    }

}
