/*
 * A bottom popup that offers four actions on one video: share to WeChat friends, share to Moments,
 * save to the device album, and close. The two share buttons and the save button each check
 * storage permission first. If permission is missing they request it, and a refusal closes the
 * popup. Sharing passes either the launcher icon or a resized cover URL to WxShareUtils, then
 * closes. Saving runs one OSS download at a time and shows a progress popup. Every path that ends
 * in dismiss() reaches onDismiss, which reports to callBack.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.ImageUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogVideoShareBinding
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.utils.WxShareUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils

 class ShareVideoDialog(
     private val mContext: Context,
     private val videoUrl: String,
     private val cover: String
 ) : BottomPopupView(mContext) {

    private lateinit var mViewBinding: DialogVideoShareBinding
    // the Activity the popup was built with (XPopup's popups are made with one)
    private val activity: Activity get() = mContext as Activity

    /**
     * Set when a download starts and cleared in its completion callback, so a second tap on save
     * cannot start a parallel download.
     */
    private var isDownIng = false

    /**
     * Invoked with true from onDismiss on every dismissal, whether it follows a share, a save, a
     * refused permission or the close button.
     */
    var callBack : ((boolean : Boolean) -> Unit) ?= null

    /**
     * Passed unchanged to WxShareUtils, as is shareDesc, so the caller must set both before the
     * user taps a share button.
     */
    var shareTitle = ""

    var shareDesc = ""

    /**
     * Created lazily on the first progress update and reused for later updates.
     */
    private var loadingPopup: LoadingProgressDialog? = null

    /**
     * Assigned at the end of onCreate. Only downloadVideo reads it, and that runs only from a tap
     * on save.
     */
    private lateinit var mOssUtils : OssUtils

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogVideoShareBinding.bind(popupImplView)
        mViewBinding.run {
            dialogShareVideoFriend.clickWithTrigger {
                // The same pattern is used for each action: run it at once if storage is granted,
                // otherwise request permission, run it on grant, and close the popup on refusal.
                if (XXPermissionUtils.isStorageGranted(context)){
                    // Type 0 comes from the friend button and type 1 from the Moments button; the
                    // value is passed on to WxShareUtils as is.
                    shareVideo(0)
                }else{
                    XXPermissionUtils.getStoragePermission(context){
                        if (it){
                            shareVideo(0)
                        }else{
                            dismiss()
                        }
                    }
                }
            }
            dialogVideoVideoMoments.clickWithTrigger {
                if (XXPermissionUtils.isStorageGranted(context)){
                    shareVideo(1)
                }else{
                    XXPermissionUtils.getStoragePermission(context){
                        if (it){
                            shareVideo(1)
                        }else{
                            dismiss()
                        }
                    }
                }
            }
            dialogShareVideoSave.clickWithTrigger {
                if (XXPermissionUtils.isStorageGranted(context)){
                    downloadVideo()
                }else{
                    XXPermissionUtils.getStoragePermission(context){
                        if (it){
                            downloadVideo()
                        }else{
                            dismiss()
                        }
                    }
                }
            }
            dialogShareVideoClose.clickWithTrigger {
                dismiss()
            }
        }
        mOssUtils = OssUtils(activity)
    }

    private fun shareVideo(type : Int) {
        if (WxShareUtils.mInstance.isClientValid()) {
                // The suffix check is case-sensitive. "a.webp", "A.JPG" and an empty cover all
                // fall back to the bundled launcher icon bitmap.
                if (cover.isEmpty() || (!cover.endsWith("jpg") && !cover.endsWith("png") && !cover.endsWith("jpeg"))){
                    val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_launcher)
                    WxShareUtils.mInstance.shareVideo(activity,videoUrl,shareTitle,bitmap,type,shareDesc)
            }else{
                    // This overload takes the cover URL before the title, while the bitmap
                    // overload takes the title first. The OSS process query asks for a scaled-down
                    // copy of the cover.
                    WxShareUtils.mInstance.shareVideo(activity,videoUrl,
                        "$cover?x-oss-process=image/resize,p_60,s_50",shareTitle,type,shareDesc)
            }
            ToastUtils.showShort("正在跳转分享，请稍后")
        } else {
            ToastUtils.show("分享失败，请先安装微信")
        }
        // Runs in both branches, so callBack fires after every share attempt, including when
        // WeChat is missing.
        dismiss()
    }

    override fun onDismiss() {
        super.onDismiss()
        callBack?.invoke(true)
    }

     private fun downloadVideo(){
         if (isDownIng){
             ToastUtils.show("当前有正在下载的任务")
             return
         }
         isDownIng = true
         // The URL's file name without its extension becomes the name of the downloaded file.
         val fileNameNoExtension = FileUtils.getFileNameNoExtension(videoUrl)
         mOssUtils.downVideo(videoUrl,fileNameNoExtension,{
             showUploadProgressDialog(it)
         }){ success: Boolean, videoPath: String ->
             isDownIng = false
             hideUploadProgressDialog()
             if (success) {
                 // Only a successful download is added to the album. The popup closes before the
                 // toast reports the saved path.
                 ImageUtils.sendVideoAlbum(videoPath)
             }
             dismiss()
             if (success) {
                 ToastUtils.show("已下载至目录：$videoPath")
             } else {
                 ToastUtils.show("下载失败")
             }
         }
     }

     private fun showUploadProgressDialog(progress : Int){
         if (loadingPopup == null) {
             // Taps outside and the back key cannot close this popup, so it stays until
             // hideUploadProgressDialog runs.
             loadingPopup = XPopup.Builder(activity)
                 .dismissOnTouchOutside(false)
                 .dismissOnBackPressed(false)
                 .asCustom(LoadingProgressDialog(activity)) as LoadingProgressDialog
         }
         loadingPopup?.run {
             if (!isShow){
                 show()
             }
             // A progress of 45 shows the text "正在下载 45%".
             setProgress(progress,"正在下载 $progress%")
         }
     }

     private fun hideUploadProgressDialog(){
         // Does nothing if no progress update ever arrived, because the popup is only built on the
         // first update.
         loadingPopup?.run {
             smartDismiss()
         }
     }

    override fun getImplLayoutId() = R.layout.dialog_video_share
}
