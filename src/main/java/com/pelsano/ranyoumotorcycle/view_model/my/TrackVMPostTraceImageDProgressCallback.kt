/*
 * Stateless progress listener that accepts response progress reports and does nothing with them.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.zhouyou.http.body.ProgressResponseCallBack

internal object TrackVMPostTraceImageDProgressCallback : ProgressResponseCallBack{
    override fun onResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
    }
}
