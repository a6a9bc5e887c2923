/*
 * Shows a vehicle health-check page: it reads a vehicle id, asks the view model for vehicle info,
 * the last inspection and tire pressure, and renders each answer as it comes back through the
 * IMotorHealthView callbacks. The check button runs an inspection over the shared Bluetooth
 * connection, uploads the decrypted payload and shows the returned items at once. If there is no
 * connection, it opens a connect dialog instead. The dialog uses the preset key and device name
 * that getMotorInfo stored, so the dialog only has real values once the vehicle info has arrived.
 * mMotorId is the id sent with every view-model request and upload.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.MotorInspectionAdapter
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.car.TirePressure
import com.pelsano.ranyoumotorcycle.beans.car.VehicleInspection
import com.pelsano.ranyoumotorcycle.beans.car.VehicleInspectionResult
import com.pelsano.ranyoumotorcycle.contracview.car.IMotorHealthView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMotorHealthBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.car.MotorHealthVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

/**
 * @describe 车辆健康检测
 */
class MotorHealthActivity :
    BaseActivity<ActivityMotorHealthBinding, MotorHealthVM>(),
    IMotorHealthView {

    /**
     * Created in dynamicUI; setHealthInfoResult writes into it, so it must exist before any result
     * is shown.
     */
    private lateinit var mMotorInspectionAdapter: MotorInspectionAdapter

    private lateinit var mBluetoothOperate: BluetoothOperate
    /**
     * Registered as a field initializer, so registration happens while the activity is
     * constructed, before it is started, as the Activity Result API requires; it is handed to the
     * Bluetooth connect dialog, and its callback does nothing with the result.
     */
    private val requestLocationLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

        }

    /**
     * Stays empty unless the launching intent carries a non-blank carId.
     */
    private var mMotorId = ""
    /**
     * Copied from the vehicle info in getMotorInfo; empty until that callback has run.
     */
    private var mPresetKey = "" //蓝牙预置
    private var mBleName = "" //蓝牙设备名
    /**
     * Defaults to fuel; getMotorInfo overwrites it from the vehicle's fuel field.
     */
    private var mMotorIsOil = true

    override fun dynamicUI() {
        super.dynamicUI()
        // The elvis branch runs only when intent.data is null, because this let returns Unit
        // otherwise; so a URI without carId never falls back to the extra.
        intent.data?.let {
            if (!it.getQueryParameter("carId").isNullOrBlank()) {
                mMotorId = it.getQueryParameter("carId")!!
            }
        } ?: let {
            if (intent.hasExtra("carId")) {
                mMotorId = intent.getStringExtra("carId")!!
            }
        }

        // Shared Bluetooth instance; its connection state decides which branch the check button
        // takes.
        mBluetoothOperate = BluetoothOperate.mInstance
        mMotorInspectionAdapter = MotorInspectionAdapter()
        mViewBinding.recyclerCheck.adapter = mMotorInspectionAdapter
        mViewBinding.recyclerCheck.layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.title.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        mViewBinding.btnCheckNow.clickWithTrigger {
            if (mBluetoothOperate.isConnected()) {
                showProgressDialog()
                // The callback gives both the parsed items and the decrypted payload; the UI work
                // is posted with runOnUiThread so the callback thread does not matter.
                mBluetoothOperate.sendVehicleInspection { result, decrypt ->
                    //上传健康检测结果到服务器
                    runOnUiThread {
                        dismissProgress()
                        // The raw decrypted data goes to the server, while the parsed list is
                        // shown locally stamped with the phone's current time.
                        mViewModel?.uploadHealthInfo(mMotorId, decrypt)
                        setHealthInfoResult(TimeUtils.getNowMills(), result)
                    }
                }
            } else {
                // Uses the name and key captured from the vehicle info, which are empty if that
                // info has not loaded yet.
                DialogUtils.showBleConnectDialog(
                    this,
                    mBleName,
                    mPresetKey,
                    requestLocationLauncher,
                    true
                ) {

                }
            }
        }

    }

    /**
     * Three independent requests; each answer returns through its own callback below, in whatever
     * order they finish.
     */
    override fun loadData() {
        super.loadData()
        mViewModel?.getMotor(mMotorId)
        mViewModel?.getHealthInfo(mMotorId)
        mViewModel?.getTirePressure(mMotorId)
    }

    /**
     * A null motorInfo leaves the Bluetooth fields and the fuel flag at their defaults.
     */
    override fun getMotorInfo(motorInfo: SimpleMotorInfo?) { //加载车辆信息
        motorInfo?.run {
            mPresetKey = this.presetKey.toString()
            mBleName = this.bleName.toString()
            // Only fuel == 1 counts as fuel; any other value, null included, selects the electric
            // image.
            mMotorIsOil = this.fuel == 1
            if (mMotorIsOil) { //油车
                ImageLoader.load(
                    "https://cdn.vendor.example/app/vehicleCondition/health/oil_pressure.png",
                    mViewBinding.imageMotor,
                    this@MotorHealthActivity
                )
            } else {
                ImageLoader.load(
                    "https://cdn.vendor.example/app/vehicleCondition/health/ele_pressure.png",
                    mViewBinding.imageMotor,
                    this@MotorHealthActivity
                )
            }
        }
    }

    /**
     * A null or empty checkResult means no earlier inspection, so only a prompt to start the
     * vehicle and tap check is shown; otherwise the stored items are shown with the server's time.
     */
    override fun getHealthInfoResult(result: VehicleInspectionResult) { //获取到本次健康检测结果
        if (result.checkResult.isNullOrEmpty()) {
            mViewBinding.checkTime.text = "请在启动车辆后，点击立即检测"
        } else {
            //加载结果
            setHealthInfoResult(result.time, result.checkResult!!)
        }
    }

    /**
     * Shared by the stored result and the live Bluetooth result; setList replaces the adapter's
     * whole list rather than appending to it.
     */
    private fun setHealthInfoResult(time: Long, checkResult: List<VehicleInspection>) {
        mViewBinding.checkTime.text = "上次检测时间" + TimeUtils.millis2String(time)
        mMotorInspectionAdapter.setList(checkResult)
    }

    /**
     * If both readings are null, the whole tire block is hidden. If only one is null, that side is
     * made INVISIBLE, not GONE, so it still takes space and the other side stays in place.
     */
    override fun getTirePressureResult(result: TirePressure) {
        if (result.frontPressure == null && result.backPressure == null) {
            mViewBinding.llPressure.visibility = View.GONE
        } else {
            if (result.frontPressure == null) {
                mViewBinding.llTirePressureFront.visibility = View.INVISIBLE
            }
            if (result.backPressure == null) {
                mViewBinding.llTirePressureBack.visibility = View.INVISIBLE
            }
            setTireText(result)
        }


    }


    /**
     * The left column is the front tire and the right column the back. Each status is normal only
     * when its flag is exactly true; false or null shows abnormal in red. For example,
     * isFrontTempNormal = null with frontTemp = 40 gives a red abnormal label and a red "40℃". A
     * value text is written only when the reading is non-null, so a null reading keeps the
     * layout's text.
     */
    private fun setTireText(result: TirePressure) { //胎压显示逻辑
        if (result.isFrontTempNormal == true) { //正常
            mViewBinding.textLeftTemperatureStatus.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_bold
                )
            )
            mViewBinding.textLeftTemperatureStatus.text =
                getText(R.string.vehicle_health_normal)
            mViewBinding.textLeftTemperatureValue.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_regular
                )
            )
        } else { //异常
            mViewBinding.textLeftTemperatureStatus.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color._d7000f
                )
            )
            mViewBinding.textLeftTemperatureStatus.text =
                getText(R.string.vehicle_health_abnormal)
            mViewBinding.textLeftTemperatureValue.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color._d7000f
                )
            )
        }
        // The color of the value was already set above, even when no value text is written.
        if (result.frontTemp != null) {
            mViewBinding.textLeftTemperatureValue.text = result.frontTemp.toString() + "℃"
        }
        if (result.isFrontPressureNormal == true) { //正常
            mViewBinding.textLeftPressureStatus.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_bold
                )
            )
            mViewBinding.textLeftPressureStatus.text =
                getText(R.string.vehicle_health_normal)
            mViewBinding.textLeftPressureValue.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_regular
                )
            )
        } else { //异常
            mViewBinding.textLeftPressureStatus.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color._d7000f
                )
            )
            mViewBinding.textLeftPressureStatus.text =
                getText(R.string.vehicle_health_abnormal)
            mViewBinding.textLeftPressureValue.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color._d7000f
                )
            )
        }
        // Pressure is shown with a "kpa" suffix appended to the number's string form.
        if (result.frontPressure != null) {
            mViewBinding.textLeftPressureValue.text =
                result.frontPressure.toString() + "kpa"
        }
        // Back tire temperature uses the same rule as the front: a null flag counts as abnormal.
        if (result.isBackTempNormal == true) { //正常
            mViewBinding.textRightTemperatureStatus.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_bold
                )
            )
            mViewBinding.textRightTemperatureStatus.text =
                getText(R.string.vehicle_health_normal)
            mViewBinding.textRightTemperatureValue.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_regular
                )
            )
        } else { //异常
            mViewBinding.textRightTemperatureStatus.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color._d7000f
                )
            )
            mViewBinding.textRightTemperatureStatus.text =
                getText(R.string.vehicle_health_abnormal)
            mViewBinding.textRightTemperatureValue.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color._d7000f
                )
            )
        }
        if (result.backTemp != null) {
            mViewBinding.textRightTemperatureValue.text = result.backTemp.toString() + "℃"
        }
        // Back tire pressure follows the same true-only rule as the other three readings.
        if (result.isBackPressureNormal == true) { //正常
            mViewBinding.textRightPressureStatus.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_bold
                )
            )
            mViewBinding.textRightPressureStatus.text =
                getText(R.string.vehicle_health_normal)
            mViewBinding.textRightPressureValue.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_regular
                )
            )
        } else { //异常
            mViewBinding.textRightPressureStatus.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color._d7000f
                )
            )
            mViewBinding.textRightPressureStatus.text =
                getText(R.string.vehicle_health_abnormal)
            mViewBinding.textRightPressureValue.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color._d7000f
                )
            )
        }
        if (result.backPressure != null) {
            mViewBinding.textRightPressureValue.text =
                result.backPressure.toString() + "kpa"
        }
    }

    /**
     * Status bar color is taken from a resource id in the page's gray background color.
     */
    override fun getStatusBarColor(): Int = R.color.page_bg_gray
}
