/*
 * Singleton progress callback whose onResponseProgress body is empty, so progress reports change
 * nothing.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.zhouyou.http.body.ProgressResponseCallBack

internal object TrackVMPostTraceImageCProgressCallback : ProgressResponseCallBack{
    override fun onResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
    }
}
