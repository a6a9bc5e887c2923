/*
 * Lets the user view and save vibration protection settings, a sensitivity level on a seek bar and
 * an auto switch. Current values arrive through the CarStatusVM callback registered in initClick,
 * after loadData requests them for the stored VIN, and carSettingInfo copies them onto the
 * widgets. The seek bar is zero-based while the level is one-based, so values shift by one each
 * way. The callback is removed in onDestroy.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.widget.SeekBar
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.CarSettingBean
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.CarStatusVM
import com.pelsano.ranyoumotorcycle.view_model.my.CarParameSettingVM
import kotlinx.android.synthetic.main.my_set_activity.*

class MySetSensActivity : BaseActivity<CarParameSettingVM>(), CarStatusVM.CarSettingInfoCallBack {

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }

        tvTitleRight.clickWithTrigger {
            // Saves level progress + 1, so progress 2 sends level 3, together with the switch as 1
            // or 0.
            mViewModel?.setSenor(seekBar.progress + 1,if (sensor_switch.isChecked) 1 else 0)
        }
        CarStatusVM.getInstance().registerCallBackCarSettingInfo(this)
        // The auto setting is sent as soon as the switch changes, independently of the save
        // button.
        sensor_switch.setOnCheckedChangeListener { _, isChecked ->
            mViewModel?.setVibrationAuto(if (isChecked) 1 else 0)
        }
    }

    override fun loadData() {
        super.loadData()
        CarStatusVM.getInstance().getCarSettingInfo(CarStatusVM.DataFrom.Net_First, SpUtil.getVin())
    }

    override fun dynamicUI() {
        super.dynamicUI()
        tvTitle.text = "震动防护"
        tvTitleRight.text = "保存"
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The toast shows the same one-based level that saving would send.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.apply {
                    ToastUtils.show("防护等级" + (progress + 1))
                }
            }

        })
    }
    override fun getContentId(): Int = R.layout.my_set_activity

    override fun carSettingInfo(carStateBean: CarSettingBean) {
        // Level 1 maps to progress 0.
        seekBar.progress = carStateBean.vibrationSensit - 1
        sensor_switch.isChecked = carStateBean.vibrationAuto == 1
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so the shared singleton stops calling back into this
        // finished activity.
        CarStatusVM.getInstance().unRegisterCallBackCarSettingInfo(this)
        super.onDestroy()
    }
}
