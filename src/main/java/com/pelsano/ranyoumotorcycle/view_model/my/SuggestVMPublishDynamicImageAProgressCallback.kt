/*
 * Implements ProgressResponseCallBack with an empty method, so each progress report is simply
 * dropped.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.zhouyou.http.body.ProgressResponseCallBack

internal object SuggestVMPublishDynamicImageAProgressCallback : ProgressResponseCallBack {
    override fun onResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean) {

    }
}
