/*
 * Retrofit interface that POSTs a RequestFeedbackBean to the opinion post path and returns the
 * ApiResult as an RxJava Observable.
 */
package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.request.RequestFeedbackBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 意见反馈 - 提交意见
 */
interface FeedbackService {

    @POST("user-center/opinion/post")
    fun publish(@Body params: RequestFeedbackBean): Observable<ApiResult<Any>>

}
