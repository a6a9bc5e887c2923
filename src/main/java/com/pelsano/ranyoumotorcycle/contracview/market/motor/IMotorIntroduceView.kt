/*
 * Declares callbacks for introduction data, H5 content, and a mini-program share path and id, with
 * the same signatures as IMotorDescView.
 */
package com.pelsano.ranyoumotorcycle.contracview.market.motor

import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMotorIntroduceView: IBaseView {

    fun getMotorIntroduceSuccess(motor: MotorGoods)

    fun getMotorIntroduceH5Result(h5Data:String)

    fun getMiniProgramShareResult(miniProgramPath:String, miniProgramId:String)
}
