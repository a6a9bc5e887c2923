/*
 * Shows a bottom sheet that finds and connects to one vehicle over Bluetooth through the shared
 * BluetoothOperate instance, and reports whether it connected when the sheet closes. Creation
 * shows either an explain panel or starts connecting at once. The connect path checks the
 * permission, then GPS, then the Bluetooth adapter, before registering this sheet as a listener
 * and starting a scan. BluetoothOperate then drives the panels and the animation through the
 * listener callbacks. Dismissal hands the last connect result to callBack, unregisters the
 * listener and stops the scan.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.animation.Animator
import android.app.Activity
import android.view.View
import com.airbnb.lottie.LottieDrawable
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogBottomConnectBleBinding
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils

/**
 * mBleName and mBlePresetKey are passed straight to scanBle, and the scan never starts if either
 * is blank; isExplain decides whether onCreate waits on the explain panel or connects immediately.
 */
class BottomConnectBleDialog(
    val mActivity: Activity,
    val mBleName: String = "",
    val mBlePresetKey: String = "",
    val isExplain: Boolean = false,
) : BottomPopupView(mActivity), BluetoothOperate.BlueConnectListener {

    /**
     * Stays false unless onConnectResult last reported true, so closing the sheet early or after a
     * failure reports false.
     */
    var connectResult: Boolean = false
    /**
     * Invoked once per dismissal from onDismiss with connectResult.
     */
    var callBack: ((Boolean) -> Unit)? = null
    private lateinit var mViewBinding: DialogBottomConnectBleBinding
    private lateinit var mBluetoothOperate: BluetoothOperate

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogBottomConnectBleBinding.bind(popupImplView)
        mBluetoothOperate = BluetoothOperate.mInstance
        initClick()
        if (isExplain) {
            showExplainView()
        } else {
            connectMotorBlue()
        }
    }

    private fun initClick() {
        mViewBinding.imageClose.clickWithTrigger {
            dismiss()
        }
        mViewBinding.textCancel.clickWithTrigger {
            dismiss()
        }
        // Retry resets the panels and runs the whole permission, GPS and adapter check again
        // rather than only rescanning.
        mViewBinding.btnRetry.clickWithTrigger {
            showScanView()
            connectMotorBlue()
        }
        mViewBinding.textExplainCancel.clickWithTrigger {
            dismiss()
        }
        mViewBinding.btnExplainConnect.clickWithTrigger {
            connectMotorBlue()
        }
    }

    /**
     * Both the already-granted path and the path that grants the permission now end in the same
     * GPS check before startScan. With GPS off, only a toast appears and the scan panel stays on
     * screen with no scan running.
     */
    private fun connectMotorBlue() {
        showScanView()
        if (XXPermissionUtils.isBlueGranted(mActivity)) {
            val isGPSOpen = LocationUtils.isGpsEnabled()
            if (isGPSOpen) {
                startScan()
            } else {
                ToastUtils.showShort("搜索附近蓝牙，需要打开GPS和当前定位信息，建议前往应用设置页打开")
            }
        } else {
            XXPermissionUtils.getBluePermission(mActivity) {
                if (it) {//获取权限成功
                    val isGPSOpen = LocationUtils.isGpsEnabled()
                    if (isGPSOpen) {
                        startScan()
                    } else {
                        ToastUtils.showShort("搜索附近蓝牙，需要打开GPS和当前定位信息，建议前往应用设置页打开")
                    }
                } else {
                    // A denied permission keeps the scan panel visible and writes the failure into
                    // the status text instead of switching to the failure panel.
                    mViewBinding.textConnectStatus.text = "连接失败,请先获取定位权限"
                    mViewBinding.lottie.setAnimation("anim_end_connect.json")
                }
            }
        }
    }

    private fun startScan() {
        // With a blank name or key this returns silently, leaving the scan panel shown with no
        // callbacks to follow.
        if (mBleName.isBlank() || mBlePresetKey.isBlank()) return
        val dialogName = BottomConnectBleDialog::class.java.name
        // Registering under the class name before scanBle makes sure the first scan callbacks
        // reach this sheet, and onDismiss removes the listener with the same key.
        mBluetoothOperate.addBlueConnectListener(dialogName, this)
        val isEnable = BleManager.getInstance().isBlueEnable
        if (isEnable) {
            connectAnim()
            mBluetoothOperate.scanBle(mActivity, mBleName, mBlePresetKey, false)
        } else {
            // When the adapter is off, the sheet asks to turn it on and closes, so callBack gets
            // the current connectResult without any scan taking place.
            BluetoothOperate.openBluetooth()
            this.dismiss()
        }
    }

    private fun connectAnim() {
        mViewBinding.lottie.apply {
            // Loops until connectEndAnim swaps in the end animation with a repeat count of 0.
            repeatCount = LottieDrawable.INFINITE
            setAnimation("anim_connecting.json")
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
        mViewBinding.lottie.playAnimation()
    }

    private fun connectEndAnim() {
        mViewBinding.lottie.apply {
            repeatCount = 0
            setAnimation("anim_end_connect.json")
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // After one play of the end animation, a successful connection closes the
                    // sheet by itself.
                    dismiss()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
        mViewBinding.lottie.playAnimation()
    }

    override fun onScanStarted() {
        mViewBinding.textConnectStatus.text = "正在搜索车辆…"
        mViewBinding.textConnectTip.text = "请将手机靠近车辆"
    }

    override fun onScanning(bleDevice: BleDevice) {
        mViewBinding.textBleName.text = bleDevice.name
    }

    /**
     * Only a failed scan is handled here; a successful scan waits for onStartConnect and
     * onConnectResult.
     */
    override fun onScanResult(isScanSuccess: Boolean) {
        if (!isScanSuccess) {
            mViewBinding.textFailureTip.text = "搜索超时，未发现"
            showFailureView()
        }
    }

    override fun onStartConnect() {
        mViewBinding.textConnectStatus.text = "正在连接车辆..."
    }

    override fun onConnectResult(isConnect: Boolean) {
        LogUtils.d("连接结果：$isConnect")
        connectResult = isConnect
        if (isConnect) { //连接成功
            connectEndAnim()
            mViewBinding.textConnectStatus.text = "蓝牙已连接"
        } else {
            mViewBinding.textFailureTip.text = "蓝牙连接失败"
            showFailureView()
        }
    }

    override fun onBlueErrLog(errMeg: String) {

    }

    /**
     * The scan, failure and explain panels are switched so that exactly one is visible at a time.
     */
    fun showFailureView() {
        mViewBinding.llFailure.visibility = View.VISIBLE
        mViewBinding.llScan.visibility = View.GONE
        mViewBinding.llExplain.visibility = GONE
    }

    fun showScanView() {
        // Clears the device name left over from a previous attempt before a new scan fills it from
        // onScanning.
        mViewBinding.textBleName.text = ""
        mViewBinding.llExplain.visibility = View.GONE
        mViewBinding.llFailure.visibility = View.GONE
        mViewBinding.llScan.visibility = View.VISIBLE
    }

    fun showExplainView() {
        mViewBinding.llExplain.visibility = View.VISIBLE
        mViewBinding.llFailure.visibility = View.GONE
        mViewBinding.llScan.visibility = View.GONE
    }

    override fun onDismiss() {
        super.onDismiss()
        // callBack runs on every close, including the close and cancel buttons, before the
        // listener is removed and the scan is stopped.
        callBack?.invoke(connectResult)
        val dialogName = BottomConnectBleDialog::class.java.name
        mBluetoothOperate.removeBlueConnectListener(dialogName)
        mBluetoothOperate.stopScan()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_connect_ble
    }
}
