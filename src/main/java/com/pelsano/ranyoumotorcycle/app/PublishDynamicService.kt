package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.request.RequestPublishDynamicBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 发布动态
 */
interface PublishDynamicService {

    /**
     * Publishes a post, an article or a video post; the result body is not read.
     */
    @POST("bbs-center/dynamicTrackManage/insertV1")
    fun publish(@Body params: RequestPublishDynamicBean): Observable<ApiResult<Any>>

}
