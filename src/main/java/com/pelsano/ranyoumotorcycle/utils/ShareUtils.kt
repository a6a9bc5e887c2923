/*
 * Wraps the JShare SDK and the WeChat OpenSDK to share text, web pages, images and mini programs.
 * Most methods fill a ShareParams and hand it, with a platform name, to JShareInterface.share.
 * Image files skip JShare and go straight to WeChat as an IWXAPI request built in shareImageFile.
 * h5Share is the entry point for a ShareBeanNew: it maps shareWay to a platform name and shareType
 * to one of the share paths. Paths that need a remote picture fetch it with ImageLoader and share
 * inside the load callback, so they finish asynchronously.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.ImageUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.Utils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.ShareBean
import com.pelsano.ranyoumotorcycle.beans.ShareBeanNew
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.SendReqCallback
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object ShareUtils {
    const val THUMB_SIZE = 150f
    /**
     * Builds a per-request transaction id: type "img" gives "img" followed by the current
     * millisecond count, and null gives the count alone, so two calls in the same millisecond get
     * the same id.
     */
    fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
    /**
     * h5ShareImage builds an identical instance inline with the same key and the same false flag.
     */
    fun createWXAPI(context: Context): IWXAPI {
        return WXAPIFactory.createWXAPI(context, Constants.WX_kEY,false)
    }
    /**
     * Shares plain text with share type value 1; a null or empty text only shows a toast, and
     * nothing is sent.
     */
    fun shareText(name: String, data: String?, listener: PlatActionListener?) {
        if (data.isNullOrEmpty()) {
            ToastUtils.showShort("缺少分享文字内容")
            return
        }
        val shareParams = ShareParams()
        shareParams.setShareType(1)
        shareParams.text = data
        JShareInterface.share(name, shareParams, listener)
    }
    /**
     * Without an image path the launcher icon becomes the thumbnail; otherwise the image is
     * fetched asynchronously and the share runs in the load callback. Both branches pass an empty
     * path, so if the loader yields null, no picture is attached.
     */
    fun shareWebPage(context: Context, name: String, title: String?, text: String?, url: String?,imagePath: String?,listener: PlatActionListener?) {
        if (url.isNullOrEmpty()) {
            ToastUtils.showShort("缺少分享网页地址")
            return
        }
        if (imagePath.isNullOrEmpty()){
            val bitmap: Bitmap = ContextCompat.getDrawable(context, R.mipmap.icon_launcher)!!.toBitmap()
            shareWebPage(name, title, text, url, "", bitmap, listener)
        } else {
            ImageLoader.loadBitmap(HttpConstance.getImgUrl(imagePath), context) {
                shareWebPage(name, title, text, url, "", it, listener)
            }
        }
    }
    /**
     * A thumbnail bitmap wins over imagePath; the path is used only when thumb is null and the
     * path is non-empty, and an empty title or text is left unset.
     */
    fun shareWebPage(name: String, title: String?, text: String?, url: String,imagePath: String?, thumb: Bitmap?, listener: PlatActionListener?) {
        val shareParams = ShareParams()
        shareParams.setShareType(3)
        if (!TextUtils.isEmpty(title)) {
            shareParams.title = title
        }
        if (!TextUtils.isEmpty(text)) {
            shareParams.text = text
        }
        shareParams.url = url
        if (thumb != null) {
            shareParams.setImageData(thumb)
        } else {
            if (!TextUtils.isEmpty(imagePath)) {
                shareParams.imagePath = imagePath
            }
        }
        JShareInterface.share(name, shareParams, listener)
    }
    /**
     * Copies only the non-empty title, text and url and a non-null bitmap; the share type and
     * platform name come straight from the bean.
     */
    fun share(
        shareBean: ShareBean,
        listener: PlatActionListener?
    ) {
        val shareParams = ShareParams()
        if (!TextUtils.isEmpty(shareBean.title)) {
            shareParams.title = shareBean.title
        }
        if (!TextUtils.isEmpty(shareBean.text)) {
            shareParams.text = shareBean.text
        }
        if (!TextUtils.isEmpty(shareBean.url)) {
            shareParams.url = shareBean.url
        }
        if (shareBean.imageData != null) {
            shareParams.setImageData(shareBean.imageData)
        }
        shareParams.setShareType(shareBean.shareType)
        JShareInterface.share(shareBean.name, shareParams, listener)
    }
    /**
     * Turns the path into a FileProvider content URI (empty when the file does not exist) and
     * sends it to WeChat through the given IWXAPI, reporting via callback instead of a
     * PlatActionListener.
     */
    fun shareImageFile(api: IWXAPI, name: String, filePath: String, callback: SendReqCallback) {
        val imageUri: String = getFileUri(Utils.getApp(), filePath)
        val imageObject = WXImageObject()
        imageObject.imagePath = imageUri

        val msg = WXMediaMessage()
        msg.mediaObject = imageObject
        val req = SendMessageToWX.Req()
        req.transaction = ShareUtils.buildTransaction("img")
        req.message = msg

        // Only the moments name selects the timeline scene; Wechat and any other name, including
        // the mini program name from getH5SharePlatformName, use the chat session scene.
        if (name == Wechat.Name) {
            req.scene = SendMessageToWX.Req.WXSceneSession
        } else if (name == WechatMoments.Name) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        }else{
            req.scene = SendMessageToWX.Req.WXSceneSession
        }

        api.sendReq(req,callback)
    }

    /**
     * shareType 1 shares the title as text, 2 a downloaded image file, 3 a web page and 4 a mini
     * program; other values do nothing. For type 4 the mapped platform name is unused, since
     * shareMiniProgram always targets Wechat.Name, and the !! on url, path and id throw when the
     * bean lacks them.
     */
    fun h5Share(context: Context,shareBean: ShareBeanNew){
        val sharePlatformName = getH5SharePlatformName(shareBean.shareWay)
        when (shareBean.shareType){
            1 -> {
                shareText(sharePlatformName, shareBean.title, null)
            }
            2 -> {
                h5ShareImage(context,shareBean)
            }
            3 -> {
                shareWebPage(context, sharePlatformName, shareBean.title, shareBean.text, shareBean.url, shareBean.imagePath, null)
            }
            4 -> {
                ImageLoader.loadBitmap(HttpConstance.getImgUrl(imgUrl = shareBean.imagePath), context) {
                    // A failed image load skips the mini program share without any message.
                    if (it != null) {
                        shareMiniProgram(
                            shareBean.title, shareBean.text, shareBean.url!!, it, shareBean.miniProgramPath!!,
                            shareBean.miniProgramId!!, shareBean.miniProgramWithShareTicket, shareBean.miniProgramType
                        )
                    }
                }
            }
        }
    }

    /**
     * Downloads the image, saves it to public storage and shares the saved file with WeChat; a
     * missing path, a failed load or a failed save each show a toast instead.
     */
    private fun h5ShareImage(context: Context, shareBean: ShareBeanNew){
        if (!shareBean.imagePath.isNullOrEmpty()){
            val sharePlatformName = getH5SharePlatformName(shareBean.shareWay)
            val api = WXAPIFactory.createWXAPI(context, Constants.WX_kEY,false)
            ImageLoader.loadBitmap(HttpConstance.getImgUrl(imgUrl = shareBean.imagePath), context) {
                if (it != null) {
                    val savePath = ImageUtils.fileSaveToPublic(bitmap = it)
                    if (savePath.isNotEmpty()) {
                        // The send result is not acted on.
                        shareImageFile(api = api, filePath = savePath, name =  sharePlatformName, callback = {

                        })
                    } else {
                        ToastUtils.showShort("保存图片失败")
                    }
                } else {
                    ToastUtils.showShort("获取图片失败")
                }
            }
        }else{
            ToastUtils.showShort("缺少分享图片")
        }
    }

    /**
     * shareWay 0 and 1 map to the two WeChat names; every other value, negatives included, maps to
     * the mini program name.
     */
    private fun getH5SharePlatformName(shareWay: Int): String {
        return when(shareWay){
            0 -> {
                "Wechat"
            }
            1 -> {
                "WechatMoments"
            }
            else -> {
                "WechatMiniProgrom"
            }
        }
    }

    /**
     * Lets the caller choose the share-ticket flag and the mini program type; errors are only
     * logged, and completion is not reported back.
     */
    fun shareMiniProgram(title: String?, text: String?, url: String, bitmap: Bitmap, miniProgramPath: String, miniProgramId: String, miniProgramWithShareTicket: Boolean, miniProgramType: Int) {
        val shareParams = ShareParams()
        shareParams.setShareType(10)
        shareParams.title = title
        shareParams.text = text
        shareParams.url = url
        shareParams.miniProgramWithShareTicket = miniProgramWithShareTicket
        shareParams.setMiniProgramImageData(bitmap)
        shareParams.miniProgramPath = miniProgramPath
        shareParams.setMiniProgramUserName(miniProgramId)
        shareParams.miniProgramType = miniProgramType
        JShareInterface.share(Wechat.Name, shareParams, object : PlatActionListener {
            override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
                LogUtils.d("分享小程序失败：${error?.message}")
            }
            override fun onCancel(platform: Platform?, action: Int) {

            }
            override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {

            }
        })
    }

    /**
     * Fixes the share ticket to true and the type to 0; callBack gets true only on completion, and
     * false on error or cancel.
     */
    fun shareMiniProgram(title: String?, text: String?, url: String,bitmap: Bitmap,miniProgramPath: String, miniProgramId: String, callBack: ((Boolean) -> Unit)) {
        val shareParams = ShareParams()
        shareParams.setShareType(10)
        shareParams.title = title
        shareParams.text = text
        shareParams.url = url
        shareParams.miniProgramWithShareTicket = true
        shareParams.setMiniProgramImageData(bitmap)
        shareParams.miniProgramPath = miniProgramPath
        shareParams.setMiniProgramUserName(miniProgramId)
        shareParams.miniProgramType = 0
        JShareInterface.share(Wechat.Name, shareParams, object : PlatActionListener {
            override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
                LogUtils.d("分享小程序失败：${error?.message}")
                callBack(false)
            }

            override fun onCancel(platform: Platform?, action: Int) {
                callBack(false)
            }

            override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
                callBack(true)
            }

        })
    }


    fun isClientValid(name: String): Boolean {
        return JShareInterface.isClientValid(name)
    }
    /**
     * Returns an empty string for a missing file. Otherwise the authority packageName +
     * ".fileProvider" must match a provider declared in the manifest, or getUriForFile throws; the
     * read grant lets the WeChat package open the URI.
     */
    private fun getFileUri(context: Context, filePath: String): String {
        if (!FileUtils.isFileExists(filePath)) {
            return ""
        } else {
            val file = FileUtils.getFileByPath(filePath)
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return uri.toString()
        }
    }
}
