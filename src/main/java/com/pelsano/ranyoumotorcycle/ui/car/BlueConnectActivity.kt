/*
 * Connects the phone to one motorcycle's Bluetooth and returns a result code saying whether the
 * connection was made. The Bluetooth name and preset key come either directly from intent extras
 * or, when those are empty, from a lookup by motor id whose answer arrives in getMotorBlue.
 * connectMotorBlue checks Bluetooth permission and GPS, then startScan registers this activity as
 * a listener on the shared BluetoothOperate and starts the scan. The scan and connect callbacks
 * update the status text and Lottie animation, and failures offer dialogs that call startScan
 * again. Every exit goes through goBack, which unregisters the listener before finishing.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.provider.Settings

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.airbnb.lottie.LottieDrawable
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.contracview.car.IBlueConnectView
import com.pelsano.ranyoumotorcycle.databinding.ActivityBlueConnectBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.view_model.car.BlueConnectVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

class BlueConnectActivity :
    BaseActivity<ActivityBlueConnectBinding, BlueConnectVM>(),
    IBlueConnectView, BluetoothOperate.BlueConnectListener {

    /**
     * Lazily fetched on first use, which is in onBlueErrLog; it may be null, so the mobile sent
     * with the log may be null too.
     */
    private val mUser by lazy {
        (application as MotorcycleApp).getUserInfo()
    }

    /**
     * Assigned in loadData; any method that touches it before loadData has run throws because it
     * is lateinit.
     */
    private lateinit var mBluetoothOperate: BluetoothOperate

    /***  GPS打开权限    */
    private val requestLocationLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // The result code is ignored because the user can come back from settings without
            // turning GPS on, so GPS is checked again; if it is still off, nothing happens.
            if(LocationUtils.isGpsEnabled()){
                startScan()
            }
        }


    private var mMotorId:String = ""

    private var mBleName: String = ""
    private var mBlePresetKey: String = ""

    override fun dynamicUI() {
        super.dynamicUI()

        // getStringExtra returns null when the extra is absent, which is read as an empty string,
        // so a missing name or key falls back to the motor id lookup in loadData.
        mBleName = intent.getStringExtra(BleName) ?: ""
        mBlePresetKey = intent.getStringExtra(BlePresetKey) ?: ""
        mMotorId = intent.getStringExtra(MotorId).toString()

    }

    override fun loadData() {
        super.loadData()
        mBluetoothOperate = BluetoothOperate.mInstance
        // A name and key given together skip the motor lookup; if either one is empty, the motor
        // id is used instead.
        if(mBleName.isNotEmpty() && mBlePresetKey.isNotEmpty()){
            connectMotorBlue()
        }else if(mMotorId.isNotEmpty()){
            // The name and key for this motor are taken in through getMotorBlue, which checks them
            // before connecting.
            mViewModel?.getMotor(mMotorId)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding?.acBlueConnectTitle?.setLeftListener(object :
            TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                goBack()
            }

        })
        mViewBinding?.acBlueConnectTitle?.setRightListener(object :
            TitleView.OnTitleViewRightClickListener {
            override fun onTitleViewRightClick() {
                ComWebActivity.start(this@BlueConnectActivity, H5Config.blue_Connect_Explain)
            }

        })
    }

    /** 检查蓝牙权限和GPS后开始扫描 */
    private fun connectMotorBlue() {

        if (XXPermissionUtils.isBlueGranted(this)) {
            if (LocationUtils.isGpsEnabled()) {
                startScan()
            } else {
                showDialog()
            }
        } else {
            // The callback receives true when permission is granted and then runs the same GPS
            // check as the granted branch above.
            XXPermissionUtils.getBluePermission(this) {
                if (it) {
                    if (LocationUtils.isGpsEnabled()) {
                        startScan()
                    } else {
                        showDialog()
                    }
                } else {
                    mViewBinding?.acBlueConnectStatus?.text = "连接失败,请先获取定位权限"
                    // This only loads the end animation, without starting it, so a still end frame
                    // shows the failure.
                    mViewBinding?.acBlueConnectImage?.setAnimation("anim_end_connect.json")
                }
            }
        }
    }

    /** 开始扫描  */
    private fun startScan() {
        // Returns without registering the listener or starting a scan, so a retry can never scan
        // for an empty name.
        if (mBleName.isBlank() || mBlePresetKey.isBlank()) return
        // goBack passes the same class-name key to removeBlueConnectListener.
        mBluetoothOperate.addBlueConnectListener(
            BlueConnectActivity::class.java.name, this@BlueConnectActivity
        )
        // The scan still starts when Bluetooth is off; if onScanStarted fires, it replaces this
        // text.
        if (!BleManager.getInstance().isBlueEnable) {
            mViewBinding?.acBlueConnectStatus?.text = "请先打开蓝牙"
        }
        connectAnim()
        mBluetoothOperate.scanBle(this, mBleName, mBlePresetKey, false)
    }

    private fun connectAnim() {
        mViewBinding?.acBlueConnectImage?.apply {
            // The connecting animation loops until a failure pauses it or connectEndAnim swaps in
            // the end animation.
            repeatCount = LottieDrawable.INFINITE
            setAnimation("anim_connecting.json")
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            playAnimation()
        }
    }

    private fun connectEndAnim() {
        mViewBinding?.acBlueConnectImage?.apply {
            // Playing once means onAnimationEnd fires a single time, so goBack runs after the
            // success animation finishes.
            repeatCount = 0
            setAnimation("anim_end_connect.json")
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    goBack()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            playAnimation()
        }
    }


    //......................................... 蓝牙扫描和连接状态回调 .................................

    override fun onScanStarted() {
        connectAnim()
        mViewBinding?.acBlueConnectStatus?.text = "正在搜索车辆..."
        mViewBinding?.acBlueConnectTip?.text = "请将手机靠近车辆"
    }

    override fun onScanning(bleDevice: BleDevice) {
        // Shows the name of each device as the scan reports it, so the label changes while
        // scanning.
        mViewBinding?.acBlueConnectName?.text = bleDevice.name
    }

    override fun onScanResult(isScanSuccess: Boolean) {
        // On failure the looping animation is paused and the retry dialog is shown; the target
        // name is not written.
        if (!isScanSuccess) {
            showScanFailureDialog()
            mViewBinding?.acBlueConnectImage?.pauseAnimation()
            mViewBinding?.acBlueConnectStatus?.text = "未搜索到车辆蓝牙"
            return
        }
        // After a successful scan, the label shows the target name in place of the last device
        // scanned.
        mViewBinding?.acBlueConnectName?.text = mBleName
    }

    override fun onStartConnect() {
        mViewBinding?.acBlueConnectStatus?.text = "正在连接车辆..."
        // The name is shown here only when BluetoothOperate.isHaveMac accepts it.
        if (BluetoothOperate.isHaveMac(mBleName)) {
            mViewBinding?.acBlueConnectName?.text = mBleName
        }
    }

    override fun onConnectResult(isConnect: Boolean) {
        if (isConnect) {
            // Success does not finish at once: the end animation's onAnimationEnd calls goBack,
            // which reads isConnected to choose the result.
            connectEndAnim()
        } else {
            mViewBinding?.acBlueConnectStatus?.text = "连接失败"
            mViewBinding?.acBlueConnectImage?.pauseAnimation()
            showConnectFailureDialog()
        }
    }

    override fun onBlueErrLog(errMeg: String) {
        // Forwards each Bluetooth error message to the view model together with the user's mobile
        // number.
        mViewModel?.postBleLog(mUser?.mobile,errMeg)
    }


    /***  显示GPS对话框 */
    private fun showDialog() {
        DialogUtils.noticeUserDialog(
            this,
            "搜索附近蓝牙，需要打开GPS和当前定位信息，建议前往应用设置页打开"
        ) {
            if (it) {
                // The settings screen returns through requestLocationLauncher, which starts the
                // scan if GPS is now on; cancelling leaves the page idle.
                requestLocationLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }

        }
    }

    /**  搜索蓝牙失败弹窗  */
    private fun showScanFailureDialog() {
        DialogUtils.showNoticeTipDialog(
            this,
            "搜索超时，未发现",
            "请确保您的车辆在您附近",
            "",
            R.drawable.ic_sound_failure,
            "再次尝试",
            "取消"
        ) {
            if (it) {
                // Retries with the same name and key; cancelling leaves the paused animation and
                // the failure text in place.
                startScan()
            }
        }
    }

    /**  连接失败弹窗  */
    private fun showConnectFailureDialog() {
        DialogUtils.showNoticeTipDialog(
            this,
            "连接失败",
            "设备${mBleName}连接失败，请重新连接",
            "",
            R.drawable.ic_sound_failure,
            "重新连接",
            "取消"
        ) {
            if (it) {
                startScan()
            }
        }
    }


    override fun onBackPressed() {
        // Back is handled by goBack, which sets a result code or asks for confirmation before
        // finishing.
        goBack()
    }

    fun goBack() {
        //连接中退出前需确认
        if (mBluetoothOperate.isConnecting) {
            // While a connection is in progress, leaving needs confirmation; declining keeps the
            // page open and the attempt running.
            DialogUtils.noticeUserDialog(this, "正在连接蓝牙，确认退出当前页面？") {
                if (it) {
                    mBluetoothOperate.removeBlueConnectListener(BlueConnectActivity::class.java.name)
                    mBluetoothOperate.stopScan()

                  // A confirmed exit during connecting always reports failure, even if the
                  // connection later succeeds.
                  setResult(Result_Connect_Failure)
                  finish()
                }
            }
            // Stops the non-confirmed path below from also finishing the page.
            return
        }
        mBluetoothOperate.removeBlueConnectListener(BlueConnectActivity::class.java.name)
        // The result depends on the shared connection state at exit, not on which callback ran
        // last.
        if(mBluetoothOperate.isConnected){
            setResult(Result_Connect_Success)
        }else{
            setResult(Result_Connect_Failure)
        }
        finish()
    }

    override fun getMotorBlue(blueName: String?, blueKey: String?) {
        // If either value is null or empty, a toast is shown and no scan starts; the page stays
        // open.
        if(blueName.isNullOrEmpty() || blueKey.isNullOrEmpty()){
            ToastUtils.show("车辆蓝牙名错误")
            return
        }
        mBleName = blueName
        mBlePresetKey = blueKey
        connectMotorBlue()
    }


    companion object {
        const val BleName = "BleName"
        const val BlePresetKey = "BlePresetKey"
        const val MotorId = "MotorId"

        /**
         * The caller compares against these codes; they differ from RESULT_OK (-1) and
         * RESULT_CANCELED (0).
         */
        const val Result_Connect_Success = 10
        const val Result_Connect_Failure = 20
    }
}
