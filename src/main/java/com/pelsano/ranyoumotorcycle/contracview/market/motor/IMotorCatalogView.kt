/*
 * Declares one callback that delivers the motorcycle brand list to the view, with no failure
 * counterpart.
 */
package com.pelsano.ranyoumotorcycle.contracview.market.motor

import com.pelsano.ranyoumotorcycle.beans.market.MotorBrand
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMotorCatalogView: IBaseView {

    fun getMotorListSuccess(brandList:List<MotorBrand>)
}
