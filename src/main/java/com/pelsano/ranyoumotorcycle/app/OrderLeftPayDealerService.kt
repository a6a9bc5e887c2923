package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.market.LeftPriceResult
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketOrderLeftPayBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 获取经销商下单的余款等信息
 */
interface OrderLeftPayDealerService {

    /**
     * Dealer variant of the left-to-pay query.
     */
    @POST("market-center/order/goods/dealer/getOrderLeftPayPriceV2")
    fun getOrderLeftPay(@Body params: RequestMarketOrderLeftPayBean): Observable<ApiResult<LeftPriceResult>>

}
