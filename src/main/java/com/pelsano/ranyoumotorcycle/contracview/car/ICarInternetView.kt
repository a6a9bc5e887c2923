/*
 * Extends IBaseView with callbacks for list results and payment outcomes. Both successful payment
 * callbacks carry an orderId.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.MotorInternet
import com.pelsano.ranyoumotorcycle.beans.market.InternetGoodsList
import com.pelsano.ranyoumotorcycle.beans.market.SupportPayDetailWay
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICarInternetView : IBaseView {

    //获取车辆信息状态回调
    fun getMotorListResult(result: MutableList<MotorInternet>)

    fun getSupportPayWay(payTypeList: MutableList<SupportPayDetailWay>)

    /**
     * errMsg defaults to an empty string. Overriding implementations inherit this default and
     * cannot declare their own.
     */
    fun getPayParamFailure(errMsg: String="")

    fun getInternetGoodsResult(result: MutableList<InternetGoodsList>)

    /**
     * The payment parameters arrive as a single String together with their orderId.
     */
    fun getPayParam(result: String, orderId : String)

    /**
     * Carries only an orderId and no payment parameter string.
     */
    fun getOrderFreePay(orderId : String)
}
