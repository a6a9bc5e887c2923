package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.car.BleControlType
import com.pelsano.ranyoumotorcycle.beans.car.ControlType
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.ICarMainView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCarMainBinding
import com.pelsano.ranyoumotorcycle.fennora.EasyConnectUtil
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.ScreenConnectUtils
import com.pelsano.ranyoumotorcycle.view_model.car.CarMainVM

class CarMainFragment : BaseFragment<FragmentCarMainBinding, CarMainVM>(), ICarMainView,
  BluetoothDataUtils.BlueOperateListener, BluetoothOperate.BlueConnectListener {
  private lateinit var easyConnect: EasyConnectUtil
  private var mCurMotor: SimpleMotorInfo? = null
  private var mBluetoothOperate: BluetoothOperate? = null
  private var isBlueConnect = false

  /** 是否开启了防盗 */
  private var isOpenGuardAgainst = false

  private var mCurControlType: BleControlType? = null


  private fun normalControlClick(controlType: ControlType) {
    // Runs before the OTA check and does not stop the action: the expiry dialog is shown, but the
    // control still proceeds if the OTA check passes.
    checkServiceExpire(controlType)
    if (checkOtaStatus(controlType)) {
      GsManagerUtils.postEvent("vehicle_tab_${controlType.motorTypeEquipCode}_click")
      when (controlType.motorTypeEquipCode) {
        "findCar" -> searchMotor()
        "openFuelTank" -> openFuelTank()
        "cushion" -> openSeat()
        "preventionOfBurglary" -> openGuardAgainst()
        "navigator" -> DialogUtils.showBottomNav(requireActivity(), null, "")
        "screen", "blueSimpleNaviV2" -> if (mCurMotor != null) {
          mViewModel?.getScreenInfo(requireContext(), mCurMotor!!.id, controlType.motorTypeEquipCode)
        }
        "blueSimpleNavi" -> if (mCurMotor != null) {
          if (mCurMotor!!.isOnlyNetBox) {
            ToastUtils.show("当前车辆不支持该功能")
            // Net-box-only motors cannot use this navigation, so the request for screen info is
            // never made.
            return
          }

          mViewModel?.getScreenInfo(requireContext(), mCurMotor!!.id, controlType.motorTypeEquipCode)
        }
        "lockNet" -> lockNet()
        "motorSetEle" -> highControlClick(controlType)
        "openTailPackage" -> openTailPackage()
      }
    }
  }

  /**
   * 判断车辆是否到期
   */
  private fun checkServiceExpire(controlType: ControlType) {
    mCurMotor?.apply {
      if (isServiceExpire && controlType.isRestrictions) {
        requireActivity().let {
          DialogUtils.showServiceExpire(it, id)
        }
      }
    }
  }

  /**
   * 判断车辆OTA状态
   *
   * @return true可以进行操作 false不进行操作
   */
  private fun checkOtaStatus(controlType: ControlType): Boolean {
    // No current motor means no control can run, so every action is refused.
    mCurMotor ?: return false
    mCurMotor?.status?.apply {
      // An active upgrade task blocks only controls not marked usable during OTA; with no status
      // or no task, the control is allowed.
      if (upgradingTask != null && !controlType.isCanUseWithOta) {
        return false
      }
    }
    return true
  }


  private fun eleNormalControlClick(controlType: ControlType) {
    normalControlClick(controlType)
  }

  private lateinit var roleServiceLauncher: ActivityResultLauncher<Intent>
  private lateinit var batteryLauncher: ActivityResultLauncher<Intent>

  private fun projectionScreen() {
    val screenQr = MMKVDataUtils.getScreenQr(mCurMotor!!.id)
    LogUtils.d("投屏方式：id=${mCurMotor!!.id},$screenQr")
    easyConnect.connectMotorId = mCurMotor!!.id
    // Marked before either branch so the connection started next replaces the current one.
    ScreenConnectUtils.setNextToDestroy()
    // With no saved QR for this motor a scan is started; otherwise the saved QR is reused to
    // connect directly.
    if (screenQr.isEmpty()) {
      ScreenConnectUtils.startScan(requireActivity(), mCurMotor!!.id)
    } else {
      val scanResult = ScreenConnectUtils.scanResult(screenQr)
      ScreenConnectUtils.goScreenConnect(requireActivity(), scanResult,
        easyConnect, roleServiceLauncher, batteryLauncher, mBluetoothOperate, "", false)

    }
  }


  private fun goBlueSimpleNavi() {
    if (isBlueConnect) {
      startActivity(Intent(requireContext(), RouteActivity::class.java))
    } else {
      startBlueConnectActivity()
    }
  }

  private fun goOilElectricity() {
    if (mCurMotor == null) return
    // A fuel value of 1 routes to the oil page; any other value, including the default, routes to
    // the electric page.
    if (mCurMotor?.fuel == 1) {
      goOil()
    } else {
      goElectricity()
    }
  }

  private fun goOil() {
    mCurMotor?.status?.apply {
      realTimeInfo?.apply {
        // Inside goOil the fuel type is checked again, so a non-oil motor still opens the electric
        // page.
        if (mCurMotor?.fuel == MotorFuelType.Oil.type) {
          ComWebActivity.start(
            requireContext(),
            H5Config.motor_Oil + "oilNum=$oilPercent&carId=${mCurMotor?.id ?: null}"
          )
        } else {
          ComWebActivity.start(
            requireContext(),
            H5Config.motor_Electric + "carId=${mCurMotor?.id ?: null}"
          )
        }
      }
    }
  }

  private fun goElectricity() {
    mCurMotor?.status?.apply {
      realTimeInfo?.apply {
        // Opens only when both status and real-time info are present; otherwise nothing happens.
        ComWebActivity.start(
          requireContext(),
          H5Config.motor_Electric + "carId=${mCurMotor?.id ?: null}"
        )
      }
    }
  }


  /** 防盗 */
  private fun openGuardAgainst() {
    mCurMotor?.apply {
      if (isBlueTooth) {
        // A Bluetooth-equipped motor can only be guarded over an active connection, never over the
        // network path.
        if (!isBlueConnect) {
          ToastUtils.show("请先连接蓝牙")
          return
        } else {
          mCurControlType = BleControlType.Defend
        }
        // The command asks for the opposite of the current guard state; the flag itself is not
        // changed here, so the saved value and the view both derive from the state before the
        // toggle.
        mBluetoothOperate?.sendDefendControl(!isOpenGuardAgainst) { success: Boolean ->
          if (success) {
            ToastUtils.show("设置成功")
            mViewModel?.saveDefendInfo(mCurMotor!!.id, !isOpenGuardAgainst)
            // Passes 1 when the guard was off (now on) and 0 when it was on (now off).
            setDefendView(if (isOpenGuardAgainst) 0 else 1)
          } else {
            ToastUtils.show("设置失败")
          }
        }
      } else {
        // Without Bluetooth, the request goes through the view model with the reported defend
        // status, and is skipped when the status is unknown.
        status?.apply {
          realTimeInfo?.apply {
            if (defendStatus != null) {
              mViewModel?.setProtect(
                requireContext(),
                mCurMotor!!.id, defendStatus!!, mCurMotor!!.isOilMotor
              )
            }
          }
        }
      }
    }
  }

  /** 寻车 */
  private fun searchMotor() {
    if (mCurMotor == null) return
    // An open Bluetooth connection is preferred over the network for any motor; the network call
    // is used only for motors without Bluetooth.
    if (isBlueConnect) {
      mCurControlType = BleControlType.FindCar
      mBluetoothOperate?.sendControl(BleControlType.FindCar)
    } else {
      if (mCurMotor?.isBlueTooth == true) {
        ToastUtils.show("请先连接蓝牙")
      } else {
        mViewModel?.findCar(requireContext(), mCurMotor!!.id, mCurMotor!!.isOilMotor)
      }
    }
  }

  /** 座垫 */
  private fun openSeat() {
    if (isBlueConnect) {
      mCurControlType = BleControlType.Seat
      mBluetoothOperate?.sendControl(BleControlType.Seat)
    } else {
      // Assumes a current motor exists; normalControlClick only reaches here after checkOtaStatus
      // has confirmed it.
      if (mCurMotor!!.isBlueTooth) {
        ToastUtils.show("请先连接蓝牙")
      } else {
        mViewModel?.sendOpenSeat(requireContext(), mCurMotor!!.id, mCurMotor!!.isOilMotor)
      }
    }
  }

  /** 油箱 */
  private fun openFuelTank() {
    if (isBlueConnect) {
      mCurControlType = BleControlType.FuelTank
      mBluetoothOperate?.sendControl(BleControlType.FuelTank)
    } else {
      if (mCurMotor!!.isBlueTooth) {
        ToastUtils.show("请先连接蓝牙")
      } else {
        mViewModel?.changeMotorCommSetNet(requireContext(), mCurMotor!!.id,
          BleControlType.FuelTank, mCurMotor!!.isOilMotor)
      }
    }
  }

  /** 尾箱 */
  private fun openTailPackage() {
    if (isBlueConnect) {
      mCurControlType = BleControlType.TailPackage
      mBluetoothOperate?.sendControl(BleControlType.TailPackage)
    } else {
      if (mCurMotor!!.isBlueTooth) {
        ToastUtils.show("请先连接蓝牙")
      } else {
        mViewModel?.changeMotorCommSetNet(requireContext(), mCurMotor!!.id,
          BleControlType.TailPackage, mCurMotor!!.isOilMotor)
      }
    }
  }

}
