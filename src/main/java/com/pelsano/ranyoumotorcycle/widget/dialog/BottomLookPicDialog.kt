/*
 * Bottom sheet popup with cancel and save actions for the image at imageUrl. Save first requests
 * storage permission through XXPermissionUtils. If it is granted, saveImgToLocal downloads the URL
 * as a file with Glide and copies it to a path that FileUtils.getMediaCachePath builds with a .jpg
 * suffix. It toasts the outcome. The popup is dismissed as soon as the permission result arrives.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogLookPicBinding
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import java.io.File

/**
 * 描述:查看图片的弹窗，有保存功能
 */
class BottomLookPicDialog(context: Context,private val imageUrl: String) : BottomPopupView(context)  {
    private lateinit var mViewBinding: DialogLookPicBinding

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogLookPicBinding.bind(popupImplView)
        mViewBinding.apply {
            dialogLookPicCancel.clickWithTrigger {
                dismiss()
            }
            dialogLookPicSave.clickWithTrigger {
                XXPermissionUtils.getStoragePermission(context) {
                    if (it){
                        saveImgToLocal(context ,imageUrl)
                    }else{
                        ToastUtils.show("保存失败,请先允许权限")
                    }
                    // This runs for both granted and denied results, so the popup closes before
                    // any download finishes.
                    dismiss()
                }
            }
        }
    }
    /**
     * submit() starts the load without a view target. The listener receives either the downloaded
     * file or the failure.
     */
    private fun saveImgToLocal(context: Context, url: String) {
        Glide.with(context).asFile().load(url).listener(object : RequestListener<File> {
            override fun onResourceReady(resource: File, model: Any, target: Target<File>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                FileUtils.copy(resource.absolutePath,FileUtils.getMediaCachePath(context,".jpg"))
                ToastUtils.show("保存成功")
                // Returning false tells Glide the result was not consumed, so its normal handling
                // continues.
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>, isFirstResource: Boolean): Boolean {
                ToastUtils.show("保存失败")
                return false
            }
        }).submit()
    }
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_look_pic
    }
}
