/*
 * Downloads an OSS object into memory, saves it to cachePath and reports the outcome through
 * callBack. onSuccess reads the whole stream into one buffer sized by the reported content length.
 * It calls back true only if every byte was read and the file write succeeded. An empty object
 * calls back false and deletes the cache file, but only when that file exists. onFailure only logs
 * and deletes the cache file, and never calls back.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.brinonex.utillibrary.util.FileIOUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils

/**
 * 描述 : 下载商品介绍H5
 */
class OssDownGoodsDescriptionCallback(
    //缓存地址
    private val cachePath: String,
    //下载完成回调
    private val callBack: (Boolean) -> Unit
) : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
    override fun onSuccess(request: GetObjectRequest?, result: GetObjectResult) {
        val contentLength = result.contentLength
        if (contentLength > 0L) {
            val totalLength = contentLength.toInt()
            val buffer = ByteArray(totalLength)
            var offset = 0
            // read may return fewer bytes than asked, so the loop runs until the buffer fills; for
            // example, a length of 1000 read as 400 and then 600 ends with offset 1000.
            while (offset < contentLength) {
                try {
                    val numRead: Int = result.objectContent.read(
                        buffer,
                        offset,
                        (totalLength - offset)
                    )
                    if (numRead < 0) break
                    offset += numRead
                } catch (e: Exception) {
                    OSSLog.logInfo(e.toString())
                    break
                }
            }
            // A short read or a failed write falls through with no callback at all.
            if (offset == totalLength && FileIOUtils.writeFileFromBytesByStream(cachePath, buffer)) {
                callBack(true)
            }
        } else {
            LogUtils.d("下载商品介绍H5失败：文件位空")
            if (FileUtils.isFileExists(cachePath)) {
                callBack(false)
                FileUtils.delete(cachePath)
            }
        }
    }

    override fun onFailure(
        request: GetObjectRequest?,
        clientException: ClientException,
        serviceException: ServiceException
    ) {
        LogUtils.d("下载商品介绍H5失败：$serviceException")
        if (FileUtils.isFileExists(cachePath)) {
            FileUtils.delete(cachePath)
        }
    }

}
