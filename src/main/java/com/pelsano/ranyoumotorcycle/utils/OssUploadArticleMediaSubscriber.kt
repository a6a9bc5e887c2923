/*
 * Collects each non-empty string emitted by an upload Flowable into ossPath and hands that list to
 * callBack when the stream ends. On completion the flag is true; on error it is false, and the
 * list holds whatever was collected so far.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.brinonex.utillibrary.util.LogUtils
import io.reactivex.rxjava3.core.FlowableSubscriber
import org.reactivestreams.Subscription

class OssUploadArticleMediaSubscriber(
    //上传列表
    private val fileList: MutableList<String>,
    //已上传图片地址
    private val ossPath: MutableList<String>,
    //上传结束回调
    private val callBack: (Boolean, MutableList<String>) -> Unit

) : FlowableSubscriber<String> {

    override fun onSubscribe(s: Subscription) {
        // Demand equals the number of files.
        s.request(fileList.size.toLong())
    }

    override fun onNext(t: String?) {
        if(!t.isNullOrEmpty()){
            ossPath.add(t)
        }
    }

    override fun onError(e: Throwable?) {
        LogUtils.e("上传OSS图片报错：${e?.message}")
        callBack(false, ossPath)
    }

    override fun onComplete() {
        callBack(true, ossPath)
    }




}
