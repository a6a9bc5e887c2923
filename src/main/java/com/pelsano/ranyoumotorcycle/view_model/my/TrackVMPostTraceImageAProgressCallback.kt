/*
 * Stateless progress listener whose onResponseProgress ignores bytesRead, contentLength and done
 * entirely.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.zhouyou.http.body.ProgressResponseCallBack

internal object TrackVMPostTraceImageAProgressCallback : ProgressResponseCallBack{
    override fun onResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
    }
}
