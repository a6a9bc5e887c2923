/*
 * Extends IBaseView with callbacks for a nullable ExperienceMotorBean, two ControlType lists and
 * screen Wi-Fi results.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.ControlType
import com.pelsano.ranyoumotorcycle.beans.car.ExperienceMotorBean
import com.pelsano.ranyoumotorcycle.beans.car.ScreenWifiBean
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IExperienceMotorView : IBaseView {

    //获取车辆信息
    fun getMotorImage(experienceMotorBean: ExperienceMotorBean?)

    //获取车辆控制器图标
    fun getMotorControl(normal: MutableList<ControlType>, high: MutableList<ControlType>)

    /**
     * Has the same signature as ICarMainView.getScreenWifiResult, so screenWifiBean may be null
     * here too.
     */
    fun getScreenWifiResult(screenWifiBean: ScreenWifiBean?, type: String)
}
