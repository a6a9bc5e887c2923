/*
 * Declares the callbacks a car home screen receives: unread message count, plate number,
 * maintenance progress, city weather, and lock or sensitivity outcomes.
 */
package com.pelsano.ranyoumotorcycle.contracview

import com.pelsano.baselib.base.IBaseView
import com.pelsano.ranyoumotorcycle.view_model.car.CarMainVM

/**
 * Sensitivity and lock results pair a CarMainVM command value with a success flag.
 */
interface ICarMainView : IBaseView {

    /** 获取未读消息数量 */
    fun unReadMessageCount(count: Int)

    /** 查看车牌号 */
    fun resultCarNo(carNo: String)

    /** 查看保养时间及里程 */
    fun resultMaintenance(days: Int, mileage: Long, totalDays: Int, totalMileage: Long)

    /** 获取当前位置及天气 */
    fun resultLocationAndTemperature(city: String, temperature: String, weather: String)

    /** 车辆灵敏度设置结果 */
    fun settingSens(command: CarMainVM.Sens, isSuccess: Boolean)

    /** 锁车操作结果 */
    fun lockOperation(command: CarMainVM.LockOperation, isSuccess: Boolean)
}
