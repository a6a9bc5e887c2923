package com.pelsano.ranyoumotorcycle.ui.car

import android.view.View
import com.amap.api.location.AMapLocation
import com.clj.fastble.BleManager
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.NumberUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.EleHighControlAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.MotorWarnInfoAdapter
import com.pelsano.ranyoumotorcycle.beans.car.ControlType
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.car.locationInfoDTO
import com.pelsano.ranyoumotorcycle.contracview.car.ICarMainView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCarMainBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.view_model.car.CarMainVM
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

class CarMainFragment : BaseFragment<FragmentCarMainBinding, CarMainVM>(R.layout.fragment_car_main),
    ICarMainView, BluetoothDataUtils.BlueOperateListener, BluetoothOperate.BlueConnectListener {

    /**
     * Must be set before chooseMotor is called, since that reads it by index.
     */
    private lateinit var mMotorList: List<SimpleMotorInfo>
    private var mCurMotor: SimpleMotorInfo? = null
    /**
     * Index of the shown motor in mMotorList; chooseMotor compares against it to skip
     * re-selection.
     */
    private var mCurIndex = 0

    private lateinit var mHighControlAdapter: EleHighControlAdapter

    private var mLockType: Int = 0
    private var mLockTime: Int = 0

    interface OnMotorChooseListener {
        fun onMotorChooseListener(carId: String, type: Int)
    }

    private var mOnMotorChooseListener: OnMotorChooseListener? = null

    private var mMotorWarnInfoAdapter: MotorWarnInfoAdapter? = null

    private var mBluetoothOperate: BluetoothOperate? = null

    /// 车辆最近位置
    private var mLocationInfo: locationInfoDTO? = null
    /**
     * Cached location point; while it is set, choosing a motor does not request a new location.
     */
    private var mLocationPoint: AMapLocation? = null
    private fun setOilElectricPercent(powerPercent: Int, oilNum: Int?, oilMax: Int?) {
        val motor = mCurMotor ?: return
        if (motor.isOilMotor()) {
            // The fuel bar is filled only for a known, non-zero maximum with a level not above it;
            // for example 3/10 shows "3/10", while 12/10 or a null value falls through to the "--"
            // state.
            if (oilMax != null && oilNum != null && oilMax != 0 && oilNum <= oilMax) {
                mViewBinding.barOilPower.visibility = View.VISIBLE
                mViewBinding.barOilPower.maxProgress = oilMax
                mViewBinding.barOilPower.currentProgress = oilNum
                mViewBinding.textOilPowerOil.visibility = View.VISIBLE
                mViewBinding.textOilPowerOil.text = "$oilNum/$oilMax"
                // A level of 1 or less uses the short icon and red text; anything above 1 uses the
                // normal icon.
                if (oilNum > 1) {
                    mViewBinding.textOilPowerOil.setCompoundDrawables(
                        AppCompatResources.getDrawable(requireContext(), R.drawable.ic_motor_oil_normal)
                            ?.apply {
                                // setCompoundDrawables draws nothing unless the drawable has
                                // bounds, so each icon is sized to its intrinsic width and height
                                // first.
                                setBounds(
                                    0,
                                    0,
                                    this.intrinsicWidth,
                                    this.intrinsicHeight
                                )
                            }, null, null, null
                    )
                    mViewBinding.textOilPowerOil.setTextColor(
                        ColorUtils.getColor(
                            requireContext(),
                            R.color.font_bold
                        )
                    )
                } else {
                    mViewBinding.textOilPowerOil.setCompoundDrawables(
                        AppCompatResources.getDrawable(
                            requireContext(), R.drawable.ic_motor_oil_short
                        )?.apply {
                            setBounds(
                                0,
                                0,
                                this.intrinsicWidth,
                                this.intrinsicHeight
                            )
                        }, null, null, null
                    )
                    mViewBinding.textOilPowerOil.setTextColor(
                        ColorUtils.getColor(
                            requireContext(),
                            R.color._d7000f
                        )
                    )
                }
            } else {
                // INVISIBLE rather than GONE keeps the bar's space in the layout while the fuel
                // text shows "--".
                mViewBinding.barOilPower.visibility = View.INVISIBLE
                mViewBinding.textOilPowerOil.setCompoundDrawables(
                    AppCompatResources.getDrawable(
                        requireContext(), R.drawable.ic_motor_oil_short
                    )?.apply {
                        setBounds(
                            0,
                            0,
                            this.intrinsicWidth,
                            this.intrinsicHeight
                        )
                    }, null, null, null
                )
                mViewBinding.textOilPowerOil.setTextColor(
                    ColorUtils.getColor(
                        requireContext(),
                        R.color._d7000f
                    )
                )
                mViewBinding.textOilPowerOil.text = "--"
            }
        } else {
            mViewBinding.barElePower.progress = powerPercent
            mViewBinding.textElePower.text = "$powerPercent%"
            // Charge above 20 percent is shown as normal; 20 or below switches to the short icon
            // and red text, so 20% itself is already shown as low.
            if (powerPercent > 20) {
                mViewBinding.textElePower.setTextColor(
                    ColorUtils.getColor(
                        requireContext(),
                        R.color.font_bold
                    )
                )
                mViewBinding.textElePower.setCompoundDrawables(
                    AppCompatResources.getDrawable(
                        requireContext(), R.drawable.ic_motor_ele_normal
                    )?.apply {
                        setBounds(
                            0,
                            0,
                            this.intrinsicWidth,
                            this.intrinsicHeight
                        )
                    }, null, null, null
                )
            } else {
                mViewBinding.textElePower.setTextColor(
                    ColorUtils.getColor(
                        requireContext(),
                        R.color._d7000f
                    )
                )
                mViewBinding.textElePower.setCompoundDrawables(
                    AppCompatResources.getDrawable(
                        requireContext(), R.drawable.ic_motor_ele_short
                    )?.apply {
                        setBounds(
                            0,
                            0,
                            this.intrinsicWidth,
                            this.intrinsicHeight
                        )
                    }, null, null, null
                )
            }
        }
    }

    private fun setBatteryPercent(batteryV: Double, batteryPowerSeriousLow: Boolean) {
        // Only fuel motors show this battery voltage; for other motors, and when no motor is
        // chosen, nothing is updated.
        if (mCurMotor?.isOilMotor() == true) {
            // Zero or negative readings are treated as unknown and shown as "--v" in red with the
            // short icon.
            if (batteryV > 0) {
                // The raw value is in tenths of a volt and is shown with one decimal place, for
                // example 125 becomes "12.5v".
                mViewBinding.textOilPowerBattery.text =
                    "${NumberUtils.format(batteryV / 10, 1)}v"
                val drawableId =
                    if (batteryPowerSeriousLow) R.drawable.ic_motor_battery_short else R.drawable.ic_motor_battery_normal
                mViewBinding.textOilPowerBattery.setCompoundDrawables(
                    AppCompatResources.getDrawable(
                        requireContext(), drawableId
                    )
                        ?.apply { setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight) },
                    null,
                    null,
                    null
                )
                val textId =
                    if (batteryPowerSeriousLow) R.color._d7000f else R.color.font_bold
                mViewBinding.textOilPowerBattery.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        textId
                    )
                )
            } else {
                mViewBinding.textOilPowerBattery.text = "--v"
                mViewBinding.textOilPowerBattery.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color._d7000f
                    )
                )
                mViewBinding.textOilPowerBattery.setCompoundDrawables(
                    AppCompatResources.getDrawable(
                        requireContext(), R.drawable.ic_motor_battery_short
                    )
                        ?.apply { setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight) },
                    null,
                    null,
                    null
                )
            }
            mViewBinding.textOilPowerBattery.visibility = View.VISIBLE
        }
    }

    override fun getMotorStatusFailure() {
        // The status task is restarted after a failed status request only while a motor is chosen.
        mCurMotor?.let {
            startMotorTask()
        }
    }

    /**
     * Hides the map, track, community, panel and power rows and puts "--" in every reading, and
     * drops the cached location so the next motor does not reuse it.
     */
    private fun resetMotorStatus() {
        mViewBinding.fgCarMainMapLl.visibility = View.GONE
        mViewBinding.fgCarMainTrackLl.visibility = View.GONE
        mViewBinding.fgCarMainCommunityLl.visibility = View.GONE
        mLocationInfo = null
        mViewBinding.fgCarMainTrackOil.text = "--"
        mViewBinding.fgCarPanel.visibility = View.GONE
        mViewBinding.textElePower.text = "--"
        mViewBinding.textEleCharger.text = "--"
        mViewBinding.textEleCharger.visibility = View.GONE
        mViewBinding.lottieEleChargingState.visibility = View.GONE
        mViewBinding.textOilPowerOil.text = "--"
        mViewBinding.textOilPowerBattery.text = "--"
        mViewBinding.textEndurance.text = "--"
        mViewBinding.llElePower.visibility = View.GONE
        mViewBinding.llOilPower.visibility = View.GONE
    }

    /**
     * Switches the shown motor to mMotorList[index]; nothing happens when index already equals
     * mCurIndex, so re-choosing the current entry keeps running tasks, listeners and views as they
     * are. The index must be within mMotorList or the lookup throws.
     */
    private fun chooseMotor(index: Int, isFromRefresh: Boolean = true) {
        val motor = mMotorList[index]
        if (mCurIndex != index) {
            // The server default is moved only when a user is present and a previous motor
            // existed, passing the old id first and the new id second.
            if (mUser != null && mCurMotor != null) {
                mViewModel?.setDefaultMotor(mCurMotor!!.id, motor.id)
            }
            mCurMotor = motor
            mOnMotorChooseListener?.onMotorChooseListener(mCurMotor!!.id, mCurMotor!!.fuel)

            // Order matters here: the status task is cancelled and the views are cleared before
            // the new motor's views are built, so stale values from the previous motor never show
            // on the new one.
            cancelMotorTask()
            resetMotorStatus()
            removeOnlyBleMotorListener()

            mMotorList.forEachIndexed { i, simpleMotorInfo ->
                simpleMotorInfo.isChoose = i == index
            }
            // Background image by brand code
            when (motor.brandCode) {
                "1" -> {
                    mViewBinding.fgCarMainMotorBg.setImageResource(R.drawable.ic_vehicle_bg_benelli)
                }

                "2" -> {
                    mViewBinding.fgCarMainMotorBg.setImageResource(R.drawable.ic_vehicle_bg_qjmotor)
                }

                "12" -> {
                    mViewBinding.fgCarMainMotorBg.setImageResource(R.drawable.ic_vehicle_bg_qjtec)
                }

                else -> {
                    mViewBinding.fgCarMainMotorBg.setImageResource(R.drawable.ic_vehicle_bg)
                }
            }
            // mCurIndex is updated only after the switch work above, so it still names the
            // previous motor while that work runs.
            mCurIndex = index
            // mCurMotor already points to the new motor here, so this checks the new motor's
            // hasTBox, not the old one's.
            if (mCurMotor?.hasTBox == true) {
                mBluetoothOperate?.disBle()
            }
            if (motor.hasTBox || motor.isBlueTooth) {
                initBluetoothOperate()
                setIntellectMotorView()
                setIntellectMotorData()
                if (!motor.isIntelligentUnit) {
                    // A refresh with Bluetooth on goes straight to a Bluetooth connection;
                    // otherwise a location is fetched once if GPS is on and none is cached, and a
                    // dialog is shown when GPS is off.
                    if (isFromRefresh && BleManager.getInstance().isBlueEnable) {
                        connectMotorBlue()
                    } else if (LocationUtils.isGpsEnabled()) {
                        if (mLocationPoint == null) {
                            mViewModel?.getLocation(requireContext())
                        }
                    } else {
                        showDialog()
                    }
                }
            } else {
                setNotIntellectMotorView()
                setNotIntellectMotorData()
            }
            // The warning list is emptied first so the previous motor's warnings are not shown
            // while the new request is pending.
            mMotorWarnInfoAdapter?.setList(mutableListOf())
            mViewModel?.getMotorWarnInfo(motor.id)
            mViewModel?.getCommunityChannel(motor.vMid)
        }
    }

    override fun setProtectResult(isSuccess: Int) {
        setDefendView(isSuccess)
    }

    /**
     * Applies the control and sensor lists for mCurMotor, then requests its status; mCurMotor must
     * be non-null here.
     */
    override fun getMotorControl(
        normal: MutableList<ControlType>, high: MutableList<ControlType>,
        lockType: Int?, hasCamera: Boolean, blueControl: MutableList<ControlType>,
        sensor: MutableList<ControlType>
    ) {
        // The panel row is shown only when the motor reports a camera.
        mViewBinding.fgCarPanel.visibility = if (hasCamera) View.VISIBLE else View.GONE

        if (high.isNotEmpty()) {
            mHighControlAdapter.setList(high)
            mViewBinding.llEleHeight.visibility = View.VISIBLE
        } else {
            mViewBinding.llEleHeight.visibility = View.GONE
        }

        // A null lockType leaves the previous mLockType and mLockTime unchanged; for types other
        // than 2 and 4 only mLockType changes and mLockTime is kept.
        lockType?.let {
            mLockType = it
            if (mLockType == 2) mLockTime = 30
            else if (mLockType == 4) mLockTime = 15
        }
        addNormalControl(normal)

        // Track and location support are read from the Bluetooth control list by equipment code
        // and stored on the current motor.
        val haveTrack = blueControl.find { it.motorTypeEquipCode == "trackCycling" }
        mCurMotor!!.haveTrack = haveTrack != null

        val haveLocation = blueControl.find { it.motorTypeEquipCode == "location" }
        mCurMotor!!.haveLocation = haveLocation != null

        // The endurance row appears only when the sensor list holds an "endurance" entry.
        val enduranceCurrent = sensor.find { it.motorTypeEquipCode == "endurance" }
        mViewBinding.fgCarMainEnduranceLl.visibility =
            if (enduranceCurrent == null) View.GONE else View.VISIBLE

        // A "power" sensor entry controls the fuel text for fuel motors and the electric power row
        // for the others.
        val powerCurrent = sensor.find { it.motorTypeEquipCode == "power" }
        if (mCurMotor!!.isOilMotor()) {
            mViewBinding.textOilPowerOil.visibility =
                if (powerCurrent == null) View.GONE else View.VISIBLE
        } else {
            mViewBinding.llElePower.visibility =
                if (powerCurrent == null) View.GONE else View.VISIBLE
        }
        // The status request comes last so the views it fills have already been shown or hidden by
        // the steps above.
        mViewModel?.getMotorStatus(requireContext(), mCurMotor!!)
    }

}
