/*
 * Forwards RxFFmpeg run events to one VideoCompressListener. Finish reports targetPath, so the
 * caller must set it before the run ends. Negative progress values are dropped, and cancel and
 * error pass straight through.
 */
package com.pelsano.ranyoumotorcycle.utils

import io.microshow.rxffmpeg.RxFFmpegSubscriber

class MyRxFFmpegSubscriber(var listener: VideoCompressListener) : RxFFmpegSubscriber() {
    override fun onFinish() {
        //监听回调
        listener.onVideoCompressFinish(targetPath)
    }

    override fun onProgress(progress: Int, progressTime: Long) {
        //监听回调，progress是压缩进度
        if (progress >= 0) {
            listener.onVideoCompressProgress(progress)
        }
    }

    override fun onCancel() {

        listener.onVideoCompressCancel()
    }

    //压缩视频路径
    var targetPath: String = ""


    override fun onError(message: String) {
        //监听回调
        listener.onVideoCompressError(message)
    }

    interface VideoCompressListener {

        fun onVideoCompressFinish(targetPath: String)
        fun onVideoCompressProgress(percent: Int)
        fun onVideoCompressCancel()
        fun onVideoCompressError(message: String)

    }
}
