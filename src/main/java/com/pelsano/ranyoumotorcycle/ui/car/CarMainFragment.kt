/*
 * Shows the user's current vehicle with its power, fuel, location, track, community, warning,
 * control and service panels, and sends its control commands over Bluetooth or through the view
 * model. `loadData` fetches the vehicle list, and `getMyMotorSuccess` hands an index to
 * `chooseMotor`, which resets the screen and loads intelligent or basic data. For intelligent
 * vehicles `getMotorControl` fills the control grids and asks for status, and each status result
 * schedules another fetch five seconds later, so status polls until cancelled. A Bluetooth command
 * records its type in `mCurControlType`, so acknowledgements in `dispatchControlResult` and
 * readings in `onMotorStatusUpdate` can be matched to it. A `CountDownTimer` limits how long a
 * lock or unlock waits for the ACC state to change.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.SupportMapFragment
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.brinonex.utillibrary.util.ActivityUtils
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.NumberUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.Utils
import com.calrorel.gkdnavi.MainTabActivity
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.example.mylibrary.ui.RecorderActivity
import com.gyf.immersionbar.ImmersionBar
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.CarServiceControlAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.EleHighControlAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.EleNormalControlAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.MotorWarnInfoAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.H5Event
import com.pelsano.ranyoumotorcycle.beans.car.BleControlType
import com.pelsano.ranyoumotorcycle.beans.car.CarServiceControlBean
import com.pelsano.ranyoumotorcycle.beans.car.ControlType
import com.pelsano.ranyoumotorcycle.beans.car.ExcellentTrackBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.car.MotorLatestGps
import com.pelsano.ranyoumotorcycle.beans.car.MotorStatus
import com.pelsano.ranyoumotorcycle.beans.car.MotorStatusBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorWarnInfo
import com.pelsano.ranyoumotorcycle.beans.car.ParameterSetAll
import com.pelsano.ranyoumotorcycle.beans.car.ScreenConnectWay
import com.pelsano.ranyoumotorcycle.beans.car.ScreenWifiBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.car.locationInfoDTO
import com.pelsano.ranyoumotorcycle.beans.community.CommunityChannel
import com.pelsano.ranyoumotorcycle.contracview.car.ICarMainView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCarMainBinding
import com.pelsano.ranyoumotorcycle.fennora.EasyConnectUtil
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.market.motor.MotorMallActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew
import com.pelsano.ranyoumotorcycle.utils.ScreenConnectUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.utils.WxShareUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.view_model.car.CarMainVM
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 车主页面（车Fragment）
 *
 * Main vehicle tab. It shows the current motor and its control, service and warning panels, and
 * listens for Bluetooth data and connection events.
 */
