/*
 * Centered popup showing a QR image loaded from a fixed remote address, with confirm and cancel
 * actions. Confirm fetches the same image as a bitmap, saves it to public storage, registers it
 * with the album, shows a toast and dismisses inside that bitmap callback. Cancel reports false
 * and dismisses at once.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.brinonex.utillibrary.util.ImageUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogDealerBindWxBinding

class DealerBindWxDialog(context: Context) : CenterPopupView(context){

    private lateinit var mViewBinding : DialogDealerBindWxBinding

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogDealerBindWxBinding.bind(popupImplView)

        ImageLoader.load("http://oss.vendor.example/qrCode/wx_gongzhonghao.jpg",mViewBinding.dialogDealerBindWxLogo,context)

        // Confirm calls callBack(true) but does not dismiss here. The popup closes in saveQrCode's
        // bitmap callback, so it stays open until the image has been fetched.
        mViewBinding.dialogDealerBindWxSure.clickWithTrigger { saveQrCode()
            callBack?.invoke(true)
        }
        mViewBinding.dialogDealerBindWxCancel.clickWithTrigger{
            callBack?.invoke(false)
            this.dismiss() }
    }

    private fun saveQrCode(){
        // The image is fetched again by address rather than taken from the ImageView. The name
        // returned by the public save is what sendAlbum registers.
        ImageLoader.loadBitmap("http://oss.vendor.example/qrCode/wx_gongzhonghao.jpg", context) { bitmap ->
            val fileName = ImageUtils.fileSaveToPublic(bitmap)
            ImageUtils.sendAlbum(fileName)
            ToastUtils.showShort("二维码已保存至相册\n打开微信扫码关注即可开启提醒服务")
            dismiss()
        }
    }

    var callBack : ((Boolean) -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_dealer_bind_wx
    }

}
