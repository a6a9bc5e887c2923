/*
 * A centered popup that shows a QR code image loaded from a fixed remote address and offers to
 * save it to the album. Confirm loads the same image again as a bitmap, saves it to public
 * storage, registers it with the album, shows a toast and dismisses; cancel reports false through
 * callBack and dismisses. Nothing in this class invokes callBack with true.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.brinonex.utillibrary.util.ImageUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogWxGzhBinding

class WxGzhDialog(context: Context) : CenterPopupView(
    context
) {

    var callBack: ((Boolean) -> Unit?)? = null
    private lateinit var mViewBinding: DialogWxGzhBinding

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogWxGzhBinding.bind(popupImplView)
        ImageLoader.load(
            "http://oss.motor.example/qrCode/wx_gongzhonghao.jpg",
            mViewBinding.dialogWxGzhLogo,
            context
        )
        mViewBinding.dialogWxGzhSure.clickWithTrigger {
            saveQrCode()
        }
        mViewBinding.dialogWxGzhCancel.clickWithTrigger {
            callBack?.invoke(false)
            dismiss()
        }
    }

    private fun saveQrCode() {
        // Dismiss runs inside the bitmap callback, so the dialog stays open while the image loads.
        ImageLoader.loadBitmap("http://oss.motor.example/qrCode/wx_gongzhonghao.jpg", context) {
            // The result of saving to public storage is what gets registered with the album.
            val saveToPublic = ImageUtils.fileSaveToPublic(it)
            ImageUtils.sendAlbum(saveToPublic)
            ToastUtils.showShort("二维码已保存至相册\n打开微信扫码关注即可开启提醒服务")
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_wx_gzh
    }
}