class CarMainFragment() :
    BaseFragment<FragmentCarMainBinding, CarMainVM>(),
    ICarMainView, BluetoothDataUtils.BlueOperateListener, BluetoothOperate.BlueConnectListener{

    /**
     * Read lazily from the application object, so the first read must happen while the fragment is
     * attached. `chooseMotor` uses it only to decide whether to report the default-vehicle change.
     */
    private val mUser by lazy { (requireActivity().application as MotorcycleApp).userInfo }
    //当前选中的车（记忆车）
    private var mCurMotor : SimpleMotorInfo ?= null
    // 锁控倒计时
    private var countDownTimer : CountDownTimer?= null
    //选择频道回调
    private var mChannelChooseListener: OnChooseChannelListener? = null
    //选择电车成功回调
    private var mOnMotorChooseListener: OnMotorChooseListener? = null
    // 当前定位点；有值时选车不再重新定位
    private var mLocationPoint : AMapLocation?= null
    /**
     * Assigned in `dynamicUI`. The screen-connect paths and the role and battery launchers read
     * it, so they must not run before `dynamicUI`, or the lateinit access throws.
     */
    private lateinit var easyConnect : EasyConnectUtil
    /**
     * Built in `dynamicUI`. `getMotorControl` fills it with the high-level controls, and
     * `setControlStatus` toggles its enable and upgrade flags.
     */
    private lateinit var mHighControlAdapter : EleHighControlAdapter
    /** 是否开启了防盗 */
    private var isOpenGuardAgainst = false
    // 是否禁止锁电
    private var isForbidLockNet = false
    // 记录的网络acc状态（原锁网状态）
    private var orgAccNetStatus : String ?= null
    /**
     * Holds the normal control grid. `setLockNetStatus`, `startLockNetAnim` and `setDefendView`
     * find the `lockNet` and `preventionOfBurglary` items by `motorTypeEquipCode` and change their
     * `controlStatus` in place.
     */
    private lateinit var mNormalControlAdapter : EleNormalControlAdapter
    // 是否是蓝牙连接
    private var isBlueConnect : Boolean = false
    //蓝牙管理类
    private var mBluetoothOperate : BluetoothOperate?= null
    /// 车辆最近位置
    private var mLocationInfo: locationInfoDTO ?= null
    /**
     * Stays null until `initMap` runs on the first vehicle location that has coordinates. After
     * that the same map instance is reused for every vehicle.
     */
    private var mAMap: AMap? = null
    //自动刷新定时器
    private var mRefreshMotorTask:TimerTask? = null
    // 是否是暗黑主题
    private var isDarkTheme = false
    /**
     * Filled by `getMotorServiceControlResult`. `serviceClick` routes taps on its items by their
     * title text.
     */
    private lateinit var  mServiceControlAdapter :CarServiceControlAdapter
    //告警
    private var mMotorWarnInfoAdapter : MotorWarnInfoAdapter? = null
    // 加载失败视图（ViewStub只能inflate一次）
    private var mFailureView: View? = null
    //添加车辆回调
    private val addMotorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only a cancelled result reaches the log call; every other result code is dropped.
        if(it.resultCode == Activity.RESULT_CANCELED){
            LogUtils.d("新增车辆成功")
        }
    }

    /**
     * Runs on return from the GPS settings screen whatever the result code. The scan is retried
     * each time, and a location fetch is made only if GPS is now actually on.
     */
    private val openGpsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // 用于对开启gps后进行操作
        scanBle()
        if(LocationUtils.isGpsEnabled()){
           mViewModel?.getLocation(requireContext())
        }
    }

    /**
     * Receives the answer to the battery-optimization exemption request. A grant continues into
     * the screen-connect activity; a refusal only shows a toast.
     */
    private val batteryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if(it.resultCode != Activity.RESULT_OK) {
            ToastUtils.showShort(R.string.refuse_battery_ignore_warn)
        } else {
            easyConnect.goEcActivity(requireActivity())
        }
    }

    /**
     * Second step of the screen-connect chain. After the role screen returns, the connect activity
     * opens at once if the app is already exempt from battery optimization; otherwise the
     * exemption is requested and `batteryLauncher` finishes the chain.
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

    /**
     * The empty callback only gives `showBleConnectDialog` a registered launcher it can start
     * activities with.
     */
    private val requestLocationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    /**
     * Owned list, changed in place with `clear` and `addAll` so the same instance is passed to the
     * chooser dialog. When it is empty, `getMyMotorSuccess` treats the next result as a first
     * load.
     */
    private var mMotorList: MutableList<SimpleMotorInfo> = mutableListOf()
    /**
     * Index of the chosen vehicle in `mMotorList`, or -1 for none. `chooseMotor` does nothing when
     * asked for the current index, so it is reset to -1 whenever a reload must happen even at the
     * same position.
     */
    private var mCurIndex = -1
    //用户选择的车锁类型
    private var mCurControlType: BleControlType? = null
    // 当前锁电类型
    private var mLockType = 3
    /**
     * Countdown length in seconds. `getMotorControl` sets 30 for lock type 2 and 15 for type 4, so
     * type 4 gives `startCountDown` a 15000 ms timer; any other type keeps the previous value.
     * `mLockType` starts at 3, and for type 3 the lock tip stays hidden.
     */
    private var mLockTime = 30
    /**
     * Stays empty until `getExcellentTrack` delivers an id. Both track-card click handlers do
     * nothing while it is empty.
     */
    private var mExcellentTrackId: String = ""//旅途数据ID
    /**
     * The enable mode last pushed to the control adapters. `setControlStatus` compares against it
     * so the grids are rebound only when the mode actually changes.
     */
    private var isControlEnableMode = true // 是否允许远控

    companion object {
        const val SCHEME_URL = "exampleapp://motorcycle/motorTab"
        /**
         * Creates the fragment with no arguments. The choose and channel listeners have to be
         * attached afterwards through their setters.
         */
        @JvmStatic
        fun newInstance() = CarMainFragment()

    }

    /**
     * Called by `chooseMotor` each time a different vehicle becomes current, with its id and fuel
     * value.
     */
    interface OnMotorChooseListener{
        fun onMotorChooseListener(motorId: String, motorType: Int)
    }

    /**
     * Called when the community card is tapped, with the channel id and title taken from the
     * latest `getCommunityChannel` result.
     */
    interface OnChooseChannelListener{
        fun onChooseChannelListener(channelId:String, channelName:String)
    }

    /**
     * Builds the three control adapters, the grids and the pull-to-refresh handler. It must run
     * before any view-model callback, because those callbacks read the lateinit adapters and
     * `easyConnect`. The theme is read once here, and each adapter keeps that value.
     */
    override fun dynamicUI() {
        isDarkTheme = isDarkTheme()
        mViewBinding.fgCarMainHead.setBackgroundResource(R.color.transparent_moto)
        mHighControlAdapter = EleHighControlAdapter().also{
            it.isDarkTheme = isDarkTheme
            // The clicked item is read from the adapter's own data by position, and a null entry
            // is skipped by `also`.
            it.setOnItemClickListener { adapter, view, position ->
                val type = it.data[position]
                type?.also {
                    highControlClick(it)
                }
            }
        }
        // The high-level controls use a fixed two-column grid, unlike the normal grid, which
        // `addNormalControl` resizes.
        mViewBinding.recyclerControlHeight.layoutManager = GridLayoutManager(requireContext(), 2)
        mViewBinding.recyclerControlHeight.adapter = mHighControlAdapter
        easyConnect = EasyConnectUtil()
        // With no current vehicle the refresh is finished at once, so the spinner cannot hang.
        // Otherwise the view model refreshes the status, and `refreshMotorStatusResult` ends the
        // refresh.
        mViewBinding.fgCarMainRefresh.setOnRefreshListener {
            mCurMotor?.also {
                mViewModel?.refreshMotorStatus(it.id.toString())
            } ?: mViewBinding.fgCarMainRefresh.finishRefresh()
        }
        mViewBinding.fgCarMainRefreshHeader.setEnableLastTime(false)
        mViewBinding.fgCarMainRefreshHeader.setPrimaryColor(ContextCompat.getColor(requireContext(),
                R.color.car_refresh_offline))
        mNormalControlAdapter = EleNormalControlAdapter()
        mNormalControlAdapter.isDarkTheme = isDarkTheme
        // Four columns is only the starting layout; `addNormalControl` replaces the layout manager
        // once it knows how many controls there are.
        mViewBinding.recyclerEleNormal.layoutManager = GridLayoutManager(requireContext(), 4)
        mViewBinding.recyclerEleNormal.adapter = mNormalControlAdapter
        mNormalControlAdapter.setOnItemClickListener{adapter, view, position ->
            val type = mNormalControlAdapter.data[position]
            type?.also {
                eleNormalControlClick(it)
            }
        }

        mServiceControlAdapter = CarServiceControlAdapter()
        mServiceControlAdapter.isDarkTheme = isDarkTheme
        mViewBinding.recyclerService.layoutManager = GridLayoutManager(requireContext(), 2)
        mViewBinding.recyclerService.adapter = mServiceControlAdapter
        // Service taps go to `serviceClick`, which dispatches on the bean title.
        mServiceControlAdapter.setOnItemClickListener{adapter, view, position ->
            val serviceBean = mServiceControlAdapter.data[position]
            serviceBean?.also{
                serviceClick(it)
            }
        }
    }
    /**
     * Layout for a vehicle without a TBox or Bluetooth. It hides the network and Bluetooth icons
     * and the normal controls, empties the warnings and sets 32 dp side margins on the vehicle
     * image.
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
        // The service panel appears only when a vehicle is current; the layout changes above apply
        // in either case.
        if(mCurMotor == null) return
        mViewBinding.llEleService.visibility=View.VISIBLE
    }
    /**
     * The display name falls back to `modelName` when the nickname is null or empty. The condition
     * request goes through the view model, and the image load and slide-in animation start at
     * once.
     */
    private fun setNotIntellectMotorData() {
        mCurMotor?.also {
            mViewBinding.fgCarMainMotorName.text =
                if (it.nickName.isNullOrEmpty()) it.modelName else it.nickName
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
     * Puts the screen into the no-vehicle state. Setting `mCurMotor` to null makes every
     * vehicle-dependent handler skip its work. Resource id 0 empties the background, and the
     * dropdown arrow is removed because there is nothing to choose.
     */
    private fun isNotMotor() {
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
            // These margins are assigned without `dp2px`, unlike the other two image layouts.
            marginStart = 32
            marginEnd = 32
            mViewBinding.fgCarMainMotorImage.layoutParams = this
        }
    }

    /**
     * Layout for a vehicle with a TBox or Bluetooth. The refresh header colour is set even when
     * there is no vehicle, but everything after the null check needs one.
     */
    private fun setIntellectMotorView() {
        mViewBinding.fgCarMainRefreshHeader.setPrimaryColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.car_refresh_offline
            )
        )
        if (mCurMotor == null) {
            return
        }
        mViewBinding.llEleNormal.visibility = View.GONE
        // An oil vehicle shows the oil-and-battery row; every other fuel type shows the electric
        // power row.
        if (mCurMotor!!.isOilMotor) {
            mViewBinding.llOilPower.visibility = View.VISIBLE
            mViewBinding.llElePower.visibility = View.GONE
        } else {
            mViewBinding.llElePower.visibility = View.VISIBLE
            mViewBinding.llOilPower.visibility = View.GONE
        }
        // The network icon starts offline and changes only when `getMotorStatusSuccess` reports
        // the device online.
        mViewBinding.imageNetStatus.setImageResource(R.drawable.ic_net_offline)
        // The Bluetooth icon is hidden for intelligent units and for network-only boxes. The other
        // vehicles start with the disconnected icon, and tapping it opens the connect dialog.
        if (mCurMotor!!.isIntelligentUnit) {
            mViewBinding.imageBleStatus.visibility = View.GONE
        } else {
            mViewBinding.imageBleStatus.visibility =
                if (mCurMotor!!.isOnlyNetBox) View.GONE else View.VISIBLE
            mViewBinding.imageBleStatus.setImageResource(R.drawable.ic_blue_disconnect)
            // The scan and connect callbacks later replace this listener, either with an empty one
            // or with another connect-dialog opener.
            mViewBinding.imageBleStatus.setOnClickListener { startBlueConnectActivity() }
        }
        // A pure Bluetooth vehicle has no network link to show, so its network icon is hidden.
        mViewBinding.imageNetStatus.visibility = if (mCurMotor!!.isBlueTooth) View.GONE else View.VISIBLE
        // This cast expects the image's parent to be a `RelativeLayout`; a different parent would
        // throw `ClassCastException`.
        val params =
            mViewBinding.fgCarMainMotorImage.layoutParams as RelativeLayout.LayoutParams
        params.marginStart = SizeUtils.dp2px(62)
        params.marginEnd = SizeUtils.dp2px(62)
        mViewBinding.fgCarMainMotorImage.layoutParams = params
        mViewBinding.llEleHeight.visibility = View.VISIBLE
        mViewBinding.llEleService.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the space; `getMotorWarnInfoResult` shows the list once
        // warnings arrive.
        mViewBinding.fgCarMainWarnRecycler.visibility = View.INVISIBLE
    }

    /**
     * Loads data for an intelligent vehicle. The `getIntellectMotorData` request leads to the
     * `getMotorControl` callback, which then asks for the status.
     */
    private fun setIntellectMotorData() {
        if (mCurMotor == null) {
            return
        }
        // Emptying the backing list keeps the previous vehicle's warnings out of the list that
        // `getMotorWarnInfoResult` appends to.
        if (mMotorWarnInfoAdapter != null) {
            if (mMotorWarnInfoAdapter!!.data != null) mMotorWarnInfoAdapter!!.data!!.clear()
        }
        mViewBinding.fgCarMainMotorName.text =
            if (mCurMotor!!.nickName.isNullOrEmpty()) mCurMotor!!.modelName else mCurMotor!!.nickName
        mViewModel?.getIntellectMotorData(mCurMotor!!.id, mCurMotor!!.isShare)
        ImageLoader.load(
            HttpConstance.getImgUrl(mCurMotor!!.pic),
            mViewBinding.fgCarMainMotorImage,
            requireContext(),
            R.drawable.ic_motor_place,
            R.drawable.ic_motor_place
        )
        startMotorInAnim()
    }

    /**
     * The lifecycle callback is registered through `ActivityUtils`, so it sees the events of every
     * activity it reports. Stopping cancels the pending poll. Resuming fetches the status once,
     * and that fetch restarts the polling chain.
     */
    override fun initClick() {
        super.initClick()
        ActivityUtils.addActivityLifecycleCallbacks(object :
            Utils.ActivityLifecycleCallbacks() {
            override fun onLifecycleChanged(
                activity: Activity,
                event: Lifecycle.Event?
            ) {
                if (event == Lifecycle.Event.ON_STOP) {
                    if (mRefreshMotorTask != null) {
                        mRefreshMotorTask!!.cancel()
                        mRefreshMotorTask = null
                    }
                } else if (event == Lifecycle.Event.ON_RESUME) {
                    // `requireContext` throws when the fragment is detached, and the catch turns
                    // that into a log line instead of a crash.
                    try {
                        if (mCurMotor != null) {
                            if (mCurMotor!!.hasTBox || mCurMotor!!.isBlueTooth) {
                                // A scheduled task means a fetch is already on its way, so a
                                // second polling chain is not started.
                                if (mRefreshMotorTask == null && mViewModel != null) {
                                    mViewModel?.getMotorStatus(requireContext(), mCurMotor!!)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.e(e.message.toString())
                    }
                }
                // The superclass is called after the fragment's own handling, for every event.
                super.onLifecycleChanged(activity, event)
            }
        })

        //滑动监听
        mViewBinding.fgCarMainScroll.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > 0) { // 滑动
                // Any scroll offset above zero makes the status bar area and the header white;
                // back at the top they return to transparent so the background image shows.
                mViewBinding.fgCarMainBar.setBackgroundResource(R.color.page_bg_white)
                mViewBinding.fgCarMainHead.setBackgroundResource(R.color.page_bg_white)
            } else {
                mViewBinding.fgCarMainBar.setBackgroundResource(R.color.transparent_moto)
                mViewBinding.fgCarMainHead.setBackgroundResource(R.color.transparent_moto)
            }
        })

        //查看车辆信息
        mViewBinding.fgCarMainMotorName.clickWithTrigger { showMotorDialog() }

        //续航说明
        mViewBinding.imageEnduranceTip.clickWithTrigger {
            // The analytics event is sent before the dialog opens.
            GsManagerUtils.postEvent("vehicle_tab_lowvoltage_click")
            showEnduranceDialog()
        }

        //电电动和油电车电详情
        mViewBinding.llElePower.clickWithTrigger {
            // `goOilElectricity` chooses the oil or electric detail page from the vehicle's fuel
            // value.
            goOilElectricity()
        }

        //电车电详情
        mViewBinding.textOilPowerBattery.clickWithTrigger {
            goOilElectricity()
        }

        //油车油详情
        mViewBinding.textOilPowerOil.clickWithTrigger {
            goOil()
        }

        //车图片
        mViewBinding.fgCarMainMotorImage.clickWithTrigger {
            // The vehicle id is appended to the detail page URL; without a vehicle the tap does
            // nothing.
            if (mCurMotor != null)
                ComWebActivity.start(
                    requireActivity(),
                    H5Config.motor_Detail + "&carId=" + mCurMotor!!.id
                )
        }

        //调试模式下长按分享日志
        mViewBinding.fgCarMainMotorImage.setOnLongClickListener {
            // The share runs only in debug builds, but returning true consumes the long press in
            // every build.
            if (AppUtils.isAppDebug()) WxShareUtils.mInstance.shareLog(requireContext())
            true
        }

        //精彩路线
        mViewBinding.fgCarMainTrackExcellentLl.clickWithTrigger {
            // Opens the trip detail page with both the vehicle id and the track id; it needs both
            // of them.
            if (mExcellentTrackId.isNotEmpty() && mCurMotor != null)
                ComWebActivity.start(
                    requireContext(),
                    H5Config.track_Detail + "&carId=" + mCurMotor!!.id
                            + "&hid=" + mExcellentTrackId
                )
        }
        // The oil card opens the same trip page as the highlights card.
        mViewBinding.fgCarMainTrackOilRl.clickWithTrigger {
            if (mExcellentTrackId.isNotEmpty() && mCurMotor != null)
                ComWebActivity.start(
                    requireContext(),
                    H5Config.track_Detail + "&carId=" + mCurMotor!!.id
                            + "&hid=" + mExcellentTrackId
                )
        }

        //位置详情
        mViewBinding.llMapAddress.clickWithTrigger {
            // `getMotorLocation` stores `mLocationInfo` only when both coordinates are non-null,
            // so the `!!` reads here hold. The address may still be empty if reverse geocoding has
            // not answered yet.
            if (mLocationInfo != null)
                DialogUtils.showBottomNav(
                    requireActivity(),
                    LatLng(mLocationInfo!!.latitude!!, mLocationInfo!!.longitude!!),
                    mLocationInfo!!.address
                )
        }
        mViewBinding.fgCarPanel.clickWithTrigger {
            // The panel button can be dragged, and releasing it after a drag must not count as a
            // tap.
            if (mViewBinding.fgCarPanel.isDrag()) return@clickWithTrigger
            // Without a live Bluetooth connection the tap opens the connect dialog; with one, the
            // panel screen opens with the vehicle's fuel value as an extra.
            if (mBluetoothOperate == null || !mBluetoothOperate!!.isConnected) {
                startBlueConnectActivity()
            } else {
                val intent = Intent(requireContext(), MobilePanelActivity::class.java)
                intent.putExtra("fuel", mCurMotor!!.fuel)
                startActivity(intent)
            }
        }
        mViewBinding.imageMotorMsg.clickWithTrigger {
            ComWebActivity.start(
                requireContext(), H5Config.msg_Motor
            )
        }

        //ota更新
        mViewBinding.llOta.clickWithTrigger {
            // Here the id is appended straight onto `ota_Download`, with no `carId=` key, unlike
            // the other page links.
            if (mCurMotor != null)
                ComWebActivity.start(
                    requireContext(), H5Config.ota_Download + mCurMotor!!.id
                )
        }

        //骑行
        mViewBinding.fgCarMainTrackLl.clickWithTrigger {
            // Opens the riding page for the current vehicle; with no vehicle the tap does nothing.
            if (mCurMotor != null)
                ComWebActivity.start(
                    requireContext(), H5Config.motor_Riding + "&carId=" + mCurMotor!!.id
                )
        }
    }

    /**
     * 服务功能点击
     */
    fun serviceClick(serviceControlBean: CarServiceControlBean) {
        // The branch is chosen by the displayed title text from the service list. Any title not
        // listed here is ignored, and the maintenance and rescue entries need a current vehicle.
        when (serviceControlBean.title) {
            "整车商城" -> {
                startActivity(Intent(requireContext(), MotorMallActivity::class.java))
            }
            "用车反馈" -> {
                ComWebActivity.start(requireContext(), H5Config.feedBack)
            }
            "维保预约" -> {
                if (mCurMotor != null) {
                    val intent = Intent(requireActivity(), MaintenanceCreateActivity::class.java)
                    intent.putExtra("motorId", mCurMotor!!.id)
                    startActivity(intent)
                }
            }
            "经销商门店" -> {
                // Without a vehicle the dealer page opens with no `carId` or `brandCode`
                // parameters.
                val url = if (mCurMotor != null) {
                    H5Config.dealer_Near_View + "&carId=" + mCurMotor!!.id + "&brandCode=" + mCurMotor!!.brandCode
                } else {
                    H5Config.dealer_Near_View
                }
                ComWebActivity.start(requireContext(), url)
            }
            "道路救援" -> {
                if (mCurMotor != null) {
                    val intent = Intent(requireActivity(), RoadsideServiceActivity::class.java)
                    intent.putExtra("carId", mCurMotor!!.id)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Starts the chain: the vehicle list comes back through `getMyMotorSuccess` or
     * `getMyMotorFailure`.
     */
    override fun loadData() {
        super.loadData()
        mViewModel?.getMotorList()
    }

    /**
     * 获取定位成功
     */
    override fun getLocationSuccess(point: AMapLocation) {
        // Once a location is stored, `chooseMotor` and `connectMotorBlue` no longer ask for one.
        // The point is also sent on through the view model.
        mLocationPoint = point
        mViewModel?.postUserLocation(point)
    }

    /**
     * 获取车辆列表成功
     */
    override fun getMyMotorSuccess(result: MutableList<SimpleMotorInfo>) {
        // A later successful load hides the failure view, if it was shown, and restores the
        // content.
        if (mFailureView?.visibility == View.VISIBLE) {
            mViewBinding.fgCarMainContent.visibility = View.VISIBLE
            mViewBinding.fgCarMainMotorBg.visibility = View.VISIBLE
            mFailureView?.visibility = View.GONE
        }
        // First load, or the first load after the list became empty. Setting the index to -1 makes
        // sure `chooseMotor(0)` passes its same-index check.
        if (mMotorList.isEmpty()) {
            mMotorList.addAll(result)
            mCurIndex = -1

            if (mMotorList.isNotEmpty()) {
                // `setCompoundDrawables` draws nothing without bounds, so the arrow's bounds are
                // set to its intrinsic size.
                mViewBinding.fgCarMainMotorName.setCompoundDrawables(null, null, AppCompatResources.getDrawable(requireContext(), R.drawable.ic_arrow_down_back)?.apply {
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                }, null)
                chooseMotor(0)
            } else {
                isNotMotor()
            }
        } else {
            // 设置标记，是否已选中过车辆
            var flagHadCheck = false
            // Reload with a vehicle already chosen. For example, if B is current at index 1 and
            // the new list is [C, B], the index stays 1 and `mCurMotor` becomes the new B object,
            // but `chooseMotor` is not called, so the screen is not reset. If the new list is [C],
            // nothing matches and C is chosen.
            result.forEachIndexed { index, simpleMotorInfo ->
                if (mCurMotor!!.id == simpleMotorInfo.id) {
                    // 说明当前还是这台车
                    mCurIndex = index
                    flagHadCheck = true
                    mCurMotor = simpleMotorInfo
                }
            }
            // Clearing and refilling keeps the same list instance the chooser dialog was given.
            mMotorList.clear()
            mMotorList.addAll(result)
            // The vehicle list has become empty, so the no-vehicle state is shown; the next
            // success then takes the first-load branch.
            if (mMotorList.isEmpty()) {
                isNotMotor()
                return
            }

            if (!flagHadCheck) {
                // 说明当前已选中的车不在新的列表中了，则需要默认选择第一台车
                mCurIndex = -1
                chooseMotor(0)
            }
        }
    }

    /**
     * 车辆请求失败
     */
    override fun getMyMotorFailure() {
        // The content is hidden and the failure stub is shown in its place.
        mViewBinding.fgCarMainContent.visibility = View.GONE
        mViewBinding.fgCarMainMotorBg.visibility = View.GONE
        // A `ViewStub` can be inflated only once, so the inflated view is cached and reused; a
        // second `inflate` call would throw.
        val inflate = mFailureView ?: mViewBinding.fgCarMainFailure.inflate().also { mFailureView = it }
        inflate.visibility = View.VISIBLE
        inflate.findViewById<TextView>(R.id.empty_failure_tip).text = "服务器开小差了"
    }

    /**
     * 获取车辆状态成功
     */
    override fun getMotorStatusSuccess(motorStatus: MotorStatus) {
        // The status is stored on the vehicle because `checkOtaStatus`, `goOil` and
        // `openGuardAgainst` read it from there. This callback also schedules the next poll, so
        // every successful fetch keeps polling going.
        mCurMotor ?: return
        mCurMotor!!.status = motorStatus
        // 开启车辆各项数据轮询
        startMotorTask()

        // 设置车燃料及电量及电池
        motorStatus.realTimeInfo?.let {
            // Oil vehicles pass the tank scale; other vehicles show charging info and pass only
            // the percentage.
            if (mCurMotor!!.fuel == MotorFuelType.Oil.type) {
                // 油车则设置油量
                setOilElectricPercent(it.oilPercent, it.oilScaleNow, it.oilScaleMax)
            } else {
                // An empty `chargeTime` means the vehicle is not charging, so the charging
                // animation and text are hidden.
                if (it.chargeTime.isNotEmpty()) {
                    mViewBinding.lottieEleChargingState.visibility = View.VISIBLE
                    mViewBinding.textEleCharger.visibility = View.VISIBLE
                    mViewBinding.lottieEleChargingState.playAnimation()
                    mViewBinding.textEleCharger.text = "约" + it.chargeTime + "分钟充满"
                } else {
                    mViewBinding.lottieEleChargingState.visibility = View.GONE
                    mViewBinding.textEleCharger.visibility = View.GONE
                    mViewBinding.lottieEleChargingState.pauseAnimation()
                    mViewBinding.textEleCharger.text = ""
                }
                // 电车则设置电量及电量百分比
                setOilElectricPercent(it.electricPercent, null, null)
            }
            // The 12 V battery reading appears only for vehicles flagged `isAcidBattery`; for the
            // others it is hidden.
            if (mCurMotor!!.isAcidBattery) {
                // 是酸性电池,则需要显示铅酸电池和其电量
                setBatteryPercent(it.batteryVoltage, it.isLowVoltage)
            } else {
                mViewBinding.textOilPowerBattery.visibility = View.GONE
            }
            // 设置车辆ACC--------------
            if (mBluetoothOperate == null || !mBluetoothOperate!!.isConnected) {
                if (countDownTimer == null) {
                    // 说明未连接及倒计时还未走起，则需要正常变更acc状态
                    setAccState(it.isAccOnFlag)
                } else if (orgAccNetStatus != it.isAccOn) {
                    // 收到了与记录状态不同的acc返回，则需要取消倒计时
                    setAccState(it.isAccOnFlag)
                    cancelCountDown()
                }
            }
            // 设置布防视图
            if (it.defendStatus != null) {
                setDefendView(it.defendStatus!!)
            }else{
                setDefendView(0)
            }
        }

        // 设置设备网络状态
        if (motorStatus.isOnline) {
            mViewBinding.imageNetStatus.setImageResource(R.drawable.ic_net_online)
        } else {
            mViewBinding.imageNetStatus.setImageResource(R.drawable.ic_net_offline)
        }

        // 设置续航
        motorStatus.vehicleParam?.let {
            // The range is rounded to the nearest whole number, so 123.6 shows as "124".
            mViewBinding.textEndurance.text = it.enduranceMileage.roundToInt().toString()
        }

        // During an upgrade the vehicle image is replaced by the progress bar. A progress of 45
        // shows "安装中 45%".
        motorStatus.upgradingTask?.let {
            mViewBinding.fgCarMainMotorBg.visibility = View.GONE
            mViewBinding.fgCarMainMotorImage.visibility = View.GONE
            mViewBinding.llOta.visibility = View.VISIBLE
            mViewBinding.barOta.progress = it.showProgress
            mViewBinding.textOtaProgress.text = "安装中 " + it.showProgress + "%"

        } ?: run {
            mViewBinding.fgCarMainMotorBg.visibility = View.VISIBLE
            mViewBinding.fgCarMainMotorImage.visibility = View.VISIBLE
            mViewBinding.llOta.visibility = View.GONE
        }
        // 设置功能按钮点击可用（有系统升级任务时，所有按钮禁用）
        setControlStatus(motorStatus.upgradingTask == null, motorStatus.hasNonSilentUpgradeTask)
    }


    /**
     * 控制功能按钮点击可用
     */
    private fun setControlStatus(isEnableMode: Boolean, hasNonSilentUpgradeTask: Boolean) {
        // The upgrade-task flag is checked before the early return below, so it stays current even
        // when the enable mode does not change.
        if (mHighControlAdapter.hasNonSilentUpgradeTask != hasNonSilentUpgradeTask) {
            mHighControlAdapter.hasNonSilentUpgradeTask = hasNonSilentUpgradeTask
            mHighControlAdapter.notifyDataSetChanged()
        }
        // isControlEnableMode starts as true, like the adapters' isEnableMode, so a first status
        // with no upgrade task stops here and leaves them enabled.
        if (isControlEnableMode == isEnableMode) {
            // 说明没有变更，则不需要往下走了
            return
        }
        // Each adapter is rebound only if its own flag differs. The field is updated last, so the
        // next call compares against the mode that was applied.
        if (mNormalControlAdapter.isEnableMode != isEnableMode) {
            mNormalControlAdapter.isEnableMode = isEnableMode
            mNormalControlAdapter.notifyDataSetChanged()
        }
        if (mHighControlAdapter.isEnableMode != isEnableMode) {
            mHighControlAdapter.isEnableMode = isEnableMode
            mHighControlAdapter.notifyDataSetChanged()
        }
        isControlEnableMode = isEnableMode
    }

    /**
     * For oil vehicles the percentage is ignored and the scale is used. It is drawn only when both
     * values are present, the maximum is not 0 and the current value does not exceed it: 3/8 shows
     * a bar at 3 of 8 with the normal icon, 1/8 shows the short icon in red, and a maximum of 0
     * shows "--". For electric vehicles, 21% gets the normal style and 20% the red one.
     */
    private fun setOilElectricPercent(powerPercent: Int, oilNum: Int?, oilMax: Int?) {
        val motor = mCurMotor ?: return
        if (motor.isOilMotor()) {
            if (oilMax != null && oilNum != null && oilMax != 0 && oilNum <= oilMax) {
                mViewBinding.barOilPower.visibility = View.VISIBLE
                mViewBinding.barOilPower.maxProgress = oilMax
                mViewBinding.barOilPower.currentProgress = oilNum
                mViewBinding.textOilPowerOil.visibility = View.VISIBLE
                mViewBinding.textOilPowerOil.text = "$oilNum/$oilMax"
                if (oilNum > 1) {
                    mViewBinding.textOilPowerOil.setCompoundDrawables(
                        AppCompatResources.getDrawable(requireContext(), R.drawable.ic_motor_oil_normal)
                            ?.apply {
                                setBounds(
                                    0,
                                    0,
                                    this.intrinsicWidth,
                                    this.intrinsicHeight
                                )
                            }, null, null, null
                    )
                    mViewBinding.textOilPowerOil.setTextColor(
                        ColorUtils.getColor(
                            requireContext(),
                            R.color.font_bold
                        )
                    )
                } else {
                    mViewBinding.textOilPowerOil.setCompoundDrawables(
                        AppCompatResources.getDrawable(
                            requireContext(), R.drawable.ic_motor_oil_short
                        )?.apply {
                            setBounds(
                                0,
                                0,
                                this.intrinsicWidth,
                                this.intrinsicHeight
                            )
                        }, null, null, null
                    )
                    mViewBinding.textOilPowerOil.setTextColor(
                        ColorUtils.getColor(
                            requireContext(),
                            R.color._d7000f
                        )
                    )
                }
            } else {
                // INVISIBLE keeps the bar's space while "--" is shown.
                mViewBinding.barOilPower.visibility = View.INVISIBLE
                mViewBinding.textOilPowerOil.setCompoundDrawables(
                    AppCompatResources.getDrawable(
                        requireContext(), R.drawable.ic_motor_oil_short
                    )?.apply {
                        setBounds(
                            0,
                            0,
                            this.intrinsicWidth,
                            this.intrinsicHeight
                        )
                    }, null, null, null
                )
                mViewBinding.textOilPowerOil.setTextColor(
                    ColorUtils.getColor(
                        requireContext(),
                        R.color._d7000f
                    )
                )
                mViewBinding.textOilPowerOil.text = "--"
            }
        } else {
            mViewBinding.barElePower.progress = powerPercent
            mViewBinding.textElePower.text = "$powerPercent%"
            if (powerPercent > 20) {
                mViewBinding.textElePower.setTextColor(
                    ColorUtils.getColor(
                        requireContext(),
                        R.color.font_bold
                    )
                )
                mViewBinding.textElePower.setCompoundDrawables(
                    AppCompatResources.getDrawable(
                        requireContext(), R.drawable.ic_motor_ele_normal
                    )?.apply {
                        setBounds(
                            0,
                            0,
                            this.intrinsicWidth,
                            this.intrinsicHeight
                        )
                    }, null, null, null
                )
            } else {
                mViewBinding.textElePower.setTextColor(
                    ColorUtils.getColor(
                        requireContext(),
                        R.color._d7000f
                    )
                )
                mViewBinding.textElePower.setCompoundDrawables(
                    AppCompatResources.getDrawable(
                        requireContext(), R.drawable.ic_motor_ele_short
                    )?.apply {
                        setBounds(
                            0,
                            0,
                            this.intrinsicWidth,
                            this.intrinsicHeight
                        )
                    }, null, null, null
                )
            }
        }
    }

    /**
     * Runs only for oil vehicles. The raw value is divided by 10 and formatted to one decimal
     * place, so 125 shows as 12.5v. Zero or a negative value shows "--v" with the short icon in
     * red.
     */
    private fun setBatteryPercent(batteryV: Double, batteryPowerSeriousLow: Boolean) {
        if (mCurMotor?.isOilMotor() == true) {
            if (batteryV > 0) {
                mViewBinding.textOilPowerBattery.text =
                    "${NumberUtils.format(batteryV / 10, 1)}v"
                val drawableId =
                    if (batteryPowerSeriousLow) R.drawable.ic_motor_battery_short else R.drawable.ic_motor_battery_normal
                mViewBinding.textOilPowerBattery.setCompoundDrawables(
                    AppCompatResources.getDrawable(
                        requireContext(), drawableId
                    )
                        ?.apply { setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight) },
                    null,
                    null,
                    null
                )
                val textId =
                    if (batteryPowerSeriousLow) R.color._d7000f else R.color.font_bold
                mViewBinding.textOilPowerBattery.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        textId
                    )
                )
            } else {
                mViewBinding.textOilPowerBattery.text = "--v"
                mViewBinding.textOilPowerBattery.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color._d7000f
                    )
                )
                mViewBinding.textOilPowerBattery.setCompoundDrawables(
                    AppCompatResources.getDrawable(
                        requireContext(), R.drawable.ic_motor_battery_short
                    )
                        ?.apply { setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight) },
                    null,
                    null,
                    null
                )
            }
            // The battery text is made visible only on the oil path; `getMotorStatusSuccess` hides
            // it for vehicles without an acid battery.
            mViewBinding.textOilPowerBattery.visibility = View.VISIBLE
        }
    }

    /**
     * A failed fetch still schedules the next poll, so one error does not end the polling.
     */
    override fun getMotorStatusFailure() {
        mCurMotor?.let {
            startMotorTask()
        }
    }

    /**
     * Blanks every per-vehicle reading before a switch. Clearing `mLocationInfo` makes sure the
     * next location is drawn even if its report time matches the old vehicle's.
     */
    private fun resetMotorStatus() {
        mViewBinding.fgCarMainMapLl.visibility = View.GONE
        mViewBinding.fgCarMainTrackLl.visibility = View.GONE
        mViewBinding.fgCarMainCommunityLl.visibility = View.GONE
        mLocationInfo = null
        mViewBinding.fgCarMainTrackOil.text = "--"
        mViewBinding.fgCarPanel.visibility = View.GONE
        mViewBinding.textElePower.text = "--"
        mViewBinding.textEleCharger.text = "--"
        mViewBinding.textEleCharger.visibility = View.GONE
        mViewBinding.lottieEleChargingState.visibility = View.GONE
        mViewBinding.textOilPowerOil.text = "--"
        mViewBinding.textOilPowerBattery.text = "--"
        mViewBinding.textEndurance.text = "--"
        mViewBinding.llElePower.visibility = View.GONE
        mViewBinding.llOilPower.visibility = View.GONE
    }

    /**
     * Does nothing when `index` is already current. `isFromRefresh` is true on load paths and
     * false from the chooser dialog; with false, the automatic Bluetooth connect is skipped and
     * the GPS branch runs instead. A bad index throws from the list access.
     */
    private fun chooseMotor(index: Int, isFromRefresh: Boolean = true) {
        val motor = mMotorList[index]
        if (mCurIndex != index) {
            // The default-vehicle update is sent only when a user is present and a vehicle was
            // already current, with the old and new ids, so the first selection after loading does
            // not send it.
            if (mUser != null && mCurMotor != null) {
                mViewModel?.setDefaultMotor(mCurMotor!!.id, motor.id)
            }
            mCurMotor = motor
            mOnMotorChooseListener?.onMotorChooseListener(mCurMotor!!.id, mCurMotor!!.fuel)

            // The old vehicle's poll, readings and Bluetooth data listeners are dropped before the
            // new one loads, so late results for the old vehicle cannot reach the new screen.
            cancelMotorTask()
            resetMotorStatus()
            removeOnlyBleMotorListener()

            // The `isChoose` flags mark the selected row for the chooser dialog.
            mMotorList.forEachIndexed { i, simpleMotorInfo ->
                simpleMotorInfo.isChoose = i == index
            }
            // Background image by brand code
            when (motor.brandCode) {
                "1" -> {
                    mViewBinding.fgCarMainMotorBg.setImageResource(R.drawable.ic_vehicle_bg_benelli)
                }

                "2" -> {
                    mViewBinding.fgCarMainMotorBg.setImageResource(R.drawable.ic_vehicle_bg_qjmotor)
                }

                "12" -> {
                    mViewBinding.fgCarMainMotorBg.setImageResource(R.drawable.ic_vehicle_bg_qjtec)
                }

                else -> {
                    // Any other code, including null, uses the generic background.
                    mViewBinding.fgCarMainMotorBg.setImageResource(R.drawable.ic_vehicle_bg)
                }
            }
            mCurIndex = index
            // `mCurMotor` was reassigned above, so this disconnects Bluetooth when the newly
            // chosen vehicle has a TBox.
            if (mCurMotor?.hasTBox == true) {
                mBluetoothOperate?.disBle()
            }
            // TBox or Bluetooth vehicles get the intelligent layout; the rest get the basic one.
            if (motor.hasTBox || motor.isBlueTooth) {
                initBluetoothOperate()
                setIntellectMotorView()
                setIntellectMotorData()
                if (!motor.isIntelligentUnit) {
                    // Intelligent units skip Bluetooth entirely. For the others, a load with
                    // Bluetooth on connects; otherwise, with GPS on, a location is fetched if none
                    // is stored; with GPS off, the GPS dialog appears.
                    if (isFromRefresh && BleManager.getInstance().isBlueEnable) {
                        connectMotorBlue()
                    } else if (LocationUtils.isGpsEnabled()) {
                        if (mLocationPoint == null) {
                            mViewModel?.getLocation(requireContext())
                        }
                    } else {
                        showDialog()
                    }
                }
            } else {
                setNotIntellectMotorView()
                setNotIntellectMotorData()
            }
            // Warnings are emptied before the new vehicle's warnings are requested, and the
            // community channel is looked up by `vMid`.
            mMotorWarnInfoAdapter?.setList(mutableListOf())
            mViewModel?.getMotorWarnInfo(motor.id)
            mViewModel?.getCommunityChannel(motor.vMid)
        }
    }

    /**
     * Network anti-theft result: the value goes straight into the defend item's status.
     */
    override fun setProtectResult(isSuccess: Int) {
        setDefendView(isSuccess)
    }

    /**
     * Arrives after `getIntellectMotorData`. It fills both grids, sets lock timing and capability
     * flags, then asks for the status. That request starts the polling chain for the vehicle.
     */
    override fun getMotorControl(
        normal: MutableList<ControlType>, high: MutableList<ControlType>,
        lockType: Int?, hasCamera: Boolean, blueControl: MutableList<ControlType>,
        sensor: MutableList<ControlType>
    ) {
        // The panel button appears only when the vehicle has a camera.
        mViewBinding.fgCarPanel.visibility = if (hasCamera) View.VISIBLE else View.GONE

        if (high.isNotEmpty()) {
            mHighControlAdapter.setList(high)
            mViewBinding.llEleHeight.visibility = View.VISIBLE
        } else {
            mViewBinding.llEleHeight.visibility = View.GONE
        }

        // A null lock type keeps the previous `mLockType` and `mLockTime`.
        lockType?.let {
            mLockType = it
            if (mLockType == 2) mLockTime = 30
            else if (mLockType == 4) mLockTime = 15
        }
        addNormalControl(normal)

        // The track and location flags depend only on whether the Bluetooth control list contains
        // these codes.
        val haveTrack = blueControl.find { it.motorTypeEquipCode == "trackCycling" }
        mCurMotor!!.isHaveTrack = haveTrack != null

        val haveLocation = blueControl.find { it.motorTypeEquipCode == "location" }
        mCurMotor!!.isHaveLocation = haveLocation != null

        // The range and power readings appear only when the sensor list reports them; for power,
        // the oil row or the electric row is chosen by fuel type.
        val enduranceCurrent = sensor.find { it.motorTypeEquipCode == "endurance" }
        mViewBinding.fgCarMainEnduranceLl.visibility =
            if (enduranceCurrent == null) View.GONE else View.VISIBLE

        val powerCurrent = sensor.find { it.motorTypeEquipCode == "power" }
        if (mCurMotor!!.isOilMotor()) {
            mViewBinding.textOilPowerOil.visibility =
                if (powerCurrent == null) View.GONE else View.VISIBLE
        } else {
            mViewBinding.llElePower.visibility =
                if (powerCurrent == null) View.GONE else View.VISIBLE
        }
        // `mCurMotor` was used with `!!` above, so this callback expects a vehicle to still be
        // current.
        mViewModel?.getMotorStatus(requireContext(), mCurMotor!!)
    }

    /**
     * Ends the pull-to-refresh whether or not the refresh succeeded.
     */
    override fun refreshMotorStatusResult(isSuccess: Boolean) {
        mViewBinding.fgCarMainRefresh.finishRefresh()
    }

    /**
     * Network power command sent. Powering off starts a lock countdown and powering on an unlock
     * countdown, which the ACC value in later polls resolves. The lock tip appears only for
     * power-on with a lock type other than 3.
     */
    override fun sendPowerControlResult(carId: String, isPowerOn: Boolean) {
        startLockNetAnim(isPowerOn)
        startCountDown(!isPowerOn)
        if (mLockType != 3) {
            if (isPowerOn) {
                //通电
                mViewBinding.fgCarMainLockTip.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 车锁操作后动画
     */
    private fun startLockNetAnim(isPowerOn: Boolean) {
        // Uses the last `lockNet` item and leaves it alone while its `isDoing` flag is set. It
        // writes status 2 or 3, which differ from the 1 and 0 that `setLockNetStatus` writes for
        // settled ACC states.
        mCurMotor?.let {
            if (mNormalControlAdapter.data.isNotEmpty()) {
                var lockNetIndex = -1
                for ((index, any) in mNormalControlAdapter.data.withIndex()) {
                    if (any.motorTypeEquipCode == "lockNet") {
                        lockNetIndex = index
                    }
                }
                if (lockNetIndex >= 0 && !mNormalControlAdapter.data[lockNetIndex].isDoing) {
                    mNormalControlAdapter.data[lockNetIndex].controlStatus =
                        if (isPowerOn)
                            2
                        else
                            3
                    mNormalControlAdapter.notifyItemChanged(lockNetIndex)
                }
            }
        }
    }

    /**
     * An empty result changes nothing, and the list stays invisible. The adapter is created on
     * first use with a reversed horizontal layout, and results are appended.
     */
    override fun getMotorWarnInfoResult(result: List<MotorWarnInfo>) {
        if (result.isNullOrEmpty()) {
            return
        }
        mViewBinding.fgCarMainWarnRecycler.visibility = View.VISIBLE
        if (mMotorWarnInfoAdapter == null) {
            mMotorWarnInfoAdapter = MotorWarnInfoAdapter()
            mViewBinding.fgCarMainWarnRecycler.apply {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true)
                adapter = mMotorWarnInfoAdapter
            }
        }
        mMotorWarnInfoAdapter!!.addData(result)
    }

    /**
     * The entry with id "1" is the low-voltage warning. It is inserted at the front only if
     * absent, and a null result removes it.
     */
    override fun getMotorLowVoltageResult(result: MotorWarnInfo?) {
        if (result != null) {
            //低电量报警
            mViewBinding.fgCarMainWarnRecycler.visibility = View.VISIBLE
            if (mMotorWarnInfoAdapter == null) {
                mMotorWarnInfoAdapter = MotorWarnInfoAdapter()
                mViewBinding.fgCarMainWarnRecycler.apply {
                    layoutManager =
                        LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true)
                    adapter = mMotorWarnInfoAdapter
                }
            }
            val index = mMotorWarnInfoAdapter!!.data.find { it.id == "1" }
            if (index == null)
                mMotorWarnInfoAdapter!!.addData(0, result)
        } else {
            mMotorWarnInfoAdapter?.let {
                val un = it.data.find { it.id == "1" }
                if (un != null)
                    it.remove(un)
            }
        }
    }

    /**
     * Hands the returned verification URL to a dialog.
     */
    override fun getIdentityVerificationResult(identityVerificationUrl: String) {
        //接口返回人脸识别地址
        DialogUtils.showIdentityVerificationDialog(requireActivity(), identityVerificationUrl)
    }

    /**
     * The track card is always shown and the track id stored. If all four data values are null,
     * only the empty hint appears. The second highlight is shown only when the first exists.
     * Without oil data the mileage shows in km, for example "56" km, and otherwise the consumption
     * shows in L/100km; an empty value shows "-- ".
     */
    override fun getExcellentTrack(
        trackId: String,
        oilData: ExcellentTrackBean?,
        mileageData: ExcellentTrackBean?,
        excellentData1: ExcellentTrackBean?,
        excellentData2: ExcellentTrackBean?,
    ) {
        mViewBinding.fgCarMainTrackLl.visibility = View.VISIBLE
        mExcellentTrackId = trackId
        if (oilData != null || mileageData != null || excellentData1 != null || excellentData2 != null) {
            mViewBinding.fgCarMainTrackEmpty.visibility = View.GONE
            mViewBinding.fgCarMainTrackOilRl.visibility = View.VISIBLE
            mViewBinding.fgCarMainTrackExcellentLl.visibility = View.VISIBLE
            if (excellentData1 != null) {
                mViewBinding.fgCarMainTrackLl1.visibility = View.VISIBLE
                setExcellentTrackIcon(
                    mViewBinding.fgCarMainTrack1,
                    mViewBinding.fgCarMainTrackImage1,
                    excellentData1
                )

                if (excellentData2 != null) {
                    mViewBinding.fgCarMainTrackLl2.visibility = View.VISIBLE
                    setExcellentTrackIcon(
                        mViewBinding.fgCarMainTrack2,
                        mViewBinding.fgCarMainTrackImage2,
                        excellentData2
                    )
                } else {
                    mViewBinding.fgCarMainTrackLl2.visibility = View.GONE
                }
            } else {
                mViewBinding.fgCarMainTrackLl1.visibility = View.GONE
                mViewBinding.fgCarMainTrackLl2.visibility = View.GONE
            }

            if (oilData == null) {
                //无油耗数据时显示里程
                mViewBinding.fgCarMainTrackOil.text =
                    if (!mileageData?.value.isNullOrEmpty()) {
                    mileageData!!.value
                } else {
                    "-- "
                }
                mViewBinding.fgCarMainTrackOilUnit.text = "km"
            } else {
                //显示百公里油耗
                mViewBinding.fgCarMainTrackOil.text =
                    if (!oilData.value.isNullOrEmpty()) {
                    oilData.value
                } else {
                    "-- "
                }
                mViewBinding.fgCarMainTrackOilUnit.text = "L/100km"
            }
        } else {
            mViewBinding.fgCarMainTrackEmpty.visibility = View.VISIBLE
            mViewBinding.fgCarMainTrackOilRl.visibility = View.GONE
            mViewBinding.fgCarMainTrackExcellentLl.visibility = View.GONE
        }
    }

    /**
     * Codes "1", "2" and "4" set the icon and a count such as "3次急加速". Any other code leaves the
     * previous icon and text in place.
     */
    private fun setExcellentTrackIcon(
        textView: TextView,
        imageView: ImageView,
        excellentData: ExcellentTrackBean
    ) {
        when (excellentData.code) {
            "1" -> {
                imageView.setImageResource(R.drawable.ic_excellent_track_1)
                textView.text = "${excellentData.value}次急加速"
            }

            "2" -> {
                imageView.setImageResource(R.drawable.ic_excellent_track_2)
                textView.text = "${excellentData.value}次急转弯"
            }

            "4" -> {
                imageView.setImageResource(R.drawable.ic_excellent_track_4)
                textView.text = "${excellentData.value}次压弯"
            }
        }
    }

    /**
     * The map card is shown for any location with both coordinates. A location with the same
     * report time as the stored one returns early, so polling does not redraw or re-centre the
     * map. Otherwise the marker is redrawn, the camera moved, and the address filled in when
     * reverse geocoding answers.
     */
    override fun getMotorLocation(location: MotorLatestGps) {
        val locationInfo = location.locationInfo
        if (locationInfo?.longitude != null && locationInfo.latitude != null) {
            mViewBinding.fgCarMainMapLl.visibility = View.VISIBLE
            if (mLocationInfo != null && locationInfo.reportTime == mLocationInfo!!.reportTime)
                return
            mLocationInfo = locationInfo
            initMap()
            MapUtilsNew.clear(mAMap!!)
            val longitude = locationInfo.longitude!!
            val latitude = locationInfo.latitude!!
            //添加车辆Marker
            MapUtilsNew.setMyMotorMark(
                mAMap!!,
                longitude,
                latitude,
                location.isOnline,
                true
            )
            val lng = LatLng(latitude, longitude)
            MapUtilsNew.animateCameraByLatLng(
                mAMap!!,
                lng
            )
            // The address also goes into `mLocationInfo`, which the address-card click passes to
            // the navigation sheet.
            MapUtilsNew.getFromLocation(requireContext(), lng) {
                mLocationInfo?.address = it
                mViewBinding.fgCarMainMapAddress.text = it
            }
        } else {
            mViewBinding.fgCarMainMapLl.visibility = View.GONE
        }
    }

    /**
     * One-time setup. The map is taken from the child `SupportMapFragment` with id `map`; the cast
     * throws if that fragment is missing. The night map type follows the stored theme mode.
     */
    private fun initMap() {
        if (mAMap == null) {
            val mapFragment =
                childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            mAMap = mapFragment.getMap()
            mAMap?.mapType =
                if (MMKVDataUtils.getThemeMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    AMap.MAP_TYPE_NIGHT
                } else {
                    AMap.MAP_TYPE_NORMAL
                }
            //地图
            val mUiSettings = mAMap?.uiSettings
            // Zoom and scroll gestures are off, so the map is a fixed preview; a tap on the map or
            // on a marker opens `CarMapActivity` for the current vehicle.
            mUiSettings?.isZoomControlsEnabled = false //隐藏地图缩放控件
            mUiSettings?.isScaleControlsEnabled = false //隐藏比例尺
            mUiSettings?.isZoomGesturesEnabled = false //禁止缩放手势
            mUiSettings?.isScaleControlsEnabled = false  //隐藏比例尺
            mUiSettings?.isScrollGesturesEnabled = false //禁止地图移动
            mAMap?.addOnMapClickListener {
                CarMapActivity.start(
                    requireActivity(), 0,
                    mCurMotor!!.id
                )
            }
            mAMap?.addOnMarkerClickListener {
                CarMapActivity.start(
                    requireActivity(), 0,
                    mCurMotor!!.id
                )
                // Returning true marks the marker click as handled.
                return@addOnMarkerClickListener true
            }
        }
    }

    /**
     * The card needs a current vehicle and a non-empty channel id and title. The click listener is
     * replaced on each call so it carries the newest channel.
     */
    override fun getCommunityChannel(channel: CommunityChannel) {
        if (mCurMotor != null && channel.title.isNotEmpty() && channel.id.isNotEmpty()) {
            mViewBinding.fgCarMainCommunityLl.visibility = View.VISIBLE
            mViewBinding.fgCarMainCommunityLl.clickWithTrigger {
                //跳转该车的通道
                mChannelChooseListener?.onChooseChannelListener(channel.id, channel.title)
            }
            mViewBinding.fgCarMainCommunityTitle.text = "${channel.title}社区"
            mViewBinding.fgCarMainCommunityNumber.text = channel.num
        } else {
            mViewBinding.fgCarMainCommunityLl.visibility = View.GONE
        }
    }

    /**
     * The new-message icon appears only for vehicles that are not oil vehicles; all others get the
     * plain icon.
     */
    override fun getUnReadCountSuccess(isHaveUnReadMsg: Boolean) {


        if (isHaveUnReadMsg && mCurMotor != null && !mCurMotor!!.isOilMotor) {
            mViewBinding.imageMotorMsg.setImageResource(R.drawable.ic_car_tab_msg_new)
        } else {
            mViewBinding.imageMotorMsg.setImageResource(R.drawable.ic_car_tab_msg)
        }
    }


    /**
     * The control code chooses the path. "blueSimpleNavi" goes to route navigation,
     * "blueSimpleNaviV2" starts a fixed screen-connect mode, and "screen" reads the QR info to
     * pick a connect mode.
     */
    override fun getScreenWifiResult(screenWifiBean: ScreenWifiBean?, type: String) {
        //直接导航联屏
        if (type == "blueSimpleNavi") {
            goBlueSimpleNavi()
            return
        }
        if (type == "blueSimpleNaviV2") {

            ScreenConnectUtils.setNextToDestroy()
            ScreenConnectUtils.goScreenConnect(
                requireActivity(),
                ScreenConnectWay.EasyConnect_1,
                easyConnect,
                roleServiceLauncher,
                batteryLauncher,
                mBluetoothOperate,
                "",
                isFinish = false
            )
            return
        }

        // The traffic-light option is turned on before any QR-based connect starts.
        AMapNavi.getInstance(requireContext()).setIsOpenTrafficLight("TLTRUE")


        //有wifi地址数据，代表支持联屏
        if (screenWifiBean != null && !screenWifiBean.qrCodeInfo.isNullOrEmpty()) {

            //                保存得到的数据
            easyConnect.setConnectMotorId(mCurMotor!!.id)

            // The QR info decides the connect mode; an unknown mode falls back to
            // `projectionScreen`, which uses the QR stored for this vehicle or starts a scan.
            ScreenConnectUtils.setNextToDestroy()
            val connectWay = ScreenConnectUtils.scanResult(screenWifiBean.qrCodeInfo!!)
            if (connectWay == ScreenConnectWay.UnKnow) {
                projectionScreen()
            } else {
                ScreenConnectUtils.goScreenConnect(
                    requireActivity(),
                    connectWay,
                    easyConnect,
                    roleServiceLauncher,
                    batteryLauncher,
                    mBluetoothOperate,
                    "",
                    isFinish = false
                )
            }

        } else {
            /**
             * 不支持联屏
             */
            projectionScreen()
        }
    }

    /**
     * Replaces the whole service grid.
     */
    override fun getMotorServiceControlResult(result: MutableList<CarServiceControlBean>) {

        mServiceControlAdapter.setList(result)
    }


    /**
     * Runs only while Bluetooth is connected and the list is not empty. The server is told about
     * the deletion only after the device confirms it; `onConnectResult` requests the pending list
     * again on the next connection.
     */
    override fun getPendingDeleteMacsResult(result: MutableList<String>) {
        if (mBluetoothOperate != null && mBluetoothOperate!!.isConnected && result.isNotEmpty()) {
            mBluetoothOperate!!.deleteFamilyBlueKey(result) { b ->
                if (b) {
                    mViewModel?.confirmDeleteMac(
                        mCurMotor!!.id,
                        result
                    )
                }
            }


        }
    }

    /**
     * Schedules one fetch after 5000 ms on a new `Timer` thread, and only for TBox or Bluetooth
     * vehicles. The task clears the field when it fires, so the ON_RESUME check sees nothing
     * pending. The status callbacks then schedule the next one, which gives a fetch about every
     * five seconds.
     */
    private fun startMotorTask() {
        if (mCurMotor != null && (mCurMotor!!.hasTBox || mCurMotor!!.isBlueTooth)) {
            mRefreshMotorTask = object : TimerTask() {
                override fun run() {
                    if (mCurMotor != null) {
                        mViewModel?.getMotorStatus(requireContext(), mCurMotor!!)
                        mRefreshMotorTask = null
                    }
                }
            }

            Timer().schedule(mRefreshMotorTask!!, 5000L)
        }
    }

    /**
     * Cancels the pending fetch and clears the field so the next `startMotorTask` or resume can
     * start a fresh chain.
     */
    private fun cancelMotorTask() {
        mRefreshMotorTask?.cancel()
        mRefreshMotorTask = null
    }


    /**
     * 连接蓝牙
     */
    private fun scanBle() {
        // `isCanConnectBle` has already checked that the Bluetooth name and key are non-empty, so
        // the `!!` reads hold.
        if (isCanConnectBle()) {
            initBluetoothOperate()
            mBluetoothOperate!!
                .scanBle(
                    requireActivity(),
                    mCurMotor!!.bleName!!,
                    mCurMotor!!.presetKey!!
                )
        }
    }


    /**
     * The shared Bluetooth instance is attached once per fragment, and the fragment registers for
     * both connection and operation callbacks under its class name.
     */
    private fun initBluetoothOperate() {
        if (mBluetoothOperate == null) {
            mBluetoothOperate = BluetoothOperate.mInstance
            mBluetoothOperate!!
                .addBlueConnectListener(CarMainFragment::class.java.name, this)

            mBluetoothOperate!!.addBlueOperateListener(CarMainFragment::class.java.name, this)

        }
    }

    /**
     * Runs after every connect result. It forwards each kind of Bluetooth data to the view model,
     * tagged with the current vehicle id, so the id is read when the data arrives, not when the
     * forwarding is set up. Defend changes update the view only for pure Bluetooth vehicles.
     */
    private fun setOnlyBleMotor() {

        BluetoothDataUtils.mInstance.setOilSimpleStatusListener {
            mViewModel?.updateMotorSimpleStatus(mCurMotor!!.id, it)
        }

        BluetoothDataUtils.mInstance.setEleSimpleStatusListener { decrypt, _, _ ->
            mViewModel?.updateMotorSimpleStatus(mCurMotor!!.id, decrypt)
        }


        BluetoothDataUtils.mInstance.addParameterSetAllListener(
            CarMainFragment::class.java.name,
            object : BluetoothDataUtils.ParameterSetAllListener {
                override fun onParameterSetAllListener(setAll: ParameterSetAll) {
                    mViewModel?.updateMotorAllSet(mCurMotor!!.id, setAll.orgData)
                }
            })

        BluetoothDataUtils.mInstance.setTirePressureListener {
            mViewModel?.uploadTirePressure(mCurMotor!!.id, it)
        }

        BluetoothDataUtils.mInstance.setSummaryItineraryListener {
            mViewModel?.uploadTrack(mCurMotor!!.id, it)
        }

        BluetoothDataUtils.mInstance.setDefendStatusChangeListener(object :
            BluetoothDataUtils.BlueDefendStatusListener {
            override fun onDefendStatusChange(isDefendOpen: Boolean) {
                if (mCurMotor != null && mCurMotor!!.isBlueTooth) {
                    setDefendView(if (isDefendOpen) 1 else 0)
                }
            }
        })

        BluetoothDataUtils.mInstance.setHistoryReportListener(object :
            BluetoothDataUtils.HistoryReportListener {
            override fun onReceiveHistoryReport(decrypt: String) {
                mViewModel?.uploadTrackBatch(mCurMotor!!.id, decrypt)

            }
        })

        BluetoothDataUtils.mInstance.setOtaVersionListener(object :
            BluetoothDataUtils.OtaVersionListener {
            override fun onReceiveOtaVersion(decrypt: String) {
                mViewModel?.uploadOtaVersion(mCurMotor!!.id, decrypt)
            }
        })


    }

    /**
     * Uses the same class-name key as the parameter listener registered in `setOnlyBleMotor`.
     */
    private fun removeOnlyBleMotorListener() {
        BluetoothDataUtils.mInstance
            .removeOnlyBleMotorListener(CarMainFragment::class.java.name)
    }

    /**
     * A Bluetooth scan needs the Bluetooth permission and GPS. Without the permission, it is
     * requested first; with GPS off, the dialog is shown; otherwise the scan starts and a location
     * is fetched if none is stored.
     */
    private fun connectMotorBlue() {

        if (XXPermissionUtils.isBlueGranted(requireContext())) {

            //判断位置信息是否开启
            if (!LocationUtils.isGpsEnabled()) {
                showDialog()
            } else {
                scanBle()
                if (mLocationPoint == null) {
                    mViewModel?.getLocation(requireContext())
                }
            }

        } else {
            XXPermissionUtils.getBluePermission(requireContext()) {
                if (it) {
                    if (!LocationUtils.isGpsEnabled()) {
                        showDialog()
                    } else {
                        scanBle()
                        if (mLocationPoint == null) {
                            mViewModel?.getLocation(requireContext())
                        }
                    }
                }
            }
        }
    }


    /**
     * 设置绘制普通控制按钮
     */
    private fun addNormalControl(normal: MutableList<ControlType>) {
        // The column count follows the item count up to four: 1 → 1, 2 → 2, 3 → 3, and 4 or more →
        // 4. An empty list clears the adapter and hides the section.
        if (normal.isNotEmpty()) {
            mViewBinding.llEleNormal.visibility = View.VISIBLE


            val spanCount =
                if (normal.size < 4) {
                    if (normal.size == 3 || normal.size == 2) {
                        normal.size

                    } else {
                        1
                    }
                } else {
                    4
                }

            mViewBinding.recyclerEleNormal.layoutManager =
                GridLayoutManager(requireContext(), spanCount)


            mNormalControlAdapter.setList(normal)
        } else {

            mNormalControlAdapter.setList(mutableListOf())
            mViewBinding.llEleNormal.visibility = View.GONE

        }
    }

    /**
     * An expired service only shows its dialog here and the action still goes ahead; the OTA check
     * is what can stop it. The analytics key is built from the control code.
     */
    private fun normalControlClick(controlType: ControlType) {
        checkServiceExpire(controlType)
        if (checkOtaStatus(controlType)) {
            GsManagerUtils.postEvent("vehicle_tab_${controlType.motorTypeEquipCode}_click")
            when (controlType.motorTypeEquipCode) {
                "findCar" -> searchMotor()
                "openFuelTank" -> openFuelTank()
                "cushion" -> openSeat()
                "preventionOfBurglary" -> openGuardAgainst()
                "navigator" -> DialogUtils.showBottomNav(requireActivity(), null, "")
                "screen", "blueSimpleNaviV2" -> if (mCurMotor != null) {
                    mViewModel?.getScreenInfo(requireContext(), mCurMotor!!.id, controlType.motorTypeEquipCode)
                }
                "blueSimpleNavi" -> if (mCurMotor != null) {
                    // Network-only boxes cannot use this kind of navigation, so they get a toast
                    // and nothing else.
                    if (mCurMotor!!.isOnlyNetBox) {
                        ToastUtils.show("当前车辆不支持该功能")
                        return
                    }

                    mViewModel?.getScreenInfo(requireContext(), mCurMotor!!.id, controlType.motorTypeEquipCode)
                }
                "lockNet" -> lockNet()
                "motorSetEle" -> highControlClick(controlType)
                "openTailPackage" -> openTailPackage()
            }
        }
    }

    /**
      * 判断车辆是否到期
      */
    private fun checkServiceExpire(controlType: ControlType) {
        // Shows the expiry dialog only for restricted controls on a vehicle whose service has
        // expired.
        mCurMotor?.apply {
            if (isServiceExpire && controlType.isRestrictions) {
                requireActivity().let {
                    DialogUtils.showServiceExpire(it, id)
                }
            }
        }
    }

    /**
      * 判断车辆OTA状态
      *
      * @return true可以进行操作 false不进行操作
      */
    private fun checkOtaStatus(controlType: ControlType): Boolean {
        // False with no vehicle, and false during an upgrade unless the control allows use during
        // OTA. A vehicle with no status yet passes.
        mCurMotor ?: return false
        mCurMotor?.status?.apply {
            if (upgradingTask != null && !controlType.isCanUseWithOta) {
                return false
            }
        }
        return true
    }


    /**
     * Electric grid taps take the same path as any normal control.
     */
    private fun eleNormalControlClick(controlType: ControlType) {
        normalControlClick(controlType)
    }


    /**
     * The QR saved for this vehicle id decides the route: none opens the scanner, and a saved one
     * is parsed into a connect mode and used directly.
     */
    private fun projectionScreen() {
        val screenQr = MMKVDataUtils.getScreenQr(mCurMotor!!.id)
        LogUtils.d("投屏方式：id=${mCurMotor!!.id},$screenQr")
        easyConnect.setConnectMotorId(mCurMotor!!.id)
        ScreenConnectUtils.setNextToDestroy()
        if (screenQr.isNullOrEmpty()) {
            ScreenConnectUtils.startScan(requireActivity(), mCurMotor!!.id)
        } else {
            val scanResult = ScreenConnectUtils.scanResult(screenQr)
            ScreenConnectUtils.goScreenConnect(requireActivity(), scanResult,
                easyConnect, roleServiceLauncher, batteryLauncher, mBluetoothOperate, "", false)

        }
    }


    /**
     * Route navigation needs a live Bluetooth link; without one the connect dialog opens instead.
     */
    private fun goBlueSimpleNavi() {
        if (isBlueConnect) {
            startActivity(Intent(requireContext(), RouteActivity::class.java))
        } else {
            startBlueConnectActivity()
        }
    }

    /**
     * Fuel value 1 goes to `goOil`, and every other value goes to `goElectricity`; `goOil` picks
     * its page again by `MotorFuelType.Oil.type`.
     */
    private fun goOilElectricity() {
        if (mCurMotor == null) return
        if (mCurMotor?.fuel == 1) {
            goOil()
        } else {
            goElectricity()
        }
    }

    /**
     * Nothing opens until a status with `realTimeInfo` has arrived. The oil page receives the
     * current oil percentage and the vehicle id in its query.
     */
    private fun goOil() {
        mCurMotor?.status?.apply {
            realTimeInfo?.apply {
                if (mCurMotor?.fuel == MotorFuelType.Oil.type) {
                    ComWebActivity.start(
                        requireContext(),
                        H5Config.motor_Oil + "oilNum=$oilPercent&carId=${mCurMotor?.id ?: null}"
                    )
                } else {
                    ComWebActivity.start(
                        requireContext(),
                        H5Config.motor_Electric + "carId=${mCurMotor?.id ?: null}"
                    )
                }
            }
        }
    }

    /**
     * Like `goOil`, it does nothing until the status has real-time info.
     */
    private fun goElectricity() {
        mCurMotor?.status?.apply {
            realTimeInfo?.apply {
                ComWebActivity.start(
                    requireContext(),
                    H5Config.motor_Electric + "carId=${mCurMotor?.id ?: null}"
                )
            }
        }
    }


    /** 防盗 */
    private fun openGuardAgainst() {
        // Bluetooth vehicles need a live connection and send the opposite of `isOpenGuardAgainst`,
        // which `onMotorStatusUpdate` keeps current. On success the new state is saved and the
        // item flipped. Network vehicles pass the current defend status to `setProtect`; its
        // result comes back through `setProtectResult`, and a missing status sends nothing.
        mCurMotor?.apply {
            if (isBlueTooth) {
                if (!isBlueConnect) {
                    ToastUtils.show("请先连接蓝牙")
                    return
                } else {
                    mCurControlType = BleControlType.Defend
                }
                mBluetoothOperate?.sendDefendControl(!isOpenGuardAgainst) { success: Boolean ->
                    if (success) {
                        ToastUtils.show("设置成功")
                        mViewModel?.saveDefendInfo(mCurMotor!!.id, !isOpenGuardAgainst)
                        setDefendView(if (isOpenGuardAgainst) 0 else 1)
                    } else {
                        ToastUtils.show("设置失败")
                    }
                }
            } else {
                status?.apply {
                    realTimeInfo?.apply {
                        if (defendStatus != null) {
                            mViewModel?.setProtect(
                                requireContext(),
                                mCurMotor!!.id, defendStatus!!, mCurMotor!!.isOilMotor
                            )
                        }
                    }
                }
            }
        }
    }

    /** 寻车 */
    private fun searchMotor() {
        // A live Bluetooth link is used for any vehicle. A pure Bluetooth vehicle without one gets
        // a toast; any other vehicle falls back to the network command.
        if (mCurMotor == null) return
        if (isBlueConnect) {
            mCurControlType = BleControlType.FindCar
            mBluetoothOperate?.sendControl(BleControlType.FindCar)
        } else {
            if (mCurMotor?.isBlueTooth == true) {
                ToastUtils.show("请先连接蓝牙")
            } else {
                mViewModel?.findCar(requireContext(), mCurMotor!!.id, mCurMotor!!.isOilMotor)
            }
        }
    }

    /** 座垫 */
    private fun openSeat() {
        // Reached from `normalControlClick` only after `checkOtaStatus` has confirmed a vehicle,
        // so `mCurMotor!!` holds on the network path.
        if (isBlueConnect) {
            mCurControlType = BleControlType.Seat
            mBluetoothOperate?.sendControl(BleControlType.Seat)
        } else {
            if (mCurMotor!!.isBlueTooth) {
                ToastUtils.show("请先连接蓝牙")
            } else {
                mViewModel?.sendOpenSeat(requireContext(), mCurMotor!!.id, mCurMotor!!.isOilMotor)
            }
        }
    }

    /** 油箱 */
    private fun openFuelTank() {
        // Same Bluetooth-first order as the seat: the network fallback sends the fuel-tank command
        // type.
        if (isBlueConnect) {
            mCurControlType = BleControlType.FuelTank
            mBluetoothOperate?.sendControl(BleControlType.FuelTank)
        } else {
            if (mCurMotor!!.isBlueTooth) {
                ToastUtils.show("请先连接蓝牙")
            } else {
                mViewModel?.changeMotorCommSetNet(requireContext(), mCurMotor!!.id,
                    BleControlType.FuelTank, mCurMotor!!.isOilMotor)
            }
        }
    }

    /** 尾箱 */
    private fun openTailPackage() {
        // Same order again, with the tail-package command type.
        if (isBlueConnect) {
            mCurControlType = BleControlType.TailPackage
            mBluetoothOperate?.sendControl(BleControlType.TailPackage)
        } else {
            if (mCurMotor!!.isBlueTooth) {
                ToastUtils.show("请先连接蓝牙")
            } else {
                mViewModel?.changeMotorCommSetNet(requireContext(), mCurMotor!!.id,
                    BleControlType.TailPackage, mCurMotor!!.isOilMotor)
            }
        }
    }

    /**
     * While scanning, the icon shows disconnected and taps do nothing, so a second connect cannot
     * start.
     */
    override fun onScanStarted() {
        if (mViewBinding.imageBleStatus != null) {
            // 扫描中
            mViewBinding.imageBleStatus.setImageResource(R.drawable.ic_blue_disconnect)
            mViewBinding.imageBleStatus.setOnClickListener {

            }
        }
    }

    /**
     * Skipped once the fragment is detached. A successful scan leaves taps disabled while the
     * connection follows; a failed one lets a tap open the connect dialog again.
     */
    override fun onScanResult(isScanSuccess: Boolean) {
        if (activity == null || mViewBinding.imageBleStatus == null) {
            return
        }
        if (isScanSuccess) {
            mViewBinding.imageBleStatus.setImageResource(R.drawable.ic_blue_disconnect)
            mViewBinding.imageBleStatus.setOnClickListener {

            }
        } else {
            mViewBinding.imageBleStatus.setImageResource(R.drawable.ic_blue_disconnect)
            mViewBinding.imageBleStatus.setOnClickListener {
                startBlueConnectActivity()
            }
        }
    }



    /**
     * 开始连接蓝牙回调
     */
    override fun onStartConnect() {
        // While connecting, taps on the icon do nothing.
        if (mViewBinding.imageBleStatus != null) {
            mViewBinding.imageBleStatus.setImageResource(R.drawable.ic_blue_disconnect)
            mViewBinding.imageBleStatus.setOnClickListener {
            }
        }
    }

    /**
     * Updates the connection flag and icon, then registers the data listeners, on success or
     * failure.
     */
    override fun onConnectResult(isConnect: Boolean) {
        changeBlueConnectStatus(isConnect)
        setOnlyBleMotor()
        if (isConnect) {
            mCurMotor?.run {
                if (isBlueTooth()) {
                    // After a successful connection, pure Bluetooth vehicles fetch the pending key
                    // deletions 2000 ms later on the main dispatcher.
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(2000.milliseconds)
                        mViewModel?.getPendingDeleteMacs(mCurMotor!!.id)
                    }
                }
            }
        }
    }

    /**
     * 更新蓝牙连接状态图标
     *
     * @param isConnect 是否连接成功
     */
    private fun changeBlueConnectStatus(isConnect: Boolean) {
        // Returns before the flag is touched if the fragment has no activity, so `isBlueConnect`
        // changes only while attached. Connected disables taps on the icon; disconnected lets a
        // tap start the connect dialog.
        if (activity == null) {
            return
        }
        isBlueConnect = isConnect
        if (mViewBinding.imageBleStatus == null) {
            return
        }
        if (isConnect) {
            mViewBinding.imageBleStatus.setImageResource(R.drawable.ic_blue_connect)
            mViewBinding.imageBleStatus.setOnClickListener {

            }
        } else {
            mViewBinding.imageBleStatus.setImageResource(R.drawable.ic_blue_disconnect)
            mViewBinding.imageBleStatus.setOnClickListener {
                startBlueConnectActivity()
            }
        }
    }

    /**
     * Routes a command acknowledgement by the type recorded when it was sent. Defend, null and any
     * other type are ignored here, because the defend command handles its result in its own
     * callback.
     */
    override fun dispatchControlResult(isSuccess: Boolean) {
        when (mCurControlType) {
            BleControlType.LockON -> dispatchLockMsgResult(isSuccess)
            BleControlType.LockOFF -> dispatchUnLockMsgResult(isSuccess)
            BleControlType.Seat -> openSeatResult(isSuccess)
            BleControlType.TailPackage -> openTailPackageResult(isSuccess)
            BleControlType.FuelTank -> openFuelTankResult(isSuccess)
            BleControlType.FindCar -> findMotorResult(isSuccess)
            else -> Unit
        }
    }

    /**
     * Sets both the lock item and the refresh header colour from one ACC value.
     */
    private fun setAccState(isAccOn: Boolean) {
        setLockNetStatus(isAccOn)
        if (isAccOn) {
            mViewBinding.fgCarMainRefreshHeader.setPrimaryColor(
                ContextCompat.getColor(requireContext(), R.color.car_refresh_online)
            )
        } else {
            mViewBinding.fgCarMainRefreshHeader.setPrimaryColor(
                ContextCompat.getColor(requireContext(), R.color.car_refresh_offline)
            )
        }
    }

    /**
     * 开锁成功
     */
    private fun unLockSuccess(isAccOn: Boolean) {
        // Clears the pending command and the countdown, then applies the ACC state that was
        // reached.
        mCurControlType = null
        cancelCountDown()
        setAccState(isAccOn)
    }

    /**
     * 锁电失败
     *
     */
    private fun lockFailure() {
        // A failed lock means the vehicle is still powered, so the lock item is put back to ACC
        // on.
        mCurControlType = null
        cancelCountDown()
        setAccState(true)
        ToastUtils.show("上锁失败")
    }

    /**
     * 上锁结果
     */
    private fun lockResult(lockStatus: String?, isAccOn: Boolean) {
        // A lock status of "03" also shows the notice dialog that the lock was only partly carried
        // out.
        mCurControlType = null
        cancelCountDown()
        setAccState(isAccOn)
        if (lockStatus == "03") {
            showLockFailure()
        }
    }

    /**
     * Status arriving with no pending command overrides the lock item and ends any countdown.
     */
    private fun syncLockState(accStatus: Boolean) {
        cancelCountDown()
        setAccState(accStatus)
    }

    /**
     * 车辆状态更新
     *
     * @param motorStatus 车辆状态
     */
    override fun onMotorStatusUpdate(motorStatus: MotorStatusBean) {
        // Bluetooth status reading. The defend flag is updated from every reading. For a pending
        // unlock, an electric vehicle with lock type 4 waits for lock-off, or reports a lock
        // result if it reads lock-on; other electric lock types settle on the first reading;
        // non-electric vehicles settle only once ACC is on, or the countdown expires first.
        isOpenGuardAgainst = motorStatus.isDefendOn()
        when (mCurControlType) {
            BleControlType.LockOFF -> {
                if (mCurMotor?.fuel == MotorFuelType.Electric.type) {
                    if (mLockType == 4) {
                        if (motorStatus.isLockOff()) {
                            unLockSuccess(isAccOn = true)
                        } else if (motorStatus.isLockOn()) {
                            lockResult(motorStatus.lockStatus, motorStatus.isAccOn())
                        }
                    } else {
                        if (motorStatus.isLockOff()) {
                            unLockSuccess(isAccOn = true)
                        } else {
                            unLockSuccess(isAccOn = false)
                        }
                    }
                } else {
                    if (motorStatus.isAccOn()) {
                        unLockSuccess(motorStatus.isAccOn())
                    }
                }
            }

            BleControlType.LockON -> {
                // A pending lock settles only when ACC reads off; until then the countdown keeps
                // running.
                if (motorStatus.isAccOff()) {
                    lockResult(
                        lockStatus = motorStatus.lockStatus,
                        isAccOn = motorStatus.isAccOn()
                    )
                }
            }

            else -> {
                syncLockState(motorStatus.isAccOn())
            }
        }
    }

    /**
     * 上锁控制回调
     */
    private fun dispatchLockMsgResult(isSuccess: Boolean) {
        // A rejected lock command rolls the state back. For an accepted one, only lock type 4
        // starts a countdown, since for the others the next status reading settles it.
        if (!isSuccess) {
            lockFailure()
        } else {
            if (mLockType == 4) {
                startCountDown(true)
            }
            startLockNetAnim(false)
        }
    }

    /**
     * 开锁控制回调
     */
    private fun dispatchUnLockMsgResult(isSuccess: Boolean) {
        // A rejected unlock clears the pending type with a toast. An accepted one starts the
        // unlock countdown and the animation, and `onMotorStatusUpdate` settles them.
        if (!isSuccess) {
            mCurControlType = null
            ToastUtils.showShort("开锁失败")
        } else {
            startCountDown(false)
            startLockNetAnim(true)
        }
    }

    /**
     * 寻车指令回调
     *
     */
    private fun findMotorResult(isSuccess: Boolean) {
        // The pending type is cleared before the null check, so a result arriving after the
        // vehicle was cleared still ends the command.
        mCurControlType = null
        if (mCurMotor == null) {
            return
        }
        if (isSuccess) {
            // 播放寻车动画
            DialogUtils.showControlMotorAminDialog(requireContext(), "anim_ele_findcar.json")
        } else {
            ToastUtils.showShort("寻车失败")
        }

        LogUtils.d("寻车结果：$isSuccess")
    }

    // 打开座桶
    private fun openSeatResult(isSuccess: Boolean) {
        // Checking `context` first keeps `requireContext` from throwing when the result arrives
        // after detach. The view model reports the outcome.
        mCurControlType = null
        if (context == null || mCurMotor == null) {
            return
        }
        mViewModel?.openSeatResult(requireContext(), isSuccess, mCurMotor!!.isOilMotor())
    }

    // 打开尾包
    private fun openTailPackageResult(isSuccess: Boolean) {
        // Same guard as the seat result, for the tail package.
        mCurControlType = null
        if (context == null || mCurMotor == null) {
            return
        }
        mViewModel?.openTailPackage(requireContext(), isSuccess, mCurMotor!!.isOilMotor())
    }

    private fun openFuelTankResult(isSuccess: Boolean) {
        // Same guard as the seat result, for the fuel tank.
        mCurControlType = null
        if (context == null || mCurMotor == null) {
            return
        }
        mViewModel?.openFuelTank(requireContext(), isSuccess, mCurMotor!!.isOilMotor())
    }

    /**
     * Over Bluetooth, recorded ACC "1" sends lock and anything else sends unlock, with the tip
     * shown unless the lock type is 3; `dispatchLockMsgResult` starts the countdown. Over the
     * network, it needs a real-time ACC value. For example, "0" sends power-on = true, and
     * `sendPowerControlResult(true)` then starts the unlock countdown.
     */
    private fun lockNet() {
        mCurMotor?.run {

            if (isBlueConnect) {
                mCurControlType = if (orgAccNetStatus == "1") {
                    mBluetoothOperate?.sendControl(BleControlType.LockON)
                    BleControlType.LockON
                } else {
                    mBluetoothOperate?.sendControl(BleControlType.LockOFF)
                    mViewBinding.fgCarMainLockTip.visibility = if (mLockType == 3) View.INVISIBLE else View.VISIBLE
                    BleControlType.LockOFF
                }
                return
            } else if (isBlueTooth()) {
                ToastUtils.show("请先连接蓝牙")
                return
            }

            // 禁止锁电时不进行锁电操作
            if (isForbidLockNet) {
                return
            }

            val accOn = status?.realTimeInfo?.isAccOn
            if (accOn != null) {
                mViewModel?.sendPowerControl(mCurMotor!!.id, orgAccNetStatus == "0")
            }
        }
    }

    /**
     * Unlike the normal grid, an expired service blocks the action here. Network-only boxes reject
     * codes ending in "Blue" and "blueKey". The OTA check runs last. Even the recorder screens
     * open only when the control has a jump link.
     */
    private fun highControlClick(controlType: ControlType) {
        GsManagerUtils.postEvent("vehicle_tab_" + controlType.motorTypeEquipCode + "_click")
        mCurMotor?.run {
            if (isServiceExpire() && controlType.isRestrictions) {
                DialogUtils.showServiceExpire(requireActivity(), mCurMotor!!.id)
                return
            }

            if (isOnlyNetBox() && (controlType.motorTypeEquipCode.endsWith("Blue")
                || controlType.motorTypeEquipCode == "blueKey")) {
                ToastUtils.show("当前车辆不支持该功能")
                return
            }

            // 设备是否在ota中
            if (!checkOtaStatus(controlType)) {
                return
            }
            val jumpLink = controlType.jumpLink
            if (!jumpLink.isNullOrEmpty()) {
                // `carId` is joined with the right separator: "a/b" becomes "a/b?carId=7", "a?x=1"
                // becomes "a?x=1&carId=7", and "a?" becomes "a?carId=7".
                val url = StringBuffer(jumpLink)
                if (jumpLink.contains("?")) {
                    if (!jumpLink.endsWith("?")) {
                        url.append("&")
                    }
                } else {
                    url.append("?")
                }
                url.append("carId=${mCurMotor?.id}")
                when (controlType.motorTypeEquipCode) {
                    "bsDrivingRecordsEle", "bsDrivingRecords" -> {
                        startActivity(Intent(requireContext(), MainTabActivity::class.java))
                    }
                    "zyDrivingRecords" -> {
                        // 跳转到行车记录页面
                        val intent = Intent(requireContext(), RecorderActivity::class.java)
                        intent.putExtra("themeColor", if (isDarkTheme) "dark" else "light")
                        startActivity(intent)
                    }
                    "electronicFence" -> {
                        // 电子围栏需要带imei字段
                        url.append("&imei=${mCurMotor!!.imei}")
                        WebUtils.schemeSkip(requireContext(), url.toString())
                    }
                    else -> {
                        WebUtils.schemeSkip(requireContext(), url.toString())
                    }
                }
            }
        }
    }

    /**
     * Uses the last `preventionOfBurglary` item and rebinds it only when the value changes;
     * callers pass 1 for on and 0 for off.
     */
    private fun setDefendView(defendStatus: Int) {
        var pos = -1
        if (mCurMotor != null && mNormalControlAdapter.data.isNotEmpty()) {
            for (index in mNormalControlAdapter.data.indices) {
                val controlType = mNormalControlAdapter.data[index] as ControlType
                if (controlType.motorTypeEquipCode == "preventionOfBurglary") {
                    pos = index
                }
            }
            if (pos >= 0 && defendStatus != (mNormalControlAdapter.data[pos] as ControlType).controlStatus) {
                (mNormalControlAdapter.data[pos] as ControlType).controlStatus = defendStatus
                mNormalControlAdapter.notifyItemChanged(pos)
            }
        }
    }

    /**
     * Records ACC as "1" or "0", which `lockNet` and `getMotorStatusSuccess` compare against. The
     * lock item is set to 1 or 0 only if it is not already open or closed, so matching polls cause
     * no rebinding.
     */
    private fun setLockNetStatus(accStatus: Boolean) {
        if (mCurMotor == null) return
        orgAccNetStatus = if (accStatus) {
            "1"
        } else {
            "0"
        }
        var pos = -1
        if (mNormalControlAdapter.data.isNotEmpty()) {
            for (index in mNormalControlAdapter.data.indices) {
                val controlType = mNormalControlAdapter.data[index] as ControlType
                if (controlType.motorTypeEquipCode == "lockNet") {
                    pos = index
                }
            }
            if (pos >= 0) {
                val type = mNormalControlAdapter.data[pos] as ControlType
                if (accStatus) {
                    if (!type.isOpen()) {
                        (mNormalControlAdapter.data[pos] as ControlType).controlStatus = 1
                        mNormalControlAdapter.notifyItemChanged(pos)
                    }
                } else {
                    if (!type.isClose()) {
                        (mNormalControlAdapter.data[pos] as ControlType).controlStatus = 0
                        mNormalControlAdapter.notifyItemChanged(pos)
                    }
                }
            }
        }


    }


    /**
     * 启动平移动画
     */
    private fun startMotorInAnim() {
        // Slides the vehicle block in from the right, slowing down as it arrives.
        val animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.motor_slide_in_right)
        animation.interpolator = DecelerateInterpolator()
        mViewBinding.fgCarMainMotorRl.startAnimation(animation)
    }


    /**
     * Only one countdown can run; a call while one is active is ignored. With `mLockTime` 30 it
     * runs 30000 ms, and the ticks do nothing. When it ends, a lock countdown puts the item back
     * to ACC on with a retry toast, and an unlock countdown puts it back to off and hides the tip.
     */
    private fun startCountDown(isLockCountDown: Boolean) {

        if (countDownTimer != null) return
        countDownTimer =
            object : CountDownTimer(mLockTime * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    mCurControlType = null
                    LogUtils.d("锁控倒计时结束：$isLockCountDown")
                    // `cancelCountDown` is called first so that the field is null again and the
                    // next command can start a new timer.
                    cancelCountDown()
                    setLockNetStatus(isLockCountDown)
                    if (isLockCountDown) {
                        ToastUtils.showShort("上锁失败，请重试")
                    } else {
                        mViewBinding.fgCarMainLockTip.visibility = View.INVISIBLE
                    }

                }

            }.start()
    }

    /**
     * Hides the lock tip together with the timer, so the tip never outlasts the countdown.
     */
    private fun cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            mViewBinding.fgCarMainLockTip.visibility = View.INVISIBLE
            countDownTimer = null
        }
    }

    /**
     * Static explanation of the range figure; the close callback does nothing.
     */
    private fun showEnduranceDialog() {
        DialogUtils.showNoticeTipDialog(requireActivity(),
            "什么是续航里程？",
            "此处公里数展示为续航里程，里程数值仅供参考",
            "",
            R.drawable.ic_dialog_question,
            "知道了",
            "") {
        }
    }

    /**
     * Shown when the lock status is "03": the lock result is reported as only a power cut.
     */
    private fun showLockFailure() {
        DialogUtils.showNoticeTipDialog(requireActivity(),
            "锁车成功",
            "由于您的龙头锁位置摆放不正确，本次锁车操作仅帮您的车辆执行断电操作",
            "",
            R.drawable.ic_sound_failure,
            "确定",
            "") {
        }
    }

    /**
     * Agreeing opens the GPS settings through `openGpsLauncher`, whose callback retries the scan.
     */
    private fun showDialog() {
        DialogUtils.noticeUserDialog(
            requireActivity(),
            "搜索附近蓝牙，需要打开GPS和当前定位信息，建议前往应用设置页打开"
        ) { status ->
            if (status) {
                LocationUtils.openGpsSettingsLauncher(openGpsLauncher)
            }
        }
    }

    //接收原生事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getH5Event(event: H5Event) {
        // EventBus delivers these on the main thread. "refreshMotor" reloads the list, and the
        // current vehicle is kept if it is still in it. "refreshMotorImage" needs a `pic` value
        // and a current vehicle. Other types are ignored.
        when (event.type) {
            "refreshMotor" -> {
                mViewModel?.getMotorList()
            }
            "refreshMotorImage" -> {
                if (null != event.param && null != event.param!!["pic"] && mCurMotor != null) {

                    mCurMotor!!.pic = event.param!!["pic"]!!

                    ImageLoader.load(
                        HttpConstance.getImgUrl(mCurMotor!!.pic),
                        mViewBinding.fgCarMainMotorImage,
                        requireContext(),
                        R.drawable.ic_motor_place,
                        R.drawable.ic_motor_place
                    )
                }

            }
            else -> {

            }
        }
    }

    /**
     * 显示电车显示对话框
     */
    private fun showMotorDialog() {
        // Opens only when there are vehicles. -2 and -1 open the add-bicycle and add-vehicle
        // pages; any other value is the chosen index, passed with `isFromRefresh` false so no
        // automatic Bluetooth connect happens.
        if (mMotorList.size > 0) {
            DialogUtils.showChooseMotorDialog(
                requireActivity(),
                mMotorList,
                mCurIndex
            ) { type ->
                when (type) {
                    -2 -> {
                        //添加自行车
                        addMotorLauncher.launch(
                            WebUtils.getSkipIntent(
                                "qjmotor://motorcycle/comWebview?url=${H5Config.bicycle_Add}"
                            )
                        )
                    }
                    -1 -> {
                        //添加电车
                        addMotorLauncher.launch(
                            WebUtils.getSkipIntent(
                                "qjmotor://motorcycle/comWebview?url=${H5Config.motor_Add}"
                            )
                        )
                    }
                    else -> {
                        chooseMotor(type, false)
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the vehicle has a Bluetooth name and key; the dialog's completion
     * callback is empty.
     */
    private fun startBlueConnectActivity() {
        if (isCanConnectBle()) {
            DialogUtils.showBleConnectDialog(
                requireActivity(),
                mCurMotor!!.bleName!!,
                mCurMotor!!.presetKey!!,
                requestLocationLauncher,
                true
            ) {
            }
        }
    }

    /**
     * True only when a vehicle is current and both its Bluetooth name and preset key are
     * non-empty.
     */
    private fun isCanConnectBle(): Boolean {
        if (mCurMotor != null && !mCurMotor!!.bleName.isNullOrEmpty() && !mCurMotor!!.presetKey.isNullOrEmpty()
        ) {
            return true
        }
        return false
    }

    /**
     * Reapplies the transparent status bar each time the fragment resumes, with dark text only on
     * a light theme, and releases the screen-connect helper.
     */
    override fun onResume() {
        super.onResume()
        val bar = ImmersionBar.with(this, false)
        bar.transparentStatusBar()
        bar.statusBarDarkFont(!isDarkTheme())
        bar.statusBarView(mViewBinding.fgCarMainBar)
        bar.init()
        bar.init()

        ScreenConnectUtils.onRelease()


    }

    /**
     * Scrolls back to the top smoothly.
     */
    fun scrollTop() {
        mViewBinding.fgCarMainScroll.smoothScrollTo(0, 0)
    }

    /**
     * Stops the countdown, the Bluetooth operations and the poll before the superclass destroy, so
     * none of them fire into a destroyed fragment.
     */
    override fun onDestroy() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
        if (mBluetoothOperate != null) {
            mBluetoothOperate?.onDestroy()
        }
        cancelMotorTask()
        ScreenConnectUtils.onDestroy()
        super.onDestroy()
    }


    /**
     * Replaces any previous listener; only one is kept.
     */
    fun setOnMotorChooseListener(motorChooseListener: OnMotorChooseListener) {
        mOnMotorChooseListener = motorChooseListener
    }

    /**
     * Replaces any previous listener; only one is kept.
     */
    fun setChooseChannelListener(listener: OnChooseChannelListener) {
        mChannelChooseListener = listener
    }

    override fun getRefreshId(): Long {
        return 2L
    }

    override fun onBlueErrLog(errMeg: String) {

    }

    override fun onScanning(bleDevice: BleDevice) {

    }
}
