/*
 * Reports the outcome of one asynchronous OSS put as a bare success flag through callBack, with no
 * key or URL. On failure the flag is sent before logging. The client exception message is then
 * logged, followed by the service error code, request id, host id and raw message when a service
 * exception exists.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.brinonex.utillibrary.util.LogUtils

/**
 * 描述 : OSS上传文件监听回调
 */
internal class OssUploadFileCallback(
    //上传结束回调
    private val callBack: (Boolean) -> Unit,
) :
    OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    /**
     * 上传成功
     */
    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
        callBack(true)
    }

    /**
     * 上传失败
     */
    override fun onFailure(
        request: PutObjectRequest?,
        clientException: ClientException?,
        serviceException: ServiceException?
    ) {
        callBack(false)
        // 请求异常
        LogUtils.d("请求异常:" + clientException?.message)
        // clientException may be null, and its message is then logged as the text "null".
        if (serviceException != null) {
            // 服务异常
            LogUtils.d("ErrorCode", serviceException.errorCode)
            LogUtils.d("RequestId", serviceException.requestId)
            LogUtils.d("HostId", serviceException.hostId)
            LogUtils.d("RawMessage", serviceException.rawMessage)
        }
    }

}
