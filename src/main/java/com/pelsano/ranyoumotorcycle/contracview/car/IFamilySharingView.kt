/*
 * Extends IBaseView with callbacks for motor info, a sharing list, and outcomes for adding,
 * undoing and recycling shares.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.FamilyShare
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IFamilySharingView : IBaseView {

    //获取车辆信息状态回调
    fun getSimpleMotorInfo(result: SimpleMotorInfo)

    //添加共享用户成功
    fun addFamilySharingSuccess()

    //获取共享用户列表信息回调
    fun getFamilySharingList(result: List<FamilyShare>)

    /**
     * Reports the outcome as a Boolean instead of separate success and failure calls.
     */
    fun undoFamilySharingResult(result : Boolean)

    /**
     * There is only a success form, and it passes an isDelay flag.
     */
    fun recyclerFamilySharingSuccess(isDelay : Boolean)
}
