package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.calrorel.gkdnavi.MainTabActivity
import com.example.mylibrary.ui.RecorderActivity
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.BleControlType
import com.pelsano.ranyoumotorcycle.beans.car.ControlType
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.car.MotorStatusBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.ICarMainView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCarMainBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.view_model.car.CarMainVM
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CarMainFragment :
    BaseFragment<FragmentCarMainBinding, CarMainVM>(),
    ICarMainView, BluetoothOperate.BlueConnectListener, BluetoothDataUtils.BlueOperateListener {


    // 接收电门锁状态
    private var orgAccNetStatus: String? = null
    // 当前车辆信息
    private var mCurMotor: SimpleMotorInfo? = null

    private var mCurControlType: BleControlType? = null
    // 蓝牙操作
    private var mBluetoothOperate: BluetoothOperate? = null
    // 是否是蓝牙连接
    private var isBlueConnect = false
    // 防盗状态
    private var isOpenGuardAgainst : Boolean = false
    // 当前锁电类型
    private var mLockType = 0
    // 是否是暗黑主题
    private var isDarkTheme = false

    // 是否禁止锁电
    private var isForbidLockNet = false

    companion object {
        @JvmStatic
        fun newInstance(): CarMainFragment {
            return CarMainFragment()
        }
    }

    override fun onScanStarted() {
        if (mViewBinding.imageBleStatus != null) {
            // 扫描中
            mViewBinding.imageBleStatus.setImageResource(R.drawable.ic_blue_disconnect)
            mViewBinding.imageBleStatus.setOnClickListener {

            }
        }
    }

    override fun onScanResult(isScanSuccess: Boolean) {
        // Scan results can arrive after the fragment detaches, so stop before touching the views.
        if (activity == null || mViewBinding.imageBleStatus == null) {
            return
        }
        if (isScanSuccess) {
            mViewBinding.imageBleStatus.setImageResource(R.drawable.ic_blue_disconnect)
            mViewBinding.imageBleStatus.setOnClickListener {

            }
        } else {
            // A failed scan makes the icon tappable to open the connect screen, while a successful
            // scan leaves it inert.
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
        if (mViewBinding.imageBleStatus != null) {
            mViewBinding.imageBleStatus.setImageResource(R.drawable.ic_blue_disconnect)
            mViewBinding.imageBleStatus.setOnClickListener {
            }
        }
    }

    override fun onConnectResult(isConnect: Boolean) {
        changeBlueConnectStatus(isConnect)
        // Runs on both connect and disconnect, after the connection flag has been updated.
        setOnlyBleMotor()
        if (isConnect) {
            mCurMotor?.run {
                if (isBlueTooth()) {
                    // Waits two seconds after a Bluetooth-only motor connects before asking for
                    // pending MAC deletions. The job is not tied to the fragment lifecycle, so it
                    // can still run after the fragment is gone.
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
        if (activity == null) {
            return
        }
        // The flag is stored before the view check so lockNet sees the current connection state
        // even when the icon cannot be updated.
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
     * Routes a Bluetooth reply by the command last sent. With no command pending the reply is
     * ignored.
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
        mCurControlType = null
        cancelCountDown()
        setAccState(isAccOn)
    }

    /**
     * 锁电失败
     *
     */
    private fun lockFailure() {
        mCurControlType = null
        cancelCountDown()
        setAccState(true)
        ToastUtils.show("上锁失败")
    }

    /**
     * 上锁结果
     */
    private fun lockResult(lockStatus: String?, isAccOn: Boolean) {
        mCurControlType = null
        cancelCountDown()
        setAccState(isAccOn)
        // Status "03" from the bike is handled as a failed lock, even though the lock request has
        // already ended.
        if (lockStatus == "03") {
            showLockFailure()
        }
    }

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
        // The defend state is refreshed from every report, whatever command is pending.
        isOpenGuardAgainst = motorStatus.isDefendOn()
        when (mCurControlType) {
            BleControlType.LockOFF -> {
                if (mCurMotor?.fuel == MotorFuelType.Electric.type) {
                    // Lock type 4 can report either state after an unlock request: lock-off counts
                    // as success, while lock-on is handled as a lock result so a "03" status still
                    // shows the failure dialog. Any other status leaves the command pending.
                    if (mLockType == 4) {
                        if (motorStatus.isLockOff()) {
                            unLockSuccess(isAccOn = true)
                        } else if (motorStatus.isLockOn()) {
                            lockResult(motorStatus.lockStatus, motorStatus.isAccOn())
                        }
                    } else {
                        // For other electric lock types any status report ends the unlock request;
                        // power is shown on only when the bike reports lock-off.
                        if (motorStatus.isLockOff()) {
                            unLockSuccess(isAccOn = true)
                        } else {
                            unLockSuccess(isAccOn = false)
                        }
                    }
                } else {
                    // Non-electric bikes end the unlock request only once ACC reads on; until then
                    // mCurControlType stays LockOFF and later reports keep being checked.
                    if (motorStatus.isAccOn()) {
                        unLockSuccess(motorStatus.isAccOn())
                    }
                }
            }

            BleControlType.LockON -> {
                // A lock request completes only when ACC reads off; reports with ACC still on keep
                // the request pending.
                if (motorStatus.isAccOff()) {
                    lockResult(
                        lockStatus = motorStatus.lockStatus,
                        isAccOn = motorStatus.isAccOn()
                    )
                }
            }

            else -> {
                // With no command pending, every status report just resyncs the power display and
                // cancels any countdown.
                syncLockState(motorStatus.isAccOn())
            }
        }
    }

    /**
     * 上锁控制回调
     */
    private fun dispatchLockMsgResult(isSuccess: Boolean) {
        // A failed lock restores the powered-on display. On success only lock type 4 starts a
        // countdown, while every type starts the animation.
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
        // A failed unlock only clears the pending command; the power display is left unchanged.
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
        mCurControlType = null
        // mCurControlType is cleared first so the command ends even when the result cannot be
        // shown.
        if (context == null || mCurMotor == null) {
            return
        }
        mViewModel?.openSeatResult(requireContext(), isSuccess, mCurMotor!!.isOilMotor())
    }

    // 打开尾包
    private fun openTailPackageResult(isSuccess: Boolean) {
        mCurControlType = null
        if (context == null || mCurMotor == null) {
            return
        }
        mViewModel?.openTailPackage(requireContext(), isSuccess, mCurMotor!!.isOilMotor())
    }

    private fun openFuelTankResult(isSuccess: Boolean) {
        mCurControlType = null
        if (context == null || mCurMotor == null) {
            return
        }
        mViewModel?.openFuelTank(requireContext(), isSuccess, mCurMotor!!.isOilMotor())
    }

    private fun lockNet() {
        mCurMotor?.run {

            if (isBlueConnect) {
                // With Bluetooth connected the command goes over Bluetooth: "1" in orgAccNetStatus
                // means power is on, so the tap locks, otherwise it unlocks. mCurControlType
                // records the command so the result callbacks can route the reply.
                mCurControlType = if (orgAccNetStatus == "1") {
                    mBluetoothOperate?.sendControl(BleControlType.LockON)
                    BleControlType.LockON
                } else {
                    mBluetoothOperate?.sendControl(BleControlType.LockOFF)
                    // The lock tip is hidden for lock type 3 but still keeps its space in the
                    // layout.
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

            // The network command is sent only when real-time ACC data exists. The flag passed is
            // true when orgAccNetStatus is "0", that is, a request to power on.
            val accOn = status?.realTimeInfo?.isAccOn()
            if (accOn != null) {
                mViewModel?.sendPowerControl(mCurMotor!!.id, orgAccNetStatus == "0")
            }
        }
    }

    private fun highControlClick(controlType: ControlType) {
        GsManagerUtils.postEvent("vehicle_tab_" + controlType.motorTypeEquipCode + "_click")
        mCurMotor?.run {
            // An expired service blocks only the restricted controls; the rest still work.
            if (isServiceExpire() && controlType.isRestrictions) {
                DialogUtils.showServiceExpire(requireActivity(), mCurMotor!!.id)
                return
            }

            // Bikes with only a network box reject Bluetooth controls: any code ending in "Blue",
            // and "blueKey".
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
                // Appends carId with the right separator: "a" becomes "a?carId=..", "a?" becomes
                // "a?carId=..", and "a?x=1" becomes "a?x=1&carId=..".
                val url = StringBuffer(jumpLink)
                if (jumpLink.contains("?")) {
                    if (!jumpLink.endsWith("?")) {
                        url.append("&")
                    }
                } else {
                    url.append("?")
                }
                url.append("carId=${mCurMotor?.id}")
                // Driving-record codes open their own screens and ignore the built URL. Only the
                // other codes use it.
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
}
