package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.amap.api.location.AMapLocation
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.EleHighControlAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.EleNormalControlAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.car.CarServiceControlBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.car.MotorStatus
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.ICarMainView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCarMainBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.market.motor.MotorMallActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.view_model.car.CarMainVM
import kotlin.math.roundToInt

class CarMainFragment : BaseFragment<FragmentCarMainBinding, CarMainVM>(), ICarMainView,
    BluetoothDataUtils.BlueOperateListener, BluetoothOperate.BlueConnectListener {

    // 存放车列表
    private val mMotorList: MutableList<SimpleMotorInfo> = mutableListOf()

    /**
     * 当前选中的车辆索引
     */
    private var mCurIndex = 0

    // 当前选中的车
    private var mCurMotor: SimpleMotorInfo? = null

    /**
     * 是否为可控模式（无系统升级任务时可控）
     */
    private var isControlEnableMode: Boolean = false

    // 当前定位点
    private var mLocationPoint: AMapLocation? = null

    // 功能适配器
    private lateinit var mHighControlAdapter: EleHighControlAdapter
    private lateinit var mNormalControlAdapter: EleNormalControlAdapter

    // 倒计时
    private var countDownTimer: CountDownTimer? = null

    // 蓝牙操作
    private var mBluetoothOperate: BluetoothOperate? = null

    // 记录的网络acc状态
    private var orgAccNetStatus: String? = null

    /**
     * 服务功能点击
     */
    fun serviceClick(serviceControlBean: CarServiceControlBean) {
        when (serviceControlBean.title) {
            "整车商城" -> {
                startActivity(Intent(requireContext(), MotorMallActivity::class.java))
            }
            "用车反馈" -> {
                ComWebActivity.start(requireContext(), H5Config.feedBack)
            }
            "维保预约" -> {
                // Booking and roadside service do nothing until a motor is selected.
                if (mCurMotor != null) {
                    val intent = Intent(requireActivity(), MaintenanceCreateActivity::class.java)
                    intent.putExtra("motorId", mCurMotor!!.id)
                    startActivity(intent)
                }
            }
            "经销商门店" -> {
                // Without a selected motor, the dealer page opens with no carId or brandCode query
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

    override fun loadData() {
        super.loadData()
        mViewModel?.getMotorList()
    }

    /**
     * 获取定位成功
     */
    override fun getLocationSuccess(point: AMapLocation) {
        mLocationPoint = point
        mViewModel?.postUserLocation(point)
    }

    /**
     * 获取车辆列表成功
     */
    override fun getMyMotorSuccess(result: MutableList<SimpleMotorInfo>) {
        // An empty local list means first load (or a previous empty result). The first motor is
        // then chosen and the dropdown arrow is shown.
        if (mMotorList.isEmpty()) {
            mMotorList.addAll(result)
            // Reset to -1 before chooseMotor(0) so that index 0 always counts as a new choice,
            // even though the index was already 0.
            mCurIndex = -1

            if (mMotorList.isNotEmpty()) {
                // setCompoundDrawables needs bounds that are set explicitly; without setBounds the
                // arrow would not be drawn.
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
            // Runs only when the list was already loaded, so a motor was chosen before. This
            // assumes mCurMotor is non-null here; a list that was empty before goes through the
            // first branch instead. On a match the selection keeps its id, but index and object
            // are replaced by the fresh entry from the new list.
            result.forEachIndexed { index, simpleMotorInfo ->
                if (mCurMotor!!.id == simpleMotorInfo.id) {
                    // 说明当前还是这台车
                    mCurIndex = index
                    flagHadCheck = true
                    mCurMotor = simpleMotorInfo
                }
            }
            // The old list is replaced only after the match search, because the search needs the
            // previous mCurMotor. If the new list is empty, the screen switches to the no-motor
            // state and no choice is made.
            mMotorList.clear()
            mMotorList.addAll(result)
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
        mViewBinding.fgCarMainContent.visibility = View.GONE
        mViewBinding.fgCarMainMotorBg.visibility = View.GONE
        val inflate = mViewBinding.fgCarMainFailure.inflate()
        inflate.findViewById<TextView>(R.id.empty_failure_tip).text = "服务器开小差了"
    }

    /**
     * 获取车辆状态成功
     */
    override fun getMotorStatusSuccess(motorStatus: MotorStatus) {
        // A status reply can arrive after the selection was cleared; it is ignored then, so the !!
        // uses below hold.
        mCurMotor ?: return
        mCurMotor!!.status = motorStatus
        // 开启车辆各项数据轮询
        startMotorTask()

        // 设置车燃料及电量及电池
        motorStatus.realTimeInfo?.let {
            if (mCurMotor!!.fuel == MotorFuelType.Oil.type) {
                // 油车则设置油量
                setOilElectricPercent(it.oilPercent, it.oilScaleNow, it.oilScaleMax)
            } else {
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
            if (mCurMotor!!.isAcidBattery) {
                // 是酸性电池,则需要显示铅酸电池和其电量
                setBatteryPercent(it.batteryVoltage, it.isLowVoltage)
            } else {
                mViewBinding.textOilPowerBattery.visibility = View.GONE
            }
            // 设置车辆ACC--------------
            if (mBluetoothOperate == null || !mBluetoothOperate!!.isConnected) {
                // While Bluetooth is connected, the network ACC value is not applied here. With no
                // pending countdown the network value is taken directly. During a countdown it is
                // applied only once it differs from orgAccNetStatus, which is taken to mean the
                // requested change went through, so the countdown is cancelled.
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
                // A missing defend status is shown as 0.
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
            // Range is rounded to the nearest whole number, e.g. 12.5 shows as 13 and 12.4 as 12.
            mViewBinding.textEndurance.text = it.enduranceMileage.roundToInt().toString()
        }

        // While an upgrade task exists, the motor image is hidden and the progress bar is shown
        // instead; the run block restores the image once the task is gone.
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
        // This is checked before the early return, so a change in the non-silent flag reaches the
        // adapter even when the enable mode stays the same.
        if (mHighControlAdapter.hasNonSilentUpgradeTask != hasNonSilentUpgradeTask) {
            mHighControlAdapter.hasNonSilentUpgradeTask = hasNonSilentUpgradeTask
            mHighControlAdapter.notifyDataSetChanged()
        }
        // isControlEnableMode starts as false, so the first status with no upgrade task always
        // gets past this check and enables the adapters.
        if (isControlEnableMode == isEnableMode) {
            // 说明没有变更，则不需要往下走了
            return
        }
        // Each adapter is refreshed only when its own flag differs, which avoids full redraws on
        // every status poll.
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

}
