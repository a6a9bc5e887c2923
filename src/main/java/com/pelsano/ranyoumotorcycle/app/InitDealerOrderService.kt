package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.market.InitialOrderInfo
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketInitOrderBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 初始化订单 - 经销商
 */
interface InitDealerOrderService {

    /**
     * Dealer variant of the initial order info; same request and result types, a different path.
     */
    @POST("market-center/order/goods/dealer/getInitialOrderInfoV2")
    fun initOrder(@Body params: RequestMarketInitOrderBean): Observable<ApiResult<InitialOrderInfo>>

}
