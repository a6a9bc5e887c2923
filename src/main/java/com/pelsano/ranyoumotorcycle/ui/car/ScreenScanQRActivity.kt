/*
 * Hosts a code-scanning camera view for one motor and turns the first usable scan into a
 * screen-connection attempt. onCreate builds the RemoteView, and every later lifecycle override
 * and the flash button depend on it. A decoded string is throttled and saved under the motor id.
 * It is then classified into a ScreenConnectWay and passed to ScreenConnectUtils.goScreenConnect
 * together with two result launchers. Those launchers chain a battery-optimization check before
 * opening the connection activity and closing this one.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import com.gyf.immersionbar.ImmersionBar
import com.huawei.hms.hmsscankit.RemoteView
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.car.ScreenConnectWay
import com.pelsano.ranyoumotorcycle.databinding.ActivityScreenScanQrBinding
import com.pelsano.ranyoumotorcycle.fennora.EasyConnectUtil
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.ScreenConnectUtils

class ScreenScanQRActivity :
    BaseActivity<ActivityScreenScanQrBinding, BaseViewModel<IBaseView>>() {

    companion object {
        const val Motor_ID = "motorId"
        const val SCAN_RESULT = "scanResult"
        const val DEFAULT_DURATION_TIME = 1000L;
    }

    /**
     * Stays empty when the intent has no motor id; the value is used both as the connection target
     * and as the storage key for the scanned string.
     */
    private var mMotorId = ""


    private lateinit var easyConnect: EasyConnectUtil

    private lateinit var mBluetoothOperate: BluetoothOperate

    /**
     * Null or UnKnow means no connection has been started yet; once a known way is stored, later
     * scan results are ignored.
     */
    private var mCurScreenConnectWay: ScreenConnectWay? = null

    // 上一次点击的时间
    private var lastTimeMill: Long = 0L



    override fun initImmersionBar() {
        val barConfig = ImmersionBar.with(this, false)
        barConfig.transparentStatusBar()
        barConfig.statusBarView(mViewBinding.acScreenScanQRStatusBar)
        barConfig.init()

        barConfig.init()
    }

    private lateinit var mRemoteView: RemoteView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extra is read only when present, so the empty default survives otherwise.
        if (intent.hasExtra(Motor_ID)) {
            mMotorId = intent.getStringExtra(Motor_ID)!!
        }

        easyConnect = EasyConnectUtil()
        easyConnect.setConnectMotorId(mMotorId)

        mBluetoothOperate = BluetoothOperate.mInstance

        // 1、初始化RemoteView并设置扫码区域的位置，识别所有码制（8191）。
        mRemoteView = RemoteView.Builder().setContext(this).setBoundingBox(getScanRect())
            .setFormat(8191).build()


        // The scan view reports whether the torch is usable, and the flash button is shown or
        // hidden to match.
        mRemoteView.setOnLightVisibleCallback { visible ->
            if (mViewBinding.acScreenScanQRFlushBtn != null) {
                mViewBinding.acScreenScanQRFlushBtn.visibility =
                    if (visible) View.VISIBLE else View.GONE
            }
        }
        // 2、为该视图设置扫码结果回调。
        mRemoteView.setOnResultCallback { result ->
            //判断是否有数据，有则取值,判断扫码结果，接受分析结果
            if (result != null && result.size != 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())
            ) {
                // Scan results can arrive repeatedly for the same code; throttle drops any that
                // come within DEFAULT_DURATION_TIME of the last handled one.
                throttle {
                    val qrStr = result[0].getOriginalValue()

                    if (mCurScreenConnectWay == null || mCurScreenConnectWay == ScreenConnectWay.UnKnow) {
                        runOnUiThread {
                            // The raw string is stored before classification, so it is kept even
                            // when the result turns out to be UnKnow.
                            MMKVDataUtils.setScreenQr(mMotorId, qrStr)

                            // If the string classifies as UnKnow, the guard above still passes on
                            // the next scan, so scanning effectively retries.
                            mCurScreenConnectWay = ScreenConnectUtils.scanResult(qrStr)
                            ScreenConnectUtils.goScreenConnect(
                                this,
                                mCurScreenConnectWay!!,
                                easyConnect,
                                roleServiceLauncher,
                                batteryLauncher,
                                mBluetoothOperate,
                                qrStr
                            )
                        }
                    }

                }

            }
        }

        // 3、通过onCreate(Bundle savedInstanceState)方法加载该扫码视图。
        mRemoteView.onCreate(savedInstanceState)

        // The view fills the whole rim container; the active scan region comes from the bounding
        // box given to the builder, not from this layout.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        if (mViewBinding.acScanQRRim != null) {
            mViewBinding.acScanQRRim.addView(mRemoteView, params)
        }
    }

    override fun initClick() {
        mViewBinding.acScreenScanQRBack.clickWithTrigger {
            finish()
        }

        mViewBinding.acScreenScanQRFlushBtn.clickWithTrigger {
            // lightStatus true means the torch is on, so the toggle turns it off and shows the off
            // icon, and the reverse in the else branch.
            if (mRemoteView.lightStatus) {
                mRemoteView.switchLight();
                mViewBinding.acScreenScanQRFlushBtn.setImageResource(R.drawable.flashlight_off)
            } else {
                mRemoteView.switchLight();
                mViewBinding.acScreenScanQRFlushBtn.setImageResource(R.drawable.flashlight_on)
            }
        }

        mViewBinding.acScreenScanQRTip.clickWithTrigger {
            ComWebActivity.start(this, H5Config.screenConnect_Handbook)
        }
    }



    /**
     * 设置扫码框的宽高。
     */
    private val SCAN_FRAME_SIZE = 300
    /**
     * Builds a square centered on the screen, SCAN_FRAME_SIZE dp wide. For example, at density 3
     * and 1080x2340 px: halfSize = 900/2 = 450, center (540,1170), giving left 90, right 990, top
     * 720, bottom 1620.
     */
    private fun getScanRect(): Rect {
        val density = resources.displayMetrics.density
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        val screenMid = Pair(width / 2, height / 2)
        val halfSize = (SCAN_FRAME_SIZE * density).toInt() / 2
        var scanRect = Rect()
        scanRect.apply {
            this.left = screenMid.first - halfSize
            this.right = screenMid.first + halfSize
            this.top = screenMid.second - halfSize
            this.bottom = screenMid.second + halfSize
        }
        return scanRect
    }

    /**
     * Each activity lifecycle step is forwarded to the RemoteView so its camera follows the
     * activity's state.
     */
    override fun onStart() {
        super.onStart()
        mRemoteView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mRemoteView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mRemoteView.onPause()

    }

    override fun onStop() {
        super.onStop()
        mRemoteView.onStop()

    }

    override fun onDestroy() {
        super.onDestroy()
        mRemoteView.onDestroy()
    }

    /**
     * 防抖函数
     * base：本次时间-上次时间 > 设置的时间
     */
    fun throttle(doThing: (() -> Unit)? = null) {
        // lastTimeMill starts at 0, so the first call always runs; the timestamp is read again
        // after doThing, so the window counts from when the action finished.
        val nowTimeMill = System.currentTimeMillis()
        if (nowTimeMill - lastTimeMill > DEFAULT_DURATION_TIME) {
            doThing?.invoke()
            lastTimeMill = System.currentTimeMillis()
        }
    }














    /**
     * Registered as a field so it exists before the activity starts. A refusal only shows a toast
     * and leaves scanning open, while approval opens the connection activity and closes this
     * screen.
     */
    private val batteryLauncher = registerForActivityResult(StartActivityForResult()) {
        if (it.resultCode != RESULT_OK) {
            ToastUtils.showShort(R.string.refuse_battery_ignore_warn)
        } else {
            easyConnect.goEcActivity(this)
            finish()
        }
    }

    /**
     * The returned result code is not inspected; battery optimization is always re-checked, and
     * permission is requested through batteryLauncher when it is not yet ignored.
     */
    private val roleServiceLauncher = registerForActivityResult(StartActivityForResult()) { it ->
        easyConnect.checkRequestIgnoreBatteryOptimization(this) { checkResult ->
            if (checkResult) {
                easyConnect.goEcActivity(this)
                finish()
            } else {
                easyConnect.requestIgnoreBatteryOptimization(this, batteryLauncher)
            }
        }
    }
}
