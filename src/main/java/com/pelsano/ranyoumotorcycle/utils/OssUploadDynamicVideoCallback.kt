/*
 * Receives the result of one asynchronous OSS video put. On success it passes true and the URL
 * that ossUtils builds from uploadKey to callBack. On failure it passes false, then logs the
 * client message and, when present, the service error fields.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.brinonex.utillibrary.util.LogUtils

/**
 * 描述 : 上传动态视频监听回调
 */
internal class OssUploadDynamicVideoCallback(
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
        // Unlike the success path, this passes the bare uploadKey instead of a URL, so on failure
        // the string is not a link.
        callBack(false, uploadKey)
        LogUtils.d("视频上传失败:" + clientException?.message)
        if (serviceException != null) {
            LogUtils.d("ErrorCode", serviceException.errorCode)
            LogUtils.d("RequestId", serviceException.requestId)
            LogUtils.d("HostId", serviceException.hostId)
            LogUtils.d("RawMessage", serviceException.rawMessage)
        }
    }

}
