/*
 * Retrofit interface that POSTs a FindUserGoodsCouponBean to the findUserBatchGoodsCoupon path and
 * returns a paged ComPageResultBean of Coupon inside an ApiResult, as an RxJava Observable.
 */
package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.market.Coupon
import com.pelsano.ranyoumotorcycle.beans.request.FindUserGoodsCouponBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 获取优惠券列表
 */
interface FindUserGoodsCouponService {

    @POST("market-center/market/coupon/findUserBatchGoodsCoupon")
    fun getCouponList(@Body params: FindUserGoodsCouponBean): Observable<ApiResult<ComPageResultBean<Coupon>>>

}
