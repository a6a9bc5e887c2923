/*
 * Binds one motorcycle setting row per MotorSetItem: the name, the description and the icon, an
 * on/off switch that power-mode rows hide, and a radio group of up to three options whose labels
 * and checked states depend on motorTypeEquipCode. Each bind attaches fresh listeners to both
 * controls. The listeners react only to user presses. They block a change with a connect dialog
 * when the setting needs Bluetooth and none is connected. Otherwise they turn the picked option
 * into a number with the private get* helpers and report it to the registered
 * MotorSetChangeListener. Call setBlueInfo or setBlueConnect to keep that gate current.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.SwitchCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.MotorSetEnum
import com.pelsano.ranyoumotorcycle.beans.car.MotorSetItem
import com.pelsano.ranyoumotorcycle.utils.DialogUtils

class MotorSetAdapter : BaseQuickAdapter<MotorSetItem, BaseViewHolder>(R.layout.item_motor_set) {

    /**
     * Every callback goes through ?., so changes are dropped until setMotorSetChangeListener is
     * called.
     */
    private var mMotorSetChangeListener: MotorSetChangeListener? = null

    // 是否蓝牙连接
    private var isBlueConnect: Boolean = false

    // 是否仅支持蓝牙控制
    private var isOnlyBlue: Boolean = false

    override fun convert(holder: BaseViewHolder, item: MotorSetItem) {
        holder.setText(R.id.item_motor_set_name, item.name)
        // Writing an empty string for a null or empty description keeps a recycled row from
        // showing the previous item's text.
        if (item.description.isNullOrEmpty()) {
            holder.setText(R.id.item_motor_set_desc, "")
        } else {
            holder.setText(R.id.item_motor_set_desc, item.description)
        }
        ImageLoader.load(item.url, holder.getView<ImageView>(R.id.item_motor_set_icon), context)
        val motorSetSwitch = holder.getView<SwitchCompat>(R.id.item_motor_set_switch)
        val radioGroup = holder.getView<RadioGroup>(R.id.radioGroup)
        val radioBtn1 = holder.getView<RadioButton>(R.id.radioBtn_1)
        val radioBtn2 = holder.getView<RadioButton>(R.id.radioBtn_2)
        val radioBtn3 = holder.getView<RadioButton>(R.id.radioBtn_3)

        // 动力模式、动力模式三态不显示开关
        if (item.motorTypeEquipCode == MotorSetEnum.PowerModeBlue.code
            || item.motorTypeEquipCode == MotorSetEnum.PowerModeBlue3.code
        ) {
            // Power mode rows have no switch, so their value comes only from the radio group.
            motorSetSwitch.visibility = View.GONE
        } else {
            motorSetSwitch.visibility = View.VISIBLE
            motorSetSwitch.isChecked = item.isCheck
        }
        motorSetSwitch.isChecked = item.isCheck

        // 以下设置项展示单选按钮
        if (item.motorTypeEquipCode == MotorSetEnum.AutoLockBlue.code
            || item.motorTypeEquipCode == MotorSetEnum.Gear.code
            || item.motorTypeEquipCode == MotorSetEnum.AutoPark.code
            || item.motorTypeEquipCode == MotorSetEnum.PowerModeBlue.code
            || item.motorTypeEquipCode == MotorSetEnum.PowerModeBlue3.code
            || item.motorTypeEquipCode == MotorSetEnum.RideInductionBlueV2.code
        ) {
            // setGone(false) shows the group for the six codes listed above; every other code
            // hides it.
            holder.setGone(R.id.radioGroup, false)
        } else {
            holder.setGone(R.id.radioGroup, true)
        }
        if (item.motorTypeEquipCode == MotorSetEnum.Gear.code) {
            radioBtn1.text = "经济"
            radioBtn2.text = "运动"
            radioBtn3.visibility = View.GONE
            // Gear uses two options, and clearing the third keeps a recycled row's check from
            // staying on it. A gear other than 1 or 2 leaves both buttons unchecked.
            radioBtn3.isChecked = false

            LogUtils.d("速度：${item.gear}")

            radioBtn1.isChecked = item.gear == 1
            radioBtn2.isChecked = item.gear == 2
        } else if (item.motorTypeEquipCode == MotorSetEnum.AutoPark.code) {
            radioBtn1.text = "30秒"
            radioBtn2.text = "45秒"
            radioBtn3.text = "60秒"
            radioBtn3.visibility = View.VISIBLE

            // Each time maps to one button; for example autoParkTime 45 checks only the second.
            // Any other value checks none.
            radioBtn1.isChecked = item.autoParkTime == 30
            radioBtn2.isChecked = item.autoParkTime == 45
            radioBtn3.isChecked = item.autoParkTime == 60
        } else if (item.motorTypeEquipCode == MotorSetEnum.AutoLockBlue.code) {
            radioBtn1.text = "5秒"
            radioBtn2.text = "15秒"
            radioBtn3.text = "30秒"
            radioBtn3.visibility = View.VISIBLE

            // This reads the switch state set just above, so with the switch off no option is
            // shown as checked, even when setValue holds 5, 15 or 30.
            if (motorSetSwitch.isChecked) {
                radioBtn1.isChecked = item.setValue == 5
                radioBtn2.isChecked = item.setValue == 15
                radioBtn3.isChecked = item.setValue == 30
            } else {
                radioBtn1.isChecked = false
                radioBtn2.isChecked = false
                radioBtn3.isChecked = false
            }
        } else if (item.motorTypeEquipCode == MotorSetEnum.PowerModeBlue.code) {
            radioBtn1.text = "街道"
            radioBtn2.text = "运动"

            // setValue 1 checks the first button and 2 the second; getPowerMode maps them back the
            // same way.
            radioBtn1.isChecked = item.setValue == 1
            radioBtn2.isChecked = item.setValue == 2
            radioBtn3.visibility = View.GONE
        } else if (item.motorTypeEquipCode == MotorSetEnum.PowerModeBlue3.code) {
            // 动力模式三态
            radioBtn1.text = "街道"
            radioBtn2.text = "运动"
            radioBtn3.text = "雨天"

            // setValue 1, 2 or 3 checks the matching button; getPowerMode3 gives the same numbers
            // back.
            radioBtn1.isChecked = item.setValue == 1
            radioBtn2.isChecked = item.setValue == 2
            radioBtn3.isChecked = item.setValue == 3
            radioBtn3.visibility = View.VISIBLE
        } else if (item.motorTypeEquipCode == MotorSetEnum.RideInductionBlueV2.code) {
            // 智助力骑行的两种状态
            radioBtn1.text = "自动启动"
            radioBtn2.text = "仅上电"

            // The mapping is reversed here: setValue 2 checks the first button and 1 the second.
            // getRideInduction returns 2 or 1 by the same rule.
            radioBtn1.isChecked =
                item.setValue == 2 //  智能助力 上电后自动开启智能助力setValue=2 , setValue=1 开关
            radioBtn2.isChecked = item.setValue == 1
            radioBtn3.visibility = View.GONE
        }

        //单选按钮被切换的事件监听
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId > 0) {
                //过滤掉非用户主动的点击事件
                val view = holder.getView<RadioButton>(checkedId)
                // isPressed is true only for a user touch, so checks made while binding or by the
                // switch listener below are not reported. The checkedId > 0 test skips the -1 that
                // clearCheck sends.
                if (view.isPressed) {
                    // When the setting is Bluetooth-only and no link exists, this shows the dialog
                    // and sends nothing; unlike the switch branch, the picked option stays as
                    // selected.
                    if (!isBlueConnect && isOnlyBlue) {
                        showConnectDialog()
                        return@setOnCheckedChangeListener
                    }
                    // Picking an option turns the switch on. The switch itself is not pressed, so
                    // its listener does not report a second time.
                    motorSetSwitch.isChecked = true
                    if (item.motorTypeEquipCode == MotorSetEnum.AutoLockBlue.code) {
                        // For example, the second button gives 15 and is sent as the set value.
                        val lockTime = getLockTime(radioBtn1, radioBtn2, radioBtn3)
                        mMotorSetChangeListener?.onSetChange(item, lockTime)
                    } else if (item.motorTypeEquipCode == MotorSetEnum.Gear.code) {
                        // With the switch now on, the first button gives speedGear 1 and speed 30;
                        // the second gives 2 and 60.
                        val speedGear = getSpeedGear(motorSetSwitch, radioBtn1)
                        val speed = getSpeed(radioBtn1)
                        mMotorSetChangeListener?.onGearSetChange(item, speedGear, speed)
                    } else if (item.motorTypeEquipCode == MotorSetEnum.AutoPark.code) {
                        // The first button gives 30 and the second 45; the third button, or no
                        // button, falls through to 60.
                        val autoParkSwitchTime = getAutoParkSwitchTime(radioBtn1, radioBtn2)
                        mMotorSetChangeListener?.onAutoParkSetChange(
                            item,
                            motorSetSwitch.isChecked,
                            autoParkSwitchTime
                        )
                    } else if (item.motorTypeEquipCode == MotorSetEnum.PowerModeBlue.code) {
                        // 动力模式
                        val powerMode = getPowerMode(radioBtn1, radioBtn2)
                        mMotorSetChangeListener?.onSetChange(item, powerMode)
                    } else if (item.motorTypeEquipCode == MotorSetEnum.PowerModeBlue3.code) {
                        // 动力模式三态
                        val powerMode = getPowerMode3(radioBtn1, radioBtn2, radioBtn3)
                        mMotorSetChangeListener?.onSetChange(item, powerMode)
                    } else if (item.motorTypeEquipCode == MotorSetEnum.RideInductionBlueV2.code) {
                        // 智助力骑行 两种状态
                        val rideInduction = getRideInduction(radioBtn1, radioBtn2)
                        mMotorSetChangeListener?.onSetChange(item, rideInduction)
                    } else {
                        // This is the fallback for codes not handled above; it reports the switch
                        // as 1 or 0.
                        mMotorSetChangeListener?.onSetChange(
                            item,
                            if (motorSetSwitch.isChecked) 1 else 0
                        )
                    }
                }
            }
        }

        // switch状态被更改的事件监听
        motorSetSwitch.setOnCheckedChangeListener { switchButton, isChecked ->
            //过滤掉非用户主动的点击事件
            if (switchButton.isPressed) {
                // This puts the switch back to its state before the press, then asks for a
                // connection instead of reporting.
                if (!isBlueConnect && isOnlyBlue) {
                    motorSetSwitch.isChecked = !isChecked
                    showConnectDialog()
                    return@setOnCheckedChangeListener
                }
                // Turning AutoLock on selects the first option and reports 5; turning it off
                // clears the group and reports 0, which the helpers never produce.
                if (item.motorTypeEquipCode == MotorSetEnum.AutoLockBlue.code) {
                    if (isChecked) {
                        radioGroup.check(R.id.radioBtn_1)
                        mMotorSetChangeListener?.onSetChange(item, 5)
                    } else {
                        radioGroup.clearCheck()
                        mMotorSetChangeListener?.onSetChange(item, 0)
                    }
                } else if (item.motorTypeEquipCode == MotorSetEnum.Gear.code) {
                    // 开关打开且未选中任何项时 将radioButton1的状态置为选定
                    if (isChecked && !radioBtn1.isChecked && !radioBtn2.isChecked && !radioBtn3.isChecked) {
                        // When the switch is turned on with nothing selected, this picks the first
                        // button so the report is speedGear 1, speed 30. When it is turned off,
                        // speedGear is 0, but speed is still read from radioBtn1.
                        radioGroup.check(R.id.radioBtn_1)
                    }
                    val speedGear = getSpeedGear(motorSetSwitch, radioBtn1)
                    val speed = getSpeed(radioBtn1)
                    mMotorSetChangeListener?.onGearSetChange(item, speedGear, speed)
                } else if (item.motorTypeEquipCode == MotorSetEnum.AutoPark.code) {
                    // 开关打开且未选中任何项时 将radioButton1的状态置为选定
                    if (isChecked && !radioBtn1.isChecked && !radioBtn2.isChecked && !radioBtn3.isChecked) {
                        // On with nothing selected reports 30. Off still sends the current time
                        // alongside false.
                        radioGroup.check(R.id.radioBtn_1)
                    }
                    val autoParkSwitchTime = getAutoParkSwitchTime(radioBtn1, radioBtn2)
                    mMotorSetChangeListener?.onAutoParkSetChange(item, isChecked, autoParkSwitchTime)
                } else if (item.motorTypeEquipCode == MotorSetEnum.RideInductionBlueV2.code) {
                    // 开关打开且未选中任何项时 将radioButton1的状态置为选定
                    if (isChecked && !radioBtn1.isChecked && !radioBtn2.isChecked) {
                        // On with nothing selected picks the first button and reports 2; off
                        // clears the group, so getRideInduction reports 0.
                        radioGroup.check(R.id.radioBtn_1)
                    } else if (!isChecked) {
                        radioGroup.clearCheck()
                    }
                    val rideInduction = getRideInduction(radioBtn1, radioBtn2)
                    mMotorSetChangeListener?.onSetChange(item, rideInduction)
                } else {
                    // Switch-only settings report 1 for on and 0 for off.
                    mMotorSetChangeListener?.onSetChange(item, if (isChecked) 1 else 0)
                }
            }

        }
    }

    /**
     * This checks the buttons in order: first gives 5, second gives 15, and anything else gives
     * 30, including no selection.
     */
    private fun getLockTime(
        radioBtn1: RadioButton,
        radioBtn2: RadioButton,
        radioBtn3: RadioButton
    ): Int =
        if (radioBtn1.isChecked) {
            5
        } else if (radioBtn2.isChecked) {
            15
        } else {
            30
        }

    /**
     * This checks from the third button down; with none checked it returns 0.
     */
    private fun getPowerMode3(
        radioBtn1: RadioButton,
        radioBtn2: RadioButton,
        radioBtn3: RadioButton
    ): Int =
        if (radioBtn3.isChecked) {
            3
        } else if (radioBtn2.isChecked) {
            2
        } else if (radioBtn1.isChecked) {
            1
        } else {
            0
        }

    /**
     * The second button gives 2, the first gives 1, and no selection gives 0.
     */
    private fun getPowerMode(
        radioBtn1: RadioButton,
        radioBtn2: RadioButton,
    ): Int =
        if (radioBtn2.isChecked) {
            2
        } else if (radioBtn1.isChecked) {
            1
        } else {
            0
        }

    /**
     * A switch that is off wins over any radio state and gives 0. With the switch on, only the
     * first button gives 1, and everything else gives 2.
     */
    private fun getSpeedGear(
        motorSetSwitch: SwitchCompat,
        radioBtn1: RadioButton
    ): Int =
        if (!motorSetSwitch.isChecked) {
            0
        } else {
            if (radioBtn1.isChecked) {
                1
            } else {
                2
            }
        }

    /**
     * The first button gives 30 and anything else gives 60, whatever the switch state.
     */
    private fun getSpeed(radioBtn1: RadioButton): Int {
        return if (radioBtn1.isChecked) {
            30
        } else {
            60
        }
    }

    /**
     * The third button is never read: an unchecked first and second give 60.
     */
    private fun getAutoParkSwitchTime(
        radioBtn1: RadioButton,
        radioBtn2: RadioButton
    ): Int =
        if (radioBtn1.isChecked) {
            30
        } else if (radioBtn2.isChecked) {
            45
        } else {
            60
        }

    /**
     * The first button gives 2, the second gives 1, and none gives 0; this matches the reversed
     * mapping used while binding.
     */
    private fun getRideInduction(
        radioBtn1: RadioButton,
        radioBtn2: RadioButton
    ): Int =
        if (radioBtn1.isChecked) {
            2
        } else if (radioBtn2.isChecked) {
            1
        } else {
            0
        }

    /**
     * onSetChange carries a single value, Gear sends both a level and a speed, AutoPark sends the
     * switch state with a time, and onNeedBlueConnect fires when the user accepts the connect
     * dialog.
     */
    interface MotorSetChangeListener {
        fun onSetChange(item: MotorSetItem, setValue: Int)

        fun onGearSetChange(item: MotorSetItem, speedGear: Int, speed: Int)

        fun onAutoParkSetChange(item: MotorSetItem, isCheck: Boolean, switchTime: Int)

        fun onNeedBlueConnect()
    }

    fun setMotorSetChangeListener(listener: MotorSetChangeListener) {
        mMotorSetChangeListener = listener
    }

    /**
     * Both flags start false, so the gate (not connected and Bluetooth-only) never blocks until
     * this sets isOnlyBlue to true.
     */
    fun setBlueInfo(isBlueConnect: Boolean, isOnlyBlue: Boolean) {
        this.isBlueConnect = isBlueConnect
        this.isOnlyBlue = isOnlyBlue
    }

    /**
     * This changes only the connection flag. The listeners read the fields when an event happens,
     * so the new value applies to the next press without rebinding.
     */
    fun setBlueConnect(isBlueConnect: Boolean) {
        this.isBlueConnect = isBlueConnect
    }

    private fun showConnectDialog() {
        DialogUtils.noticeUserBlackDialog(
            context,
            "该功能需要先连接车辆蓝牙，请先连接蓝牙",
            "请先连接蓝牙",
            "前去连接",
            "取消"
        ) {
            // The dialog passes true for its confirm button; any other outcome does nothing.
            if (it) {
                mMotorSetChangeListener?.onNeedBlueConnect()
            }
        }
    }

}
