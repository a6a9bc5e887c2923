/*
 * Declares the callbacks that feed a mall view articles, brand lists, an AMap location fix, the
 * nearest dealer for a brand type, and equity H5 content.
 */
package com.pelsano.ranyoumotorcycle.contracview.market.motor

import com.amap.api.location.AMapLocation
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.market.MotorArticle
import com.pelsano.ranyoumotorcycle.beans.market.MotorBrand
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMotorMallView: IBaseView {

    fun getMotorArticle(result: List<MotorArticle>)

    fun getMotorListSuccess(brandList: List<MotorBrand>)

    fun getLocationSuccess(point: AMapLocation)

    /**
     * The dealer is nullable, so implementations must handle a null dealer for the given
     * brandType.
     */
    fun getNearestDealersSuccess(brandType:Int, dealer: DealerInfo?)

    fun getMotorEquityH5Result(h5Data: String)
}
