/*
 * Subscribes to a Flowable of download results and passes each emitted string to progressCallback.
 * It reports the end through callBack: true on completion, or false after logging an error.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.brinonex.utillibrary.util.LogUtils
import io.reactivex.rxjava3.core.FlowableSubscriber
import org.reactivestreams.Subscription

class OssDownMaterialSubscriber(
    //下载的OSS链接
    private val ossUrls: MutableList<String>,
    //下载回调
    private val progressCallback: (String) -> Unit,
    //下载结束回调
    private val callBack: (Boolean) -> Unit

) : FlowableSubscriber<String> {

    override fun onSubscribe(s: Subscription) {
        // Asks for one item per URL, so three URLs allow three emissions.
        s.request(ossUrls.size.toLong())
    }

    override fun onNext(t: String) {
        progressCallback(t)
    }

    override fun onError(e: Throwable?) {
        LogUtils.e("下载OSS图片报错：${e?.message}")
		callBack(false)
    }

    override fun onComplete() {
        callBack(true)
    }




}
