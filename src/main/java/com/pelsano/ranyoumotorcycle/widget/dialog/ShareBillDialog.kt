/*
 * Shows a bottom popup with a bill image. Glide loads it and FriendBillTransformation adds a QR
 * code. The user can then share that image to a WeChat friend or to Moments, or save it. All three
 * actions first need storage permission and request it if missing; a refusal just closes the
 * popup. Sharing and saving both write the image view's current drawable to a file through
 * saveBitmap, so they depend on Glide having already set an image.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import com.bumptech.glide.Glide
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.ImageUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogBillShareBinding
import com.pelsano.ranyoumotorcycle.utils.ShareUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.widget.FriendBillTransformation
import com.tencent.mm.opensdk.openapi.IWXAPI

class ShareBillDialog(
    private val activity: Activity,
    private val billUrl: String,
    private val qrCodeUrl: String
) : BottomPopupView(activity) {

    /**
     * This is created in the friend and moments click handlers before shareBill runs, because
     * shareBitmap dereferences it with !!.
     */
    private var api: IWXAPI? = null
    private lateinit var mViewBinding: DialogBillShareBinding
    /**
     * This callback is invoked with true from onDismiss on every dismissal, including the close
     * button and a permission refusal. The value does not mean that a share or save succeeded.
     */
    var callBack: ((state: Boolean) -> Unit)? = null

    companion object {
        /**
         * These platform names are passed to JShareInterface.isClientValid and to
         * ShareUtils.shareImageFile to choose the share target.
         */
        var Share_Friend: String = Wechat.Name
        var Share_Moments: String = WechatMoments.Name
    }

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogBillShareBinding.bind(popupImplView)
        // The load runs in the background, so the drawable read later by saveBitmap may still be
        // null if the user taps an action before the image has arrived.
        loadFriendBill(activity, mViewBinding.dialogShareBillImage, billUrl, qrCodeUrl)

        mViewBinding.dialogShareBillFriend.clickWithTrigger {
            api = ShareUtils.createWXAPI(this.context)
            if (XXPermissionUtils.isStorageGranted(context)) {
                shareBill(Share_Friend)
            } else {
                XXPermissionUtils.getStoragePermission(context) {
                    if (it) {
                        shareBill(Share_Friend)
                    } else {
                        dismiss()
                    }
                }
            }
        }

        mViewBinding.dialogShareBillMoments.clickWithTrigger {
            api = ShareUtils.createWXAPI(this.context)
            if (XXPermissionUtils.isStorageGranted(context)) {
                shareBill(Share_Moments)
            } else {
                XXPermissionUtils.getStoragePermission(context) {
                    if (it) {
                        shareBill(Share_Moments)
                    } else {
                        dismiss()
                    }
                }
            }
        }

        mViewBinding.dialogShareBillSave.clickWithTrigger {
            if (XXPermissionUtils.isStorageGranted(context)) {
                saveBill()
            } else {
                XXPermissionUtils.getStoragePermission(context) {
                    if (it) {
                        saveBill()
                    } else {
                        dismiss()
                    }
                }
            }
        }

        mViewBinding.btnClose.clickWithTrigger {
            dismiss()
        }

    }

    /**
     * The toast is shown only if the target client is installed; otherwise an install prompt
     * appears and nothing is shared. Either way the popup is dismissed at once, and the
     * share-result toast comes later from the ShareUtils callback.
     */
    private fun shareBill(type: String) {
        if (JShareInterface.isClientValid(type)) {
            ToastUtils.showShort("正在跳转分享，请稍后")
            shareBitmap(type)
        } else {
            ToastUtils.show("分享失败，请先安装微信")
        }
        dismiss()
    }

    /**
     * An empty path from saveBitmap means there was no drawable or the save failed. Only a
     * non-empty path is handed to ImageUtils.sendAlbum.
     */
    private fun saveBill() {
        val billSavePath = saveBitmap()
        if (billSavePath.isEmpty()) {
            ToastUtils.show("图片保存失败")
        } else {
            ImageUtils.sendAlbum(billSavePath)
            ToastUtils.showShort("保存图片成功")
        }
        dismiss()
    }


    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bill_share
    }

    override fun onDismiss() {
        super.onDismiss()
        callBack?.invoke(true)
    }

    private fun loadFriendBill(
        context: Context,
        imageView: ImageView,
        url: String,
        qrCode: String
    ) {
        // dontAnimate turns off Glide's display animation, so the image view is simply given the
        // loaded, transformed drawable that saveBitmap later reads back.
        Glide.with(context)
            .load(url)
            .transform(FriendBillTransformation(context, qrCode))
            .dontAnimate()
            .into(imageView)
    }

    private fun shareBitmap(platName: String) {
        val billSavePath = saveBitmap()
        if (billSavePath.isEmpty()) {
            ToastUtils.show("图片无法保存，分享失败")
        } else {
            // The file is written first and then shared by its path. A failed save stops the share
            // before the WeChat API is touched.
            ShareUtils.shareImageFile(api!!, platName, billSavePath) {
                if (it) {
                    ToastUtils.showShort("分享成功")
                } else {
                    ToastUtils.showShort("分享失败")
                }
            }
        }
    }

    private fun saveBitmap(): String {
        // The empty string serves as the failure value that saveBill and shareBitmap check for.
        // toBitmap renders the drawable at its intrinsic size.
        val drawable = mViewBinding.dialogShareBillImage.drawable ?: return ""
        return ImageUtils.fileSaveToPublic(drawable.toBitmap())
    }
}
