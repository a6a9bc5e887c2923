/*
 * Stateless progress listener; every onResponseProgress call returns at once without using its
 * arguments.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.zhouyou.http.body.ProgressResponseCallBack

internal object TrackVMPostTraceImageBProgressCallback : ProgressResponseCallBack{
    override fun onResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
    }
}
