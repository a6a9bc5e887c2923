package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.market.InitialOrderInfo
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketInitOrderBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 初始化订单
 */
interface InitOrderService {

    /**
     * Loads the initial order info (coupon, promotion amount, points, vehicle list) for the
     * chosen goods.
     */
    @POST("market-center/order/goods/getInitialOrderInfoV2")
    fun initOrder(@Body params: RequestMarketInitOrderBean): Observable<ApiResult<InitialOrderInfo>>

}
