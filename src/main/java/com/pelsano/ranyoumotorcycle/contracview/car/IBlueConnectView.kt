/*
 * Extends IBaseView with one callback that delivers nullable blueName and blueKey strings.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IBlueConnectView : IBaseView {
    //蓝牙连接信息获取成功
    fun getMotorBlue(blueName: String?, blueKey: String?)
}
