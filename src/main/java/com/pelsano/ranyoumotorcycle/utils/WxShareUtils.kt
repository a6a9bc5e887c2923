/*
 * Sends images, videos and web pages to WeChat through one cached SDK API object, and shares the
 * last log or crash file through the system share chooser. Each WeChat path builds a media object
 * and wraps it in a WXMediaMessage whose thumbnail is scaled to fit within THUMB_SIZE. It then
 * puts that message in a SendMessageToWX.Req with a scene and a timestamped transaction and sends
 * it via getIWxAPI. Overloads that take a cover or thumbnail path load the bitmap with ImageLoader
 * first and call the Bitmap overload from its callback. State is shared through the singleton
 * mInstance, whose mIWxAPI persists after the first share or isClientValid call.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import com.brinonex.utillibrary.util.BitmapUtil
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.Utils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.app.Constants
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File

class WxShareUtils private constructor() {

    companion object {

        /**
         * Created on first access; with the private constructor this is the only instance, so
         * every caller shares the same mIWxAPI.
         */
        val mInstance: WxShareUtils by lazy {
            WxShareUtils()
        }

        /**
         * 聊天界面
         */
        const val Friend: Int = SendMessageToWX.Req.WXSceneSession

        /**
         * 朋友圈
         */
        const val Moments: Int = SendMessageToWX.Req.WXSceneTimeline

        /**
         * 收藏
         */
        const val Favorite: Int = SendMessageToWX.Req.WXSceneFavorite

        /**
         * Target length in pixels of a thumbnail's longer side.
         */
        const val THUMB_SIZE: Int = 150

        /**
         * Any name other than WechatMoments.Name gives Friend, so unknown platform names fall back
         * to the chat scene; Favorite is never returned here.
         */
        fun getShareScene(jgName: String): Int {
            return when (jgName) {
                Wechat.Name -> Friend
                WechatMoments.Name -> Moments
                else -> Friend
            }
        }

    }

    /**
     * Null until the first getIWxAPI call, then kept for the object's lifetime; nothing sets it
     * back to null, which the !! in the refresh receiver relies on.
     */
    private var mIWxAPI: IWXAPI? = null

    private fun getIWxAPI(context: Context): IWXAPI {
        // The API object is created once and reused; the context passed on later calls is not
        // used.
        if (mIWxAPI == null) {
            mIWxAPI = WXAPIFactory.createWXAPI(context, Constants.WX_kEY, false)
        // One receiver is registered on the application context when the API is first created;
        // when the refresh broadcast arrives it re-registers the app key on the cached API.
        ContextCompat.registerReceiver(context.applicationContext, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                mIWxAPI!!.registerApp(Constants.WX_kEY)
            }

        },  IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP),
            Context.RECEIVER_EXPORTED
        )
        }
        return mIWxAPI!!
    }

    /**
     * Makes a request id from a prefix plus the current time in milliseconds, e.g. "img" with
     * millis 12345 gives "img12345"; an empty prefix gives just the digits.
     */
    private fun buildTransaction(type: String): String {
        return if (type.isNotEmpty()) type + System.currentTimeMillis() else System.currentTimeMillis().toString()
    }

    /**
     * Turns a path into a FileProvider content URI under packageName + ".fileprovider" and grants
     * WeChat's package read access to it. A missing file gives an empty string, which the caller
     * still stores as the image path.
     */
    private fun getFileUri(context: Context, filePath: String): String {
        val file = FileUtils.getFileByPath(filePath)
        if (file != null && file.exists()) {
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return uri.toString()
        }
        return ""
    }

    /**
     * Uses the application context, so it also creates the API object and its receiver if no share
     * has done so yet.
     */
    fun isClientValid(): Boolean = getIWxAPI(Utils.getApp()).isWXAppInstalled

    /**
     * 发送图片文件
     *
     * @param filePath 文件路径
     */
    fun shareImageByPath(context: Context, filePath: String, scene: Int) {
        val wxImageObject = WXImageObject()
        // The image travels as a content URI string, not the raw path, so WeChat reads it through
        // the granted permission.
        wxImageObject.imagePath = getFileUri(context, filePath)
        // A file that is missing or cannot be decoded gives null here, and nothing is shared.
        val thumbBmp = BitmapFactory.decodeFile(filePath) ?: return
        shareImage(context, wxImageObject, thumbBmp, scene)
    }

    /** The bitmap scaled to fit within THUMB_SIZE, as a share's thumbnail. */
    private fun scaleToThumb(bmp: Bitmap): Bitmap {
        // Divides by the longer side, e.g. 600x300 gives scale 4 and a 150x75 thumbnail; smaller
        // images are enlarged, so 75x50 gives scale 0.5 and 150x100.
        val scale = if (bmp.width > bmp.height) bmp.width / THUMB_SIZE.toFloat() else bmp.height / THUMB_SIZE.toFloat()
        return Bitmap.createScaledBitmap(bmp, (bmp.width / scale).toInt(), (bmp.height / scale).toInt(), true)
    }

    /**
     * 发送Bitmap
     */
    private fun shareImage(context: Context, wxImageObject: WXImageObject, bmp: Bitmap, scene: Int) {
        val msg = WXMediaMessage()
        msg.mediaObject = wxImageObject
        // 设置缩略图
        val thumbBmp = scaleToThumb(bmp)
        // The source bitmap is recycled here, so it must not be used after shareImage returns.
        bmp.recycle()
        msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true)  // 设置缩略图
        val req = SendMessageToWX.Req()
        req.scene = scene
        req.message = msg
        req.transaction = buildTransaction("img")
        // The send result is only logged; the scene passed by the caller, e.g. Friend or Moments,
        // picks the destination.
        getIWxAPI(context).sendReq(req) {
            LogUtils.d("分享结果：$it")

        }
    }

    /**
     * Shares the last file in the list LogUtils returns; an empty list shares nothing.
     */
    fun shareLog(context: Context) {
        val logFiles: List<File> = LogUtils.getLogFiles()
        if (logFiles.isEmpty()) {
            return
        }
        val file = logFiles[logFiles.size - 1]
        shareLogFile(context, file)
    }

    /**
     * Same selection as shareLog, over crash files.
     */
    fun shareCrashLog(context: Context) {
        val crashFiles: List<File> = LogUtils.getCrashFiles()
        if (crashFiles.isEmpty()) {
            return
        }
        val file = crashFiles[crashFiles.size - 1]
        shareLogFile(context, file)
    }

    /**
     * Bypasses the WeChat SDK and lets the user pick any app; the file must lie under a path the
     * provider exposes, or getUriForFile throws IllegalArgumentException.
     */
    fun shareLogFile(context: Context, file: File) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_STREAM, uri)
        }
        context.startActivity(Intent.createChooser(shareIntent, "share_log"))
    }

    /**
     * 微信分享视频
     */
    fun shareVideo(context: Context, videoUrl: String, cover: String, title: String, shareWay: Int, videoDesc: String = "") {
        // The cover loads asynchronously, so the share happens later in the callback, not before
        // this method returns.
        ImageLoader.loadBitmap(cover, context) {
            // A failed cover load yields null and nothing is shared; the web-page path instead
            // shares without a thumbnail.
            shareVideo(context, videoUrl, title, it ?: return@loadBitmap, shareWay, videoDesc)
        }
    }

    /**
     * The title is always set, while the description is set only when non-empty.
     */
    fun shareVideo(context: Context, videoUrl: String, videoTitle: String, videoCover: Bitmap, scene: Int, videoDesc: String = "") {
        val wxVideoObject = WXVideoObject().apply {
            videoUrl?.let {
                this.videoUrl = videoUrl
            }
        }
        val msg = WXMediaMessage(wxVideoObject).apply {
            videoTitle?.let {
                this.title = it // 标题
            }
            if (videoDesc.isNotEmpty()) {
                this.description = videoDesc  // 描述
            }
            // The cover is scaled to fit within THUMB_SIZE, as for images; the caller's bitmap is
            // not recycled.
            val thumbBmp = scaleToThumb(videoCover)
            // The recycle flag is true only when scaling produced a new bitmap; createScaledBitmap
            // returns the source itself when the size already matches, e.g. a 150x100 cover.
            this.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, thumbBmp !== videoCover)
        }
        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction("video")
            message = msg
            this.scene = scene
        }
        getIWxAPI(context).sendReq(req) {
            LogUtils.d("分享结果：$it")
        }
    }

    /**
     * 微信分享网址
     */
    fun shareWebPage(context: Context, scene: Int, title: String?, text: String?, url: String, path: String, callBack: ((result: Boolean) -> Unit)?) {
        // Unlike shareVideo, a failed load passes a null bitmap on, and the page is shared without
        // a thumbnail.
        ImageLoader.loadBitmap(path, context) {
            shareWebPage(context, scene, title, text, url, it, callBack)
        }
    }

    /**
     * 微信分享网址
     */
    fun shareWebPage(context: Context, scene: Int, title: String?, text: String?, url: String, bitmap: Bitmap?, callBack: ((result: Boolean) -> Unit)?) {
        // title and text are applied only when non-null and non-empty; the url is always set.
        val webPage = WXWebpageObject().apply { webpageUrl = url }
        val msg = WXMediaMessage(webPage)
        if (!title.isNullOrEmpty()) {
            msg.title = title
        }
        if (!text.isNullOrEmpty()) {
            msg.description = text
        }
        bitmap?.let {
            val thumbBmp = scaleToThumb(it)
            msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true)
        }
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = scene
        // The caller's callBack receives the SDK result before the success or failure toast is
        // shown.
        getIWxAPI(context).sendReq(req) {
            callBack?.invoke(it)
            if (it) {
                ToastUtils.show("分享成功")
            } else {
                ToastUtils.show("分享失败")
            }
        }
    }
}
