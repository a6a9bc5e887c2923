/*
 * Extends IBaseView with seven callbacks that each hand one result to the implementer. Only
 * getMotorUpdate takes a nullable value, so every other result always arrives non-null.
 */
package com.pelsano.ranyoumotorcycle.contracview

import com.pelsano.ranyoumotorcycle.beans.AppUpdateBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

/**
 * An implementer must also meet IBaseView and must be able to handle getMotorUpdate(null).
 */
interface IMainView : IBaseView {

    //是否绑定成功
    fun getBindState(isBind: Boolean)

    //获取默认车辆回调
    fun getMotorUpdate(defaultMotor: SimpleMotorInfo?)

    //新版本更新信息获取回调
    fun getAppUpdateInfo(version: AppUpdateBean)

    //用户信息
    fun getAccountInfoSuccess(info: DynamicAccountInfo)

    //用户未读消息
    fun getUnReadCountSuccess(count: Int)

    //系统语音命令接收
    fun getWordOfCommand(wordOfCommand: String)

    //查询协议版本
    fun getPrivacyPolicyVersionSuccess(versionNo: String)
}
