/*
 * Edits a motorcycle's anti-theft vibration settings: sensitivity, the alarm switch, night
 * do-not-disturb, and its time window. dynamicUI reads the motor id from a deep-link query or an
 * intent extra, and with neither the screen runs in experience mode. loadData reads the settings
 * over Bluetooth when connected, and otherwise through the view model by motor id. Both paths end
 * in getDefendSettingInfoSuccess, which stores the bean that every listener then edits. Saving
 * needs a live Bluetooth link; without one the motor's preset key and BLE name are fetched first,
 * then the connect dialog opens.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.widget.SeekBar
import androidx.activity.result.contract.ActivityResultContracts
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.VibrateUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.beans.car.MotorDefendBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IDefendBlueView
import com.pelsano.ranyoumotorcycle.databinding.ActivityDefendBlueBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.car.DefendBlueVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

class DefendBlueActivity : BaseActivity<ActivityDefendBlueBinding, DefendBlueVM>(), IDefendBlueView {

    /**
     * Assigned in loadData; saveDefendInfo reads it, so a save before loadData would throw on the
     * uninitialized lateinit.
     */
    private lateinit var mBluetoothOperate: BluetoothOperate
    /**
     * Stays null until settings arrive; all listeners write through ?. so edits made before then
     * are dropped.
     */
    private var mMotorDefendBean: MotorDefendBean? = null

    //是否体验模式
    private var isExperience = false

    /**
     * The result code is read and discarded; the launcher only exists to be handed to the BLE
     * connect dialog.
     */
    private val requestLocationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.resultCode
        }

    private var mMotorId = ""
    private var mPresetKey = ""
    private var mBleName = ""

    /**
     * A deep-link URI wins over extras; a URI with a blank carId leaves mMotorId empty without
     * turning on experience mode, and a carId extra holding null fails at the !! below.
     */
    override fun dynamicUI() {
        super.dynamicUI()
        val uri = intent.data
        if (uri != null) {
            val carId = uri.getQueryParameter("carId")
            if (!carId.isNullOrBlank()) {
                val carId = uri.getQueryParameter("carId")
                mMotorId = carId!!
            }
        } else {
            if (intent.hasExtra("carId")) {
                val carId = intent.getStringExtra("carId")
                mMotorId = carId!!
            } else {
                isExperience = true
            }
        }
    }

    override fun initClick() {
        super.initClick()
        super.initClick()
        mViewBinding.apply {
            title.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
                override fun onTitleViewLeftClick() {
                    finish()
                }
            })

            title.setRightTextListener(object : TitleView.OnTitleViewRightTextClickListener {
                override fun onTitleViewRightTextClick() {
                    if (isExperience) {
                        ToastUtils.showShort("设置成功")
                        finish()
                    } else {
                        saveDefendInfo()
                    }
                }
            })

            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Sensitivity is stored inverted, so progress 2 becomes sensit 5. fromUser is
                // ignored, so this also runs when getDefendSettingInfoSuccess sets the progress.
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    //灵敏度0~7，与进度值取反
                    mMotorDefendBean?.sensit = 7 - progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    seekBar?.let {
                        VibrateUtils.vibrate(200)
                    }
                }
            })

            // Unchecking the alarm unchecks the night switch too, whose listener then sets isMute
            // to 0.
            defendSwitch.setOnCheckedChangeListener { _, isChecked ->
                mMotorDefendBean?.vibrationProtection = (if (isChecked) 1 else 0)
                if (!isChecked) {
                    //如果防盗关闭，那么防盗免打扰也要关闭
                    defendNightSwitch.isChecked = false
                }
            }

            defendNightSwitch.setOnCheckedChangeListener { _, isChecked ->
                if (!isChecked) {
                    //关闭，防盗夜间免打扰关闭
                    mMotorDefendBean?.isMute = 0
                } else {
                    //打开，需要检查防盗是否打开，防盗打开防盗夜间免打扰才能打开
                    if (!defendSwitch.isChecked) {
                        ToastUtils.show("请先打开防盗报警音")
                        // Reverting re-enters this listener with isChecked false, which writes
                        // isMute = 0.
                        defendNightSwitch.isChecked = !isChecked
                    } else {
                        mMotorDefendBean?.isMute = 1
                    }
                }
            }

            // Both time fields open the same dialog, prefilled with the current labels or empty
            // strings; the callback updates both labels and both bean fields together.
            startTime.clickWithTrigger {
                val startTime = if (mViewBinding.startTime.text?.isNotEmpty() == true)
                    mViewBinding.startTime.text.toString() else ""
                val endTime = if (mViewBinding.endTime.text?.isNotEmpty() == true)
                    mViewBinding.endTime.text.toString() else ""
                DialogUtils.showChooseDefendTimeDialog(this@DefendBlueActivity, startTime, endTime) { startTime, endTime ->
                    mViewBinding.startTime.text = startTime
                    mViewBinding.endTime.text = endTime
                    //防盗夜间免打扰开始时间
                    mMotorDefendBean?.nightSilentStartTime = startTime
                    //防盗夜间免打扰结束时间
                    mMotorDefendBean?.nightSilentEndTime = endTime
                }
            }

            endTime.clickWithTrigger {
                val startTime = if (mViewBinding.startTime.text?.isNotEmpty() == true)
                    mViewBinding.startTime.text.toString() else ""
                val endTime = if (mViewBinding.endTime.text?.isNotEmpty() == true)
                    mViewBinding.endTime.text.toString() else ""
                DialogUtils.showChooseDefendTimeDialog(this@DefendBlueActivity, startTime, endTime) { startTime, endTime ->
                    mViewBinding.startTime.text = startTime
                    mViewBinding.endTime.text = endTime
                    //防盗夜间免打扰开始时间
                    mMotorDefendBean?.nightSilentStartTime = startTime
                    //防盗夜间免打扰结束时间
                    mMotorDefendBean?.nightSilentEndTime = endTime
                }
            }
        }
    }

    /**
     * In experience mode with no Bluetooth link nothing loads and the bean stays null, so the
     * listeners change only the widgets.
     */
    override fun loadData() {
        super.loadData()
        mBluetoothOperate = BluetoothOperate.mInstance
        mViewModel?.setBluetoothOperate(mBluetoothOperate)
        if (mBluetoothOperate.isConnected) {
            mViewModel?.showCustomProgressDialog()
            mBluetoothOperate.queryDefendInfo {
                mViewModel?.disMissProgress()
                getDefendSettingInfoSuccess(it)
            }
        } else {
            if (!isExperience) {
                if (mMotorId.isNotBlank()) {
                    //获取设防信息
                    mViewModel?.getDefendSettingInfo(mMotorId)
                }
            }
        }
    }

    /**
     * With a null bean nothing is sent, even when connected.
     */
    fun saveDefendInfo() {
        if (!mBluetoothOperate.isConnected) {
            showConnectDialog()
            return
        }

        mMotorDefendBean?.let {
            mViewModel?.setDefend(mMotorId, it)
        }
    }

    /**
     * An empty preset key means motor info has not been fetched yet; the reply arrives in
     * getMotorInfo, which caches the key and name so later saves go straight to the dialog.
     */
    private fun showConnectDialog() {
        if (mPresetKey.isEmpty()) {
            mViewModel?.getMotor(mMotorId)
        } else {
            startBlueConnectActivity()
        }
    }

    /**
     * A null motor info leaves the key empty, so the next save fetches again.
     */
    override fun getMotorInfo(motorInfo: SimpleMotorInfo?) {
        motorInfo?.let {
            mPresetKey = it.presetKey.toString()
            mBleName = it.bleName.toString()
            startBlueConnectActivity()
        }
    }

    /**
     * The reConnect result is ignored; a successful connection does not resend the settings, so
     * the user must save again.
     */
    private fun startBlueConnectActivity() {
        DialogUtils.showBleConnectDialog(this
            , mBleName, mPresetKey
            , requestLocationLauncher, true
        ) { reConnect ->
        }
    }

    /**
     * The bean is stored before the widgets are set so the listeners, which fire on these
     * programmatic changes, write into this bean. The alarm switch is set before the night switch
     * because the night listener checks defendSwitch and would refuse and clear isMute if the
     * alarm were still off.
     */
    override fun getDefendSettingInfoSuccess(carVibrationBean: MotorDefendBean) {
        this@DefendBlueActivity.mMotorDefendBean = carVibrationBean

        LogUtils.d("接口返回等级：" + carVibrationBean.sensit)

        LogUtils.d("前端显示等级：" + (7 - carVibrationBean.sensit))

        // Example: sensit 2 gives progress 5, and the seek-bar listener then writes 7 - 5 = 2
        // back, leaving the value unchanged.
        mViewBinding.seekBar.progress = (7 - carVibrationBean.sensit)

        mViewBinding.defendSwitch.isChecked = carVibrationBean.isDefendOn

        mViewBinding.defendNightSwitch.isChecked = carVibrationBean.isMuteOn

        mViewBinding.startTime.text = (carVibrationBean.muteStartTime)

        mViewBinding.endTime.text = (carVibrationBean.muteEndTime)
    }

    /**
     * isOpen is not used; only a toast is shown.
     */
    override fun saveDefendInfoSuccess(isOpen: Boolean) {
        ToastUtils.show("保存成功")
    }
}
