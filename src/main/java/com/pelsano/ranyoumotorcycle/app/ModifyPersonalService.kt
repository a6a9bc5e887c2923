package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.request.RequestModifyPersonBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 修改个人资料
 */
interface ModifyPersonalService {

    /**
     * Saves the personal data; the result body is untyped, callers only read isSuccess and respMsg.
     */
    @POST("user-center/account/modifyPersonalData")
    fun modify(@Body params: RequestModifyPersonBean): Observable<ApiResult<Any>>

}
