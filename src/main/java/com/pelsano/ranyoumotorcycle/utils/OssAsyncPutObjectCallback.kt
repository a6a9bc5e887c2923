/*
 * Receives the result of one asynchronous OSS put and reports it through callBack as a success
 * flag plus the object's URL, which ossUtils builds from uploadKey. On failure the same URL is
 * still passed, with false. The client and service error details are then written to the debug
 * log.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.brinonex.utillibrary.util.LogUtils

/**
 * 描述 : OSS异步上传监听回调
 */
internal class OssAsyncPutObjectCallback(
    //上传结束回调
    private val callBack: (Boolean, String) -> Unit,
    //OSS工具类
    private val ossUtils: OssUtils,
    //上传的OSS Key
    private val uploadKey: String
) :
    OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    /**
     * 上传成功
     */
    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
        callBack(true, ossUtils.getOssUrl(uploadKey))
    }

    /**
     * 上传失败
     */
    override fun onFailure(
        request: PutObjectRequest?,
        clientException: ClientException?,
        serviceException: ServiceException?
    ) {
        // Reported first, with the URL the object would have had, so callers must check the flag
        // and not the URL.
        callBack(false, ossUtils.getOssUrl(uploadKey))
        // 请求异常
        LogUtils.d("请求异常:" + clientException?.message)
        if (serviceException != null) {
            // 服务异常
            LogUtils.d("ErrorCode", serviceException.errorCode)
            LogUtils.d("RequestId", serviceException.requestId)
            LogUtils.d("HostId", serviceException.hostId)
            LogUtils.d("RawMessage", serviceException.rawMessage)
        }
    }

}
