/*
 * Shows and changes a motorcycle's phone-key setting over Bluetooth LE, with a seek bar that picks
 * the key level. On creation the page reads the vehicle id and registers with the shared
 * BluetoothOperate and BluetoothDataUtils singletons under its class name. The view model then
 * answers through getMotorInfo and getIsHaveBt, and parameter reads arrive in
 * onParameterSetAllListener. Button and seek-bar actions write parameter "0727", first writing
 * "0728" when the phone is not bonded. Every write result goes through paramSetControlResult,
 * which updates isBlueKeyOpen and saves the state. setMobileKeyStatus repaints the screen from the
 * connection state and the flag fields, and the adapter on/off state is tracked through a
 * broadcast registered from onStart to onStop.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.car.MotorStatusBean
import com.pelsano.ranyoumotorcycle.beans.car.ParameterSetAll
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IMobileKeyView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMobileKeyBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.view_model.car.MobileKeyVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import java.util.Timer
import kotlin.concurrent.timerTask

//手机钥匙
class MobileKeyActivity : BaseActivity<ActivityMobileKeyBinding, MobileKeyVM>(),
    IMobileKeyView, BluetoothOperate.BlueConnectListener,
    BluetoothDataUtils.BlueOperateListener, BluetoothDataUtils.ParameterSetAllListener {

    /**
     * Shared connection singleton, assigned in dynamicUI before any listener is registered on it.
     */
    private lateinit var mBluetoothOperate: BluetoothOperate
    /**
     * The result callback is empty, so GPS is not re-checked on return from location settings; the
     * next tap runs connectMotorBlue again. The same launcher is also handed to the connect
     * dialog.
     */
    private val requestLocationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    /**
     * Stays empty until dynamicUI finds a carId; it is used for the motor lookup, for saving the
     * key state and for the share URL.
     */
    private var mVId=""
    private var mBlueName=""
    private var mBlueKey=""
    /**
     * Caches the MAC from the first successful queryMac, so later saves skip the query.
     */
    private var mBleMobileMac=""
    /**
     * Last accepted seek-bar position, which is the level minus 1; it is used to roll the bar back
     * when a change is refused.
     */
    private var mBlueKeyProgress=0
    /**
     * Taken from blueKeyType only when the read level is above 0; setMobileKeyStatus and
     * openBlueKey compare it with 3 and 2.
     */
    private var mBlueType=0
    /**
     * -1 until the first touch starts.
     */
    private var mStartTouchProgress=-1
    private var isShare=false
    /**
     * Chooses the share path: the native family-sharing page when true, otherwise the web page.
     */
    private var isOnlyBlue=false
    private var isMotorHaveBt=false
    private var isBlueOpen=false
    /**
     * Set just before the "0728" write that starts pairing, and consumed by dispatchControlResult.
     */
    private var isBondBlueStep=false
    private var isBlueKeyOpen=false

    override fun getStatusBarColor() = R.color.page_bg_gray

    /**
     * Listeners were added under this class name, so removal must use the same key.
     */
    override fun onDestroy() {
        // 取消所有订阅，防止内存泄漏
        mBluetoothOperate.removeBlueConnectListener(this::class.java.name)
        mBluetoothOperate.unRegisterBondReceiver()
        BluetoothDataUtils.mInstance.removeParameterSetListener(this::class.java.name)
        super.onDestroy()
    }

    /**
     * A deep-link URI takes priority, and the carId extra is read only when the intent carries no
     * data. For example, a URI with ?carId=12 gives mVId "12".
     */
    override fun dynamicUI() {
        super.dynamicUI()
        //处理跳转携带的carId
        intent.data?.let {
            if (it.queryParameterNames.contains(CarId)){
                mVId = it.getQueryParameter(CarId).toString()
            }
        } ?:let {
            if (intent.hasExtra(CarId)) {
                mVId = intent.getStringExtra(CarId).toString()
            }
        }

        mBluetoothOperate = BluetoothOperate.mInstance
        mBluetoothOperate.addBlueConnectListener(this::class.java.name, this)
        // A progress dialog covers the pairing; it closes on bonded or none, and none also shows a
        // failure toast.
        mBluetoothOperate.registerBondReceiver(object : BluetoothOperate.BluetoothBondListener {
            override fun onBonding() {
                showProgressDialog()
            }

            override fun onBonded() {
                dismissProgress()
            }

            override fun onBondNone() {
                dismissProgress()
                ToastUtils.show("配对失败")
            }
        })

        BluetoothDataUtils.mInstance.addParameterSetAllListener(
            this::class.java.name,
            this
        )

        // 添加BlueOperateListener监听器，接收BluetoothOperate的事件
        BluetoothDataUtils.mInstance.addBlueOperateListener(this::class.java.name, this)

        // This seeds the adapter state at creation and onStart reads it again. Later changes
        // arrive through the state broadcast, which is registered only between onStart and onStop.
        isBlueOpen = BleManager.getInstance().isBlueEnable
    }

    /**
     * getMotor answers through getMotorInfo; the status call paints the first state from the
     * current connection and flag fields.
     */
    override fun loadData() {
        super.loadData()
        mViewModel?.getMotor(mVId)
        setMobileKeyStatus()
    }

    override fun initClick() {
        super.initClick()

        mViewBinding.title.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })

        mViewBinding.title.setRightListener(object : TitleView.OnTitleViewRightClickListener {
            override fun onTitleViewRightClick() {
                ComWebActivity.start(
                    context@ this@MobileKeyActivity,
                    H5Config.mobileKey_Introduce,
                )
            }
        })

        //没打开蓝牙，系统蓝牙跳转开启
        mViewBinding.headMsgNotifyBtn.clickWithTrigger {
            // The system enable request is made only once the connect permission is held, either
            // already or after the prompt.
            if (XXPermissionUtils.isConnBluePermissionGranted(context@ this@MobileKeyActivity)) {
                BluetoothOperate.openBluetooth()
            }else{
                XXPermissionUtils.getConnBluePermission(context@ this@MobileKeyActivity) {
                    if (it) {
                        BluetoothOperate.openBluetooth()
                    } else {
                        ToastUtils.show("请先允许获取蓝牙权限")
                    }
                }
            }
        }

        //开启手机钥匙
        mViewBinding.btnOpen.clickWithTrigger {
            // When no connection exists, permission and GPS are checked first and then the connect
            // dialog is shown; the key is not opened in that same tap.
            if (mBluetoothOperate.isConnected) {
                openBlueKey()
            } else {
                connectMotorBlue {
                    showConnectDialog()
                }
            }
        }


        //关闭手机钥匙
        mViewBinding.btnClose.clickWithTrigger {
            if (mBluetoothOperate.isConnected) {
                // Writing 0 turns the key off: paramSetControlResult parses the echoed value, and
                // 0 sets isBlueKeyOpen to false.
                mBluetoothOperate.writeParamSetControl(
                    "0727",
                    0
                ) {
                    isSuccess, received, setKey, setValue ->
                        paramSetControlResult(isSuccess, setKey, setValue)
                }
            } else {
                connectMotorBlue {
                    showConnectDialog()
                }
            }
        }
        //位置改变
        mViewBinding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekBar?.apply {
                    mStartTouchProgress = this.progress
                }
            }

            // A write is sent only when the thumb ends somewhere other than where it started, so a
            // tap without a drag sends nothing.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.apply {
                    if (mStartTouchProgress!=this.progress){
                        resetBlueSign(this.progress)
                    }
                }
            }
        })
        //分享
        mViewBinding.btnShare.clickWithTrigger {
            if (isOnlyBlue) {
                val intent = Intent(this, FamilySharingActivity::class.java)
                intent.putExtra(CarId, mVId)
                startActivity(intent)
            }else{
                ComWebActivity.start(
                    context@this,H5Config.motor_Key_Share+mVId
                )
            }
        }

        //手机钥匙3.0
        mViewBinding.acMobileKey3.clickWithTrigger {
            ComWebActivity.start(
                context@this,
                H5Config.mobileKey_Three,
            )
        }
    }

    /**
     * The callback runs only once a MAC is known; if the query fails, a toast is shown and the
     * callback never runs, so nothing is saved.
     */
    private fun queryMac(callBack:(()->Unit)) {
        if (mBleMobileMac.isNotEmpty()) {
            callBack.invoke()
        } else {
            mBluetoothOperate.queryMac {
                flag, mac ->
                if (flag) {
                    mBleMobileMac = mac
                    callBack.invoke()
                }else{
                    ToastUtils.show("未获取到对应mac地址")
                }
            }
        }
    }
    /**
     * Needs the scan permission and then GPS before running the callback. A denied permission
     * request ends silently, while GPS off shows the settings prompt.
     */
    private fun connectMotorBlue(callBack:(()->Unit)) {
        if (XXPermissionUtils.isBlueGranted(context@ this@MobileKeyActivity)) {
            if (LocationUtils.isGpsEnabled()) {
                callBack.invoke()
            } else {
                showDialog()
            }
        } else {
            XXPermissionUtils.getBluePermission(context@ this@MobileKeyActivity) {
                //搜索蓝牙
                if (it) {
                    if (LocationUtils.isGpsEnabled()) {
                        callBack.invoke()
                    } else {
                        showDialog()
                    }
                }
            }
        }
    }

    /**
     * Derives every widget from isConnected, isBlueKeyOpen, isMotorHaveBt, mBlueType and
     * isBlueOpen, so it is called again after any of these change.
     */
    private fun setMobileKeyStatus() {
        if (mBluetoothOperate.isConnected) {
            if (isBlueKeyOpen) {
                if (isMotorHaveBt) {
                    if (mBlueType == 3) {
                        mViewBinding.acMobileKeyStatus.text = "手机钥匙3.0 已连接"
                        mViewBinding.btnClose.visibility = View.GONE
                    }else{
                        mViewBinding.acMobileKeyStatus.text = "已连接"
                        mViewBinding.btnOpen.visibility = View.VISIBLE
                        mViewBinding.btnOpen.text="开启手机钥匙3.0"
                    }
                } else {
                    mViewBinding.acMobileKeyStatus.text = "已连接"
                    mViewBinding.btnClose.visibility = View.VISIBLE
                    mViewBinding.btnOpen.visibility = View.GONE
                }
                mViewBinding.acMobileKeyImage.setImageResource(
                    R.drawable.ic_mobile_key_ok
                )
            } else {
                mViewBinding.acMobileKeyStatus.text = "未开启"
                mViewBinding.btnClose.visibility = View.GONE
                mViewBinding.btnOpen.visibility = View.VISIBLE
                mViewBinding.btnOpen.text="开启"
                mViewBinding.acMobileKeyImage.setImageResource(
                    R.drawable.ic_mobile_key_no
                )

                // Only the bar is reset here; mBlueKeyProgress keeps the last level for a later
                // rollback.
                mViewBinding.seekBar.progress = 0
            }

            mViewBinding.rlNotify.visibility = View.GONE
        } else {
            if (isBlueOpen) {
                mViewBinding.acMobileKeyStatus.text = "未连接"
                mViewBinding.acMobileKeyImage.setImageResource(
                    R.drawable.ic_mobile_key_no
                )
                mViewBinding.rlNotify.visibility = View.GONE
                mViewBinding.btnClose.visibility = View.GONE
                mViewBinding.btnOpen.visibility = View.VISIBLE
                mViewBinding.btnOpen.text="开启"
            } else {
                mViewBinding.rlNotify.visibility = View.VISIBLE
                mViewBinding.acMobileKeyStatus.text = "无法连接"
                mViewBinding.acMobileKeyImage.setImageResource(
                    R.drawable.ic_mobile_key_error
                )
                mViewBinding.btnClose.visibility = View.GONE
                mViewBinding.btnOpen.visibility = View.VISIBLE
                mViewBinding.btnOpen.text="开启"
            }
        }
    }
    /**
     * When the key is closed and the phone is bonded, the level is written directly: progress 2 is
     * written as 3. When it is not bonded, "0728" is written first and the result handler chains
     * the level write.
     */
    private fun  openBlueKey() {
        if (!isBlueKeyOpen) {
            if (BluetoothOperate.isBlueBond(this@MobileKeyActivity, mBlueName)){
                //开启强度是从0开始的，等级是从1开始的
                mBluetoothOperate.writeParamSetControl(
                    "0727",
                    mViewBinding.seekBar.progress.plus(1)
                ) {
                    isSuccess, received, setKey, setValue ->
                        paramSetControlResult(isSuccess, setKey, setValue)
                }
            }else{
                ToastUtils.show("请先允许蓝牙配对")
                isBondBlueStep=true
                mBluetoothOperate.writeParamSetControl(
                    "0728",
                    0
                ) {
                    isSuccess, received, setKey, setValue ->
                    paramSetControlResult(isSuccess, setKey, setValue)
                }
            }
        } else {
            // When the key is already open, only type 2 on a motor with BT requests the BT
            // connection, and the open button hides if that succeeds.
            if (mBlueType == 2 && isMotorHaveBt) {
                mBluetoothOperate.requireBtConnect() {
                    LogUtils.d("连接BT蓝牙：$it")

                    mViewBinding.btnOpen.visibility = if (it) View.GONE else View.VISIBLE
                }
            }
        }
    }

    /**
     * Every write callback lands here, and the chained "0727" write calls back into this method. A
     * "0728" result therefore leads to the second pass, and only that pass updates the state and
     * saves it.
     */
    private fun paramSetControlResult(
        isSuccess: Boolean,
        setKey: String,
        setValue: String,
    ) {
        if (setKey == "0728") {
            if (isSuccess) {
                mBluetoothOperate.writeParamSetControl(
                    "0727",
                    mViewBinding.seekBar.progress.plus(1)
                ) {
                    isSuccess, received, setKey, setValue ->
                    paramSetControlResult(isSuccess, setKey, setValue)
                }
            }else{
                ToastUtils.show("请先允许蓝牙配对")
            }
        }else{
            if (isSuccess) {
                ToastUtils.show("设置成功")
                //开启强度是从0开始的，等级是从1开始的
                val state = setValue.toInt(16)
                isBlueKeyOpen = state > 0// 强度大于0就是开启

                setMobileKeyStatus()


                // The saved level is progress + 1 when the key is open and 0 when it is closed,
                // and it is written only after the MAC is known.
                queryMac {
                    //保存状态
                    mViewModel?.saveBlueKeyStatus(
                        mVId,
                        mBleMobileMac,
                        if (isBlueKeyOpen) mViewBinding.seekBar.progress.plus(1) else 0,
                    )
                }

            } else {
                //设置00代表关闭手机钥匙失败 常规开启失败或其他返回状态都是配对问题引起的
                showOpenFailureDialog(setValue == "00")
            }

        }
    }
    //位置重置标识
    private fun  resetBlueSign(toInt: Int) {
        if (!mBluetoothOperate.isConnected) {
            ToastUtils.show("请先连接蓝牙")
            mViewBinding.seekBar.progress = mBlueKeyProgress
            return
        }
        if (!isBlueKeyOpen) {
            ToastUtils.show("请先打开手机钥匙功能")
            return
        }
        if (!BluetoothOperate.isBlueBond(this@MobileKeyActivity, mBlueName)) {
            mViewBinding.seekBar.progress = mBlueKeyProgress
            isBlueKeyOpen = false
            setMobileKeyStatus()
            ToastUtils.show("请先蓝牙配对")
            return
        }
        mBlueKeyProgress = toInt

        // The value comes from the bar itself, which equals toInt, plus 1 to turn a position into
        // a level.
        mBluetoothOperate.writeParamSetControl(
            "0727",
            mViewBinding.seekBar.progress.plus(1)
        ) {
            isSuccess, received, setKey, setValue ->
            paramSetControlResult(isSuccess, setKey, setValue)
        }
    }

    /**
     * Offers the system location-source settings, because scanning here needs GPS.
     */
    private fun showDialog() {
        DialogUtils.noticeUserDialog(
            this@MobileKeyActivity,
            "搜索附近蓝牙，需要打开GPS和当前定位信息，建议前往应用设置页打开",
        ) {
            if (it) {
                requestLocationLauncher.launch(
                    Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    )
                )
            }
        }
    }

    /**
     * A new connection asks for the full parameter set; the answer comes back in
     * onParameterSetAllListener.
     */
    override fun onConnectResult(isConnect: Boolean) {
        if (isConnect) {
            mBluetoothOperate.queryParameterSetAll()
        }
    }

    /**
     * Called by the state broadcast and by onStart; it sets the banner directly and then repaints
     * everything else.
     */
    fun changeBlueOpenView(isOpen: Boolean) {
        if (isOpen) {
            mViewBinding.rlNotify.visibility = View.GONE
        } else {
            mViewBinding.rlNotify.visibility = View.VISIBLE
        }
        isBlueOpen=isOpen

        setMobileKeyStatus()
    }

    /**
     * A null result only logs, which leaves mBlueName and mBlueKey empty for later bond checks and
     * dialogs. Shared vehicles hide the share button.
     */
    override fun getMotorInfo(motorInfo: SimpleMotorInfo?) {
        if (motorInfo == null) {
            LogUtils.d("未匹配到车辆信息")
            return
        } else {
            mViewModel?.getVehicleConfigInfo(motorInfo.id)
            isShare = motorInfo.isShare
            mViewBinding.btnShare.visibility = if (isShare) View.GONE else View.VISIBLE
            mBlueKey = motorInfo.presetKey.toString()
            mBlueName = motorInfo.bleName.toString()
            isOnlyBlue=motorInfo.isBlueTooth

            //当前车辆是否只支持网络盒子,如果只支持网络盒子，隐藏所有开关
            if (motorInfo.isOnlyNetBox) {
                mViewBinding.llBottom.visibility=View.GONE
                mViewBinding.llSeekBar.visibility=View.GONE
                ToastUtils.show("当前车辆不支持该功能")
            }
        }


    }
    /**
     * Shows the 3.0 entry only for motors with BT, then reads the parameters when connected or
     * asks the user to connect.
     */
    override fun getIsHaveBt(
        isHaveBt: Boolean,
    ) {
        this.isMotorHaveBt = isHaveBt
        mViewBinding.acMobileKey3.visibility = if (isMotorHaveBt) View.VISIBLE else View.GONE
        if (mBluetoothOperate.isConnected) {
            mBluetoothOperate.queryParameterSetAll()
        } else {
            showConnectDialog()
        }
    }

    /**
     * Uses the name and key from getMotorInfo, so it depends on that callback having run.
     */
    private fun showConnectDialog() {
        DialogUtils.showBleConnectDialog(
            this@MobileKeyActivity,
            mBlueName,
            mBlueKey,
            requestLocationLauncher,
            true,
        )
        { }
    }

    /**
     * isClose is true when the echoed value was "00", so a failed close gets only a toast. Any
     * other failure points the user to unpair the device in the system Bluetooth settings.
     */
    private fun showOpenFailureDialog(isClose:Boolean) {
        if (isClose) {
            ToastUtils.show("关闭失败")
            return
        }
        DialogUtils.noticeUserDialog(
            this@MobileKeyActivity,
            "温馨提示",
            "开启失败，请先将${mBlueName}从手机蓝牙中取消配对后再重试",
            "前去设置",
            "取消"
        ) {
            if (it) {
                startActivity(
                    Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                )
            }


        }
    }

    //配对结果
    override fun dispatchControlResult(isSuccess: Boolean) {
        // Acts only during the pairing step started by openBlueKey, and clears the flag whatever
        // the result. Bonding starts 500 ms later on a Timer thread.
        if (isBondBlueStep) {
            isBondBlueStep=false
            if (isSuccess) {
                Timer().schedule(timerTask                 {
                    mBluetoothOperate.bondBle()
                }, 500)
            }
        }
    }

    //注册系统蓝牙变化广播
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        // Only the final ON and OFF states repaint; intermediate turning states fall through the
        // when.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_ON -> {
                        changeBlueOpenView(true)

                    }
                    BluetoothAdapter.STATE_OFF -> {
                        changeBlueOpenView(false)
                    }
                }
            }
        }
    }
    //注册蓝牙广播
    private fun registerBluetoothReceiver() {
        // The filter matches only adapter state changes.
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Android 13+ 需显式指定接收器导出标志
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                bluetoothStateReceiver,
                filter,
                Context.RECEIVER_EXPORTED
            )
        } else {
            ContextCompat.registerReceiver(
                this,
                bluetoothStateReceiver,
                filter,
                Context.RECEIVER_EXPORTED
            )
        }
    }
    //注销蓝牙广播
    private fun unregisterBluetoothReceiver() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which is caught here.
        try {
            unregisterReceiver(bluetoothStateReceiver)
        } catch (e: IllegalArgumentException) {
            // 处理未注册导致的异常（避免崩溃）
            LogUtils.e("注销广播失败（可能未注册）: ${e.message}")
        }
    }

    /**
     * Registration here pairs with unregistration in onStop.
     */
    override fun onStart() {
        super.onStart()
        registerBluetoothReceiver()
        // A change made while the page was stopped sent no broadcast here.
        if (isBlueOpen != BleManager.getInstance().isBlueEnable) {
            changeBlueOpenView(BleManager.getInstance().isBlueEnable)
        }
    }

    override fun onStop() {
        super.onStop()
        unregisterBluetoothReceiver()  // 解绑广播释放内存
    }

    /**
     * An unbonded phone is treated as level 0, so the key shows closed. A read level of 4 gives
     * bar position 3 and an open key. A level of 0 leaves the bar at the previous
     * mBlueKeyProgress.
     */
    override fun onParameterSetAllListener(setAll: ParameterSetAll) {
        var blueKey = setAll.blueKey
        // 如果没配对状态下不亮点
        val blueBond = BluetoothOperate.isBlueBond(this, mBlueName)
        if (!blueBond) {
            blueKey = 0
        }
        this.isBlueKeyOpen = blueKey > 0
        if (blueKey > 0) {
            mBlueKeyProgress = blueKey.minus(1)
            mBlueType = setAll.blueKeyType
        }
        mViewBinding.seekBar.progress = mBlueKeyProgress

        setMobileKeyStatus()
    }

    /**
     * These listener callbacks are not used on this page and do nothing.
     */
    override fun getBlueKeyStatus(isOpen: Boolean, progress: Int) {}

    override fun onBlueErrLog(errMeg: String) {}

    override fun onMotorStatusUpdate(motorStatus: MotorStatusBean) {}

    override fun onScanResult(isScanSuccess: Boolean) {}

    override fun onScanStarted() {}

    override fun onScanning(bleDevice: BleDevice) {}

    override fun onStartConnect() {}

    override fun saveBlueKeyStatus(isOpen: Boolean, progress: Int) {}

    companion object {
        /**
         * The same key is read both as an intent extra and as a deep-link query parameter, and it
         * is passed on to FamilySharingActivity.
         */
        const val CarId = "carId"
    }
}
