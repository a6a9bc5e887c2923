/*
 * Shows a bottom popup for material, offering sharing to WeChat friends or WeChat Moments plus a
 * download action. A required callBack receives one of the companion keys, and every action row
 * dismisses the popup afterwards. The isShare flag decides at creation whether the two share rows
 * appear. Client availability comes from the WxShareUtils singleton rather than JShare, and the
 * delivered strings are local keys rather than platform names.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogMaterialShareBinding
import com.pelsano.ranyoumotorcycle.utils.WxShareUtils

class ShareMaterialDialog(private val mContext: Context, private val isShare: Boolean, val callBack: (String) -> Unit) : BottomPopupView(mContext) {
    companion object {
        /**
         * These keys differ from ShareDialog's JShare names, so the receiver must compare against
         * this class's companion values; being var, a change applies to all instances.
         */
        var share_Friend: String = "friend"
        var share_Moments: String = "moments"
        var share_Download: String = "download"
    }

    private lateinit var mViewBinding: DialogMaterialShareBinding

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogMaterialShareBinding.bind(getPopupImplView())
        // Only the two share rows are toggled; the download and close rows keep whatever
        // visibility the layout gives them.
        if (isShare) {
            mViewBinding.dialogMaterialShareFriend.visibility = View.VISIBLE
            mViewBinding.dialogMaterialShareMoments.visibility = View.VISIBLE
        } else {
            mViewBinding.dialogMaterialShareFriend.visibility = View.GONE
            mViewBinding.dialogMaterialShareMoments.visibility = View.GONE
        }

        mViewBinding.dialogMaterialShareFriend.clickWithTrigger {
            // Both share rows run the same no-argument check, so friends and Moments pass or fail
            // together.
            if (WxShareUtils.mInstance.isClientValid()) {
                callBack.invoke(share_Friend)
            } else {
                ToastUtils.show("分享失败，请先安装微信")
            }
            dismiss()
        }
        mViewBinding.dialogMaterialShareMoments.clickWithTrigger {
            if (WxShareUtils.mInstance.isClientValid()) {
                callBack.invoke(share_Moments)
            } else {
                ToastUtils.show("分享失败，请先安装微信")
            }
            dismiss()
        }
        // Download skips the client check, so it is delivered even without WeChat installed.
        mViewBinding.dialogMaterialShareDown.clickWithTrigger {
            callBack.invoke(share_Download)
            dismiss()
        }

        mViewBinding.dialogMaterialShareClose.clickWithTrigger {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_material_share
}
