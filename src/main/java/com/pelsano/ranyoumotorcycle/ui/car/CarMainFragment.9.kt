package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.activity.result.ActivityResultLauncher
import com.clj.fastble.data.BleDevice
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.EleNormalControlAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.H5Event
import com.pelsano.ranyoumotorcycle.beans.car.BleControlType
import com.pelsano.ranyoumotorcycle.beans.car.ControlType
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.ICarMainView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCarMainBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.ScreenConnectUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.view_model.car.CarMainVM
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 车主页面
 *
 */
class CarMainFragment :
    BaseFragment<FragmentCarMainBinding, CarMainVM>(), ICarMainView, BluetoothDataUtils.BlueOperateListener, BluetoothOperate.BlueConnectListener {

    //展示的电动车信息
    private var mCurMotor: SimpleMotorInfo? = null

    //用户选择的车锁类型
    private var mCurControlType: BleControlType? = null

    //当前电车列表
    private var mMotorList: List<SimpleMotorInfo> = ArrayList()

    //原锁网状态
    private var orgAccNetStatus: String? = null

    //当前选择电车的下标
    private var mCurIndex = 0

    //选择电车成功回调
    private var mOnMotorChooseListener: OnMotorChooseListener? = null

    //选择频道回调
    private var mChannelChooseListener: OnChooseChannelListener? = null

    private lateinit var addMotorLauncher: ActivityResultLauncher<Intent>

    private lateinit var openGpsLauncher: ActivityResultLauncher<Intent>

    //电车二级界面常用功能操作
    private lateinit var mNormalControlAdapter: EleNormalControlAdapter

    //蓝牙操作类
    private var mBluetoothOperate: BluetoothOperate? = null

    private lateinit var requestLocationLauncher: ActivityResultLauncher<Intent>

    private var mLockTime = 30

    private var countDownTimer: CountDownTimer? = null

    private var isDarkTheme = false

    /**
     * Syncs the anti-theft item of the control list with defendStatus; does nothing with no
     * current motor or an empty list.
     */
    private fun setDefendView(defendStatus: Int) {
        var pos = -1
        if (mCurMotor != null && mNormalControlAdapter.data.isNotEmpty()) {
            for (index in mNormalControlAdapter.data.indices) {
                val controlType = mNormalControlAdapter.data[index] as ControlType
                // If several items share this code, the last one found is used.
                if (controlType.motorTypeEquipCode == "preventionOfBurglary") {
                    pos = index
                }
            }
            // The item is redrawn only when the status really changes, avoiding needless
            // rebinding.
            if (pos >= 0 && defendStatus != (mNormalControlAdapter.data[pos] as ControlType).controlStatus) {
                (mNormalControlAdapter.data[pos] as ControlType).controlStatus = defendStatus
                mNormalControlAdapter.notifyItemChanged(pos)
            }
        }
    }

    /**
     * Records the lock-net state as "1" or "0" in orgAccNetStatus before touching the list, so the
     * saved value is set even if no lockNet item exists.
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
            // controlStatus 1 means open and 0 means closed; the item is updated only when it is
            // not already in the wanted state.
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
        val animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.motor_slide_in_right)
        animation.interpolator = DecelerateInterpolator()
        mViewBinding.fgCarMainMotorRl.startAnimation(animation)
    }


    private fun startCountDown(isLockCountDown: Boolean) {

        // A timer already running is left alone, so repeated lock/unlock taps never stack timers;
        // the first request's direction wins until cancelCountDown clears it.
        if (countDownTimer != null) return
        countDownTimer =
            object : CountDownTimer(mLockTime * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {

                }

                // Reaching here means no result arrived in time, so the pending choice is dropped
                // and the lockNet item is forced back to the state it had before the request.
                override fun onFinish() {
                    mCurControlType = null
                    LogUtils.d("锁控倒计时结束：$isLockCountDown")
                    // The timer is cleared first so a later startCountDown can create a new one;
                    // this also hides the lock tip.
                    cancelCountDown()
                    // Passing isLockCountDown back means a timed-out lock shows the lockNet item
                    // as open and a timed-out unlock shows it as closed.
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
     * Safe to call repeatedly: only the first call after a start cancels, hides the tip and clears
     * the reference.
     */
    private fun cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            mViewBinding.fgCarMainLockTip.visibility = View.INVISIBLE
            countDownTimer = null
        }
    }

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
        when (event.type) {
            "refreshMotor" -> {
                mViewModel?.getMotorList()
            }
            "refreshMotorImage" -> {
                // All three must be present; the image is reloaded only after the new pic is
                // stored on the current motor.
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
        // With an empty list no dialog opens at all, so the add-vehicle entries are unreachable
        // from here.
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
                        // Values other than -2 and -1 are taken as an index into mMotorList.
                        chooseMotor(type, false)
                    }
                }
            }
        }
    }

    private fun startBlueConnectActivity() {
        // isCanConnectBle guarantees mCurMotor, bleName and presetKey are non-null and non-empty,
        // which the following !! accesses rely on.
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

    private fun isCanConnectBle(): Boolean {
        if (mCurMotor != null && !mCurMotor!!.bleName.isNullOrEmpty() && !mCurMotor!!.presetKey.isNullOrEmpty()
        ) {
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // The status bar is made transparent and its font colour follows the theme: dark font on a
        // light theme, light font on a dark one.
        val bar = ImmersionBar.with(this, false)
        bar.transparentStatusBar()
        bar.statusBarDarkFont(!isDarkTheme())
        bar.statusBarView(mViewBinding.fgCarMainBar)
        bar.init()
        bar.init()

        // Screen connection resources are released each time the page returns to the foreground.
        ScreenConnectUtils.onRelease()


    }

    fun scrollTop() {
        mViewBinding.fgCarMainScroll.smoothScrollTo(0, 0)
    }

    /**
     * Timer, Bluetooth and motor tasks are stopped before super.onDestroy so no callback touches
     * the fragment after it is gone.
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


    fun setOnMotorChooseListener(motorChooseListener: OnMotorChooseListener) {
        mOnMotorChooseListener = motorChooseListener
    }

    fun setChooseChannelListener(listener: OnChooseChannelListener) {
        mChannelChooseListener = listener
    }

    /**
     * Fixed identifier that this page reports through getRefreshId.
     */
    override fun getRefreshId(): Long {
        return 2L
    }

    override fun onBlueErrLog(errMeg: String) {

    }

    override fun onScanning(bleDevice: BleDevice) {

    }

    interface OnChooseChannelListener {
        fun onChooseChannelListener(channelId: String, channelName: String)
    }

    interface OnMotorChooseListener {
        fun onMotorChooseListener(motorId: String, motorType: Int)
    }

    companion object {
        @JvmStatic
        fun newInstance() = CarMainFragment()
    }
}
