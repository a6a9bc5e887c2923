package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.request.RequestModifyPersonBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 附近的人 - 首次完善资料
 */
interface NearestUserFirstComplete {

    /**
     * First-time completion of the nearby-people profile; same body as the personal data update.
     */
    @POST("user-center/nearest/account/postFirstNearRealAccountInfo")
    fun modify(@Body params: RequestModifyPersonBean): Observable<ApiResult<Any>>

}
