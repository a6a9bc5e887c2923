/*
 * Wraps the Xiaohongshu share SDK. It registers the app with logging and cache clearing turned on,
 * checks whether the app is installed and can take notes, and turns a community post into a note
 * to share. shareDynamic returns nothing, so a caller learns the outcome only through the lambda
 * given to setShareCallback. That lambda stays set until removeXhsShareCallback clears it.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.content.Context
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.community.DynamicDetail
import com.xingin.xhssharesdk.XhsShareSdkTools
import com.xingin.xhssharesdk.callback.XhsShareCallback
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback
import com.xingin.xhssharesdk.core.XhsShareSdk
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean
import com.xingin.xhssharesdk.model.sharedata.XhsNote
import com.xingin.xhssharesdk.model.sharedata.XhsVideoInfo
import com.xingin.xhssharesdk.model.sharedata.XhsVideoResourceBean

object RedBookShareUtils {

    /**
     * 注册
     */
    fun initRedBook(context: Context) {
        // A successful registration does nothing and a failed one is only logged; no flag is kept,
        // so later share calls run whether or not registration worked.
        XhsShareSdk.registerApp(context, Constants.RedBook_App_Key,
            XhsShareGlobalConfig()
                //开启debug日志
                .setEnableLog(true)
                //开启自动清理分享缓存
                .setClearCacheWhenShareComplete(true), object : XhsShareRegisterCallback {
                override fun onSuccess() {
                }

                override fun onError(errorCode: Int, errorMessage: String, exception: Exception?) {
                    LogUtils.e("小红书注册失败:errorCode: $errorCode errorMessage: $errorMessage exception: $exception")
                }
            })
    }

    /**
     * 是否安装了小红书
     */
    fun isXhsInstalled(context: Context): Boolean {
        return XhsShareSdkTools.isXhsInstalled(context)
    }

    /**
     * 是否支持分享
     */
    fun isSupportShareNote(context: Context): Boolean {
        // Sharing counts as supported only when the SDK check returns a result code of exactly 0;
        // any other code gives false.
        return XhsShareSdkTools.isSupportShareNote(context).checkResultCode == 0 && true
    }

    /**
     * Xhs分享动态
     */
    fun shareDynamic(context: Context, dynamicDetail: DynamicDetail) {
        val mediaList = dynamicDetail.mediaList
        // When the media list is null or empty, shareNote is never called, so the share callback
        // gets nothing from this call.
        if (!mediaList.isNullOrEmpty()) {
            var imageInfo: XhsImageInfo? = null
            var videoInfo: XhsVideoInfo? = null
            // Category 0 is an image post: each media item's imgUrl becomes one image, kept in
            // list order.
            if (dynamicDetail.category == 0) {
                val imageResourceBeanList = ArrayList<XhsImageResourceBean>()
                mediaList.forEach {
                    val old1: XhsImageResourceBean = XhsImageResourceBean.fromUrl(it.imgUrl)
                    imageResourceBeanList.add(old1)
                }
                imageInfo = XhsImageInfo(imageResourceBeanList)
            }
            // Category 1 is a video post built only from the last media item, with its imgUrl as
            // the video and its surfacePlot as the cover; any other category shares the text
            // alone.
            if (dynamicDetail.category == 1) {
                videoInfo = XhsVideoInfo(
                    XhsVideoResourceBean.fromUrl(mediaList[mediaList.size - 1].imgUrl),
                    XhsImageResourceBean.fromUrl(mediaList[mediaList.size - 1].surfacePlot)
                )
            }
            // At most one of the image and video infos is set, because the two category checks
            // exclude each other.
            XhsShareSdk.shareNote(context,
                XhsNote().apply {
                    this.setTitle("")
                    this.setContent(dynamicDetail.content)
                    imageInfo?.let { setImageInfo(it) }
                    videoInfo?.let { setVideoInfo(it) }
                })
        }
    }

    /**
     * 设置 RedBook 分享回调
     */
    fun setShareCallback(callBack: (boolean: Boolean) -> Unit) {
        // Both error paths report false to the lambda; only onError2 logs the codes, and onSuccess
        // ignores the session id.
        XhsShareSdk.setShareCallback(object : XhsShareCallback {
            override fun onSuccess(sessionId: String?) {
                LogUtils.d("小红书分享成功")
                callBack.invoke(true)
            }

            override fun onError(
                sessionId: String,
                errorCode: Int,
                errorMessage: String,
                throwable: Throwable?
            ) {
                callBack.invoke(false)
            }

            override fun onError2(
                sessionId: String,
                newErrorCode: Int,
                oldErrorCode: Int,
                errorMessage: String,
                throwable: Throwable?
            ) {
                callBack.invoke(false)
                LogUtils.e("小红书分享失败: $sessionId ,$newErrorCode ,$oldErrorCode ,$errorMessage ,$throwable")
            }
        })
    }

    /**
     * 取消监听
     */
    fun removeXhsShareCallback() {
        // Passing null drops the callback registered through setShareCallback.
        XhsShareSdk.setShareCallback(null)
    }
}
