/*
 * Screen that shows and changes one motorcycle's light settings: the projector light, the ambient
 * light's mode and brightness, headlamp delayed-off, auto headlamps and the auto turn signal. The
 * car id comes from the launching intent. loadData hands the shared BluetoothOperate to the view
 * model and asks it for the motor. The view model answers through getMotorInfo and
 * getMotorSetTagResult, which store each MotorSetItem and show and fill its row. User changes go
 * through the press and Bluetooth checks to the view model, whose result callbacks either save the
 * new value into the stored item or redraw the row from it to undo the change.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.view.View
import android.widget.RadioButton
import android.widget.SeekBar
import androidx.activity.result.contract.ActivityResultContracts
import com.clj.fastble.data.BleDevice
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.MotorLightSetEnum
import com.pelsano.ranyoumotorcycle.beans.car.MotorSetItem
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.request.AtmosphereLightsRequestBean
import com.pelsano.ranyoumotorcycle.contracview.car.ILightSetView
import com.pelsano.ranyoumotorcycle.databinding.ActivityLightSetBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.car.LightSetVM

/**
 * 灯光设置页面
 */
class LightSetActivity: BaseActivity<ActivityLightSetBinding, LightSetVM>(), ILightSetView,
    BluetoothOperate.BlueConnectListener{

    /**
     * Each of these five items stays null until getMotorSetTagResult supplies it. While it is
     * null, its listener ignores input and its init method does nothing, so the row is never made
     * visible here.
     */
    private var mProjectorSetItem: MotorSetItem? = null//投影灯配置
    private var mAtmosphereSetItem: MotorSetItem? = null//氛围灯配置
    private var mDelayLightItem: MotorSetItem? = null//大灯延时关闭配置
    private var mAutoHeadlampsItem: MotorSetItem? = null//自动大灯配置
    private var mAutoTurnSignalItem: MotorSetItem? = null//自动转向灯配置

    /**
     * If neither the deep link nor the extras carry a car id, this empty string is passed to
     * getMotor unchanged.
     */
    private var mMotorId = ""
    /**
     * The preset key and the BLE name are filled from the motor info and are only used by the
     * connect dialog in checkBlue.
     */
    private var mPresetKey = ""
    private lateinit var mBluetoothOperate: BluetoothOperate
    private var mBleName = ""
    /**
     * When true, every change needs a live Bluetooth link. When false, for example because no
     * motor info has arrived, checkBlue always passes.
     */
    private var isOnlyBlue = false
    /**
     * This launcher is passed to the connect dialog. A successful result is accepted but triggers
     * nothing here.
     */
    private val requestLocationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result ->
        if (result.resultCode == RESULT_OK){
            //申请定位权限成功
        }
    }

    override fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this, false).
        transparentStatusBar().
        autoDarkModeEnable(true).
        statusBarDarkFont(!isDarkTheme).
        statusBarView(mViewBinding.statusBar)
        immersionBar.init()
        immersionBar.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // A deep link takes priority. If the intent has data but a blank carId, the extras are not
        // consulted and mMotorId stays empty.
        val uriData = intent.data
        if (uriData != null) {
            if (uriData.getQueryParameter("carId").isNullOrBlank().not()) {
                mMotorId = uriData.getQueryParameter("carId")!!
            }
        }else {
            if (intent.hasExtra("carId")) {
                mMotorId = intent.getStringExtra("carId")!!
            }
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.imageBack.clickWithTrigger {
            finish()
        }
        // The conditions are checked left to right, so checkBlue, which may show a dialog, runs
        // only for a real tap on a row whose item exists. isPressed tells a finger tap apart from
        // the programmatic isChecked set in initProjector, which must not send a command again.
        mViewBinding.switchProjectorLights.setOnCheckedChangeListener { buttonView, isChecked ->
            if (mProjectorSetItem != null && buttonView.isPressed && !checkBlue()) {
                // Nothing is sent, so the switch goes back to its previous state.
                buttonView.isPressed = false
                // isPressed was cleared just before this line, so the listener call that the
                // reversal triggers falls through both branches and sends nothing.
                buttonView.isChecked = !isChecked
            } else if (mProjectorSetItem != null && buttonView.isPressed) {
                if (buttonView.isPressed) {//手动的状态改变，通过setChecked方式改变的不处理
                    LogUtils.d("设置投影灯,值：$isChecked")
                    mViewModel?.changeParamSetItem(mProjectorSetItem!!, if (isChecked) 1 else 0)
                }
            }
        }
        mViewBinding.switchAtmosphereLights.setOnCheckedChangeListener { buttonView, isChecked ->
            if (mAtmosphereSetItem != null && buttonView.isPressed && !checkBlue()) {
                // Nothing is sent, so the switch goes back to its previous state.
                buttonView.isPressed = false
                buttonView.isChecked = !isChecked
            } else if (mAtmosphereSetItem != null && buttonView.isPressed) {
                if (buttonView.isPressed) {
                    LogUtils.d("设置氛围灯,值：$isChecked")
                    // Turning the light on with brightness 0 raises it to 1, and turning it off
                    // forces 0. Example: progress 0 and the user switches on, so the command sent
                    // is (current mode, 1).
                    if (isChecked) {
                        if (mViewBinding.seekBar.progress == 0){
                            mViewBinding.seekBar.progress = 1
                        }
                    }else {
                        mViewBinding.seekBar.progress = 0
                    }
                    mViewModel?.changeAtmosphereLight(getAtmosphereMode(), mViewBinding.seekBar.progress)
                }
            }
        }
        // checkedId is -1 after clearCheck in initAtmosphere, so the first condition skips that
        // case. Only a button the user actually pressed sends the new mode, together with the
        // current brightness.
        mViewBinding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId > 0 && mAtmosphereSetItem != null && checkBlue()) {
                if (findViewById<RadioButton>(checkedId).isPressed) {
                    LogUtils.d("修改氛围灯模式")
                    mViewModel?.changeAtmosphereLight(getAtmosphereMode(), mViewBinding.seekBar.progress)
                }
            }
        }
        // Brightness is sent once, when the drag ends, not on every progress step.
        mViewBinding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (mAtmosphereSetItem != null && checkBlue()) {
                    LogUtils.d("设置氛围灯亮度,值：${mViewBinding.seekBar.progress}")
                    // The switch follows the brightness: dragging to 0 turns it off and dragging
                    // above 0 turns it on. The switch is not pressed, so its own listener does not
                    // send a second command.
                    mViewBinding.switchAtmosphereLights.isChecked = seekBar?.progress!! > 0
                    mViewModel?.changeAtmosphereLight(getAtmosphereMode(), mViewBinding.seekBar.progress)
                }
            }
        })
        // The delay is driven from the switch. Turning it on with no button checked selects button
        // 1 and sends 10. Turning it off clears the group, so the when below sends 0.
        mViewBinding.switchLightsDelay.setOnCheckedChangeListener { buttonView, isChecked ->
            if (mDelayLightItem != null && checkBlue()) {
                if (buttonView.isPressed) {
                    LogUtils.d("设置大灯延时关闭,值：$isChecked")
                    if (isChecked && mViewBinding.radioGroupDelay.checkedRadioButtonId == -1) {
                        mViewBinding.radioBtnDelay1.isChecked = true

                    } else if (!isChecked) {
                        mViewBinding.radioGroupDelay.clearCheck()
                    }
                    // The delay is sent in the same units as the stored value: button 1 sends 10,
                    // button 2 sends 20, no checked button sends 0, and any other state sends 30.
                    val value = when(mViewBinding.radioGroupDelay.checkedRadioButtonId) {
                        -1 -> {
                            0
                        }
                        mViewBinding.radioBtnDelay1.id -> {
                            10
                        }
                        mViewBinding.radioBtnDelay2.id -> {
                            20
                        }
                        else -> {
                            30
                        }
                    }
                    mViewModel?.changeParamSetItem(mDelayLightItem!!, value)
                }
            }
        }
        // The auto headlamp and auto turn signal switches send 1 for on and 0 for off, and only
        // for a user press.
        mViewBinding.switchLightsAuto.setOnCheckedChangeListener { buttonView, isChecked ->
            if (mAutoHeadlampsItem != null && checkBlue()) {
                if (buttonView.isPressed) {
                    LogUtils.d("设置自动大灯,值：$isChecked")
                    mViewModel?.changeParamSetItem(mAutoHeadlampsItem!!, if (isChecked) 1 else 0)
                }
            }
        }
        mViewBinding.switchTurnLightsAuto.setOnCheckedChangeListener { buttonView, isChecked ->
            if (mAutoTurnSignalItem != null && checkBlue()) {
                if (buttonView.isPressed) {
                    LogUtils.d("设置自动转向灯,值：$isChecked")
                    mViewModel?.changeParamSetItem(mAutoTurnSignalItem!!, if (isChecked) 1 else 0)
                }
            }
        }
    }

    /**
     * 获取氛围灯模式
     */
    private fun getAtmosphereMode(): Int {
        // Maps the checked mode button to a mode number from 0 to 3. No checked button and
        // radioBtn_1 both give 0. setAtmosphereMode below is the inverse.
        return when (mViewBinding.radioGroup.checkedRadioButtonId) {
            R.id.radioBtn_2 -> 1
            R.id.radioBtn_3 -> 2
            R.id.radioBtn_4 -> 3
            else -> 0
        }
    }

    /**
     * 设置选中模式
     */
    private fun setAtmosphereMode(mode: Int) {
        // A mode outside 0..3 leaves the current check unchanged.
        when (mode) {
            0 -> mViewBinding.radioGroup.check(R.id.radioBtn_1)
            1 -> mViewBinding.radioGroup.check(R.id.radioBtn_2)
            2 -> mViewBinding.radioGroup.check(R.id.radioBtn_3)
            3 -> mViewBinding.radioGroup.check(R.id.radioBtn_4)
        }
    }

    override fun loadData() {
        super.loadData()
        // mBluetoothOperate must be assigned here before any checkBlue call reads it. The listener
        // is registered under this class name.
        mBluetoothOperate = BluetoothOperate.mInstance
        mBluetoothOperate.addBlueConnectListener(LightSetActivity::class.java.name, this)
        mViewModel?.setBluetoothOperate(mBluetoothOperate)
        // Requesting the motor leads to the getMotorInfo and getMotorSetTagResult callbacks.
        mViewModel?.getMotor(mMotorId)

    }

    //查询到车辆信息
    override fun getMotorInfo(motorInfo: SimpleMotorInfo?) {
        if (motorInfo != null) {
            mPresetKey = motorInfo.presetKey.toString()
            mBleName = motorInfo.bleName.toString()
            isOnlyBlue = motorInfo.isBlueTooth
            // Seeds the view model's connection flag from the current link. onConnectResult keeps
            // it in step afterwards.
            mViewModel?.isBlueConnect = mBluetoothOperate.isConnected
        }
    }

    /**
     * 获取项目下的信息
     */
    override fun getMotorSetTagResult(
        projectorSetItem: MotorSetItem?, atmosphereSetItem: MotorSetItem?, delayLightItem: MotorSetItem?,
        autoHeadlampsItem: MotorSetItem?, autoTurnSignalItem: MotorSetItem?
    ) {
        // A null argument does not clear an item that was stored earlier. Only non-null items
        // replace the stored ones and redraw their rows.
        if (projectorSetItem != null) {
            mProjectorSetItem = projectorSetItem
            initProjector()
        }
        if (atmosphereSetItem != null) {
            mAtmosphereSetItem = atmosphereSetItem
            initAtmosphere()
        }
        if (delayLightItem != null) {
            mDelayLightItem = delayLightItem
            initDelayLight()
        }
        if (autoHeadlampsItem != null) {
            mAutoHeadlampsItem = autoHeadlampsItem
            initAutoHeadlamps()
        }
        if (autoTurnSignalItem != null) {
            mAutoTurnSignalItem = autoTurnSignalItem
            initAutoTurnSignal()
        }
    }

    /**
     * On success the stored JSON is updated only if a value is already present. An empty value or
     * "0" stays as it is, so a later initAtmosphere still shows the light as off. On failure the
     * controls are redrawn from the stored item, which undoes the user's change.
     */
    override fun changeAtmosphereResult(isSuccess: Boolean, mode: Int, brightness: Int) {
        if (isSuccess) {
            val value = mAtmosphereSetItem?.motorTypeEquipValue
            if (value.isNullOrEmpty() || value == "0") {
                return
            }
            val atmosphereLights = GsonUtils.fromJson(value, AtmosphereLightsRequestBean::class.java)
            atmosphereLights.mode = mode
            atmosphereLights.light = brightness
            mAtmosphereSetItem?.motorTypeEquipValue = GsonUtils.toJson(atmosphereLights)
        }else {
            //重置
            initAtmosphere()
        }
    }

    /**
     * Routes a result by setting code. Codes that do not match these four are ignored; the ambient
     * light reports through changeAtmosphereResult instead.
     */
    override fun changeSetItemResult(setItemCode: String, isSuccess: Boolean, setValue: Int) {
        if (setItemCode == MotorLightSetEnum.Projector.code) {
            changeProjectorResult(isSuccess, setValue)
        }else if (setItemCode == MotorLightSetEnum.DelayLight.code) {
            changeDelayLightResult(isSuccess, setValue)
        }else if (setItemCode == MotorLightSetEnum.AutoHeadlamps.code) {
            changeAutoHeadlampsResult(isSuccess, setValue)
        }else if (setItemCode == MotorLightSetEnum.AutoTurnSignal.code) {
            changeAutoTurnSignalResult(isSuccess, setValue)
        }
    }

    /**
     * 设置投影灯
     */
    fun changeProjectorResult(isSuccess: Boolean, setValue: Int) {
        if (isSuccess) {
            //修改成功,更新数据
            mProjectorSetItem?.motorTypeEquipValue = setValue.toString()
        }else {
            //修改失败，重置数据
            initProjector()
        }
    }

    /**
     * 设置大灯延时关闭
     */
    fun changeDelayLightResult(isSuccess: Boolean, setValue: Int) {
        if (isSuccess) {
            //修改成功,更新数据
            mDelayLightItem?.motorTypeEquipValue = setValue.toString()
        }else {
            //修改失败，重置数据
            initDelayLight()
        }
    }

    /**
     * 设置自动大灯
     */
    fun changeAutoHeadlampsResult(isSuccess: Boolean, setValue: Int) {
        if (isSuccess) {
            //修改成功,更新数据
            mAutoHeadlampsItem?.motorTypeEquipValue = setValue.toString()
        }else {
            //修改失败，重置数据
            initAutoHeadlamps()
        }
    }

    /**
     * 设置自动转向灯
     */
    fun changeAutoTurnSignalResult(isSuccess: Boolean, setValue: Int) {
        if (isSuccess) {
            //修改成功,更新数据
            mAutoTurnSignalItem?.motorTypeEquipValue = setValue.toString()
        }else {
            //修改失败，重置数据
            initAutoTurnSignal()
        }
    }

    private fun initProjector() {
        if (mProjectorSetItem == null) {
            return
        }
        // The row is shown only once the item exists, and its switch is set programmatically, so
        // the press check keeps it from sending.
        mViewBinding.llProjectorLights.visibility = View.VISIBLE
        mViewBinding.switchProjectorLights.isChecked = mProjectorSetItem!!.isCheck
    }
    
    private fun initAtmosphere() {
        if (mAtmosphereSetItem == null) {
            return
        }
        mViewBinding.llAtmosphereLights.visibility = View.VISIBLE
        val value = mAtmosphereSetItem!!.motorTypeEquipValue
        // An empty value or "0" means the ambient light has no saved setting, so it is shown as
        // off, with no mode and brightness 0.
        if (value.isNullOrEmpty() || value == "0") {
            mViewBinding.switchAtmosphereLights.isChecked = false
            mViewBinding.radioGroup.clearCheck()
            mViewBinding.seekBar.progress = 0
            return
        }
        // Otherwise the stored value is JSON for AtmosphereLightsRequestBean. Its mode and light
        // fields drive the mode buttons and the seek bar.
        val atmosphereLights = GsonUtils.fromJson(value, AtmosphereLightsRequestBean::class.java)
        mViewBinding.switchAtmosphereLights.isChecked = atmosphereLights.isCheck
        setAtmosphereMode(atmosphereLights.mode)
        mViewBinding.seekBar.progress = atmosphereLights.light
    }

    private fun initDelayLight() {
        if (mDelayLightItem == null) {
            return
        }
        mViewBinding.llLightsDelay.visibility = View.VISIBLE
        mViewBinding.switchLightsDelay.isChecked = mDelayLightItem!!.isCheck
        //根据值选中按钮
        when (mDelayLightItem!!.motorTypeEquipValue?.toIntOrNull()) {
            10 -> mViewBinding.radioBtnDelay1.isChecked = true
            20 -> mViewBinding.radioBtnDelay2.isChecked = true
            30 -> mViewBinding.radioBtnDelay3.isChecked = true
        }
    }

    private fun initAutoHeadlamps() {
        if (mAutoHeadlampsItem == null) {
            return
        }
        mViewBinding.llLightAuto.visibility = View.VISIBLE
        mViewBinding.switchLightsAuto.isChecked = mAutoHeadlampsItem!!.isCheck
    }

    private fun initAutoTurnSignal() {
        if (mAutoTurnSignalItem == null) {
            return
        }
        mViewBinding.llTurnLightAuto.visibility = View.VISIBLE
        mViewBinding.switchTurnLightsAuto.isChecked = mAutoTurnSignalItem!!.isCheck
    }

    /**
     * 蓝牙回调返回的氛围灯配置
     */
    override fun getAtmosphereSetFromBlue(param: AtmosphereLightsRequestBean) {
        // The state reported over Bluetooth changes only the controls, not mAtmosphereSetItem. A
        // later failed change therefore resets them to the stored value.
        if (mAtmosphereSetItem == null) {
            return
        }
        mViewBinding.switchAtmosphereLights.isChecked = param.isCheck
        setAtmosphereMode(param.mode)
        mViewBinding.seekBar.progress = param.light
    }

    /**
     * TODO 蓝牙回调返回的灯光配置
     */
    override fun getLightSetFromBlue(isProjectorCheck :Boolean?, delayLight :Int?,
                                     isAutoHeadlamps :Boolean?, isAutoTurnSignal :Boolean?) {
        if (mProjectorSetItem == null) {
            return
        }
        mViewBinding.switchProjectorLights.isChecked = mProjectorSetItem!!.isCheck
    }

    override fun onStartConnect() {

    }

    /**
     * Keeps the view model's connection flag current.
     */
    override fun onConnectResult(isConnect: Boolean) {
        mViewModel?.isBlueConnect = isConnect
    }

    override fun onBlueErrLog(errMeg: String) {

    }

    override fun onScanStarted() {

    }

    override fun onScanning(bleDevice: BleDevice) {

    }

    override fun onScanResult(isScanSuccess: Boolean) {

    }

    /**
     * 连接蓝牙
     */
    private fun checkBlue(): Boolean {
        // Blocks a change only for a Bluetooth-only motor that is not connected. It then opens the
        // connect dialog and returns false, and the calling listener drops or reverts the change.
        if (isOnlyBlue && !mBluetoothOperate.isConnected) {
            DialogUtils.showBleConnectDialog(this@LightSetActivity, mBleName, mPresetKey, requestLocationLauncher, true) {

            }
            return false
        }
        return true
    }

}
