/*
 * Declares callbacks for introduction data, its H5 content as a string, and a mini-program share
 * path with id, matching IMotorIntroduceView's signatures.
 */
package com.pelsano.ranyoumotorcycle.contracview.market.motor

import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMotorDescView: IBaseView {

    fun getMotorIntroduceSuccess(motor: MotorGoods)

    fun getMotorIntroduceH5Result(h5Data:String)

    fun getMiniProgramShareResult(miniProgramPath:String, miniProgramId:String)
}
