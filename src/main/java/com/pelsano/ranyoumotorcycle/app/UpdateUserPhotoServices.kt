package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.request.RequestAddPersonPhotoBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 上传个人背景图
 */
interface UpdateUserPhotoServices {

    /**
     * Replaces the user's background image list.
     */
    @POST("user-center/account/postPersonalBackgroundImage")
    fun update(@Body params: RequestAddPersonPhotoBean): Observable<ApiResult<Any>>

}
