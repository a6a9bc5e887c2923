/*
 * Callbacks for a vehicle check screen: an error signal, a score and check time as strings, a
 * CheckBean diagnosis, and maintenance figures.
 */
package com.pelsano.ranyoumotorcycle.contracview

import com.pelsano.baselib.base.IBaseView
import com.pelsano.ranyoumotorcycle.beans.CheckBean

interface ICarStateCheckView : IBaseView {

    /** 车辆检测出错 */
    fun checkError()

    /** 获取得分以及检测时间 */
    fun resultScoreAndTime(score: String, time: String)

    /** 车辆诊断结果 */
    fun resultCheckBean(checkBean: CheckBean)

    /** 保养提示 */
    fun resultMaintenance(rid: Int, time: Long, mileage: Long, totalDays: Int, totalMileage: Long)
}
