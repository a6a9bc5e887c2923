/*
 * Declares one callback that passes the commodity result to the view as a single bean.
 */
package com.pelsano.ranyoumotorcycle.contracview.market.motor

import com.pelsano.ranyoumotorcycle.beans.market.MotorCommodityBean
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMotorSalesView: IBaseView {

    fun getMotorList(result: MotorCommodityBean)
}
