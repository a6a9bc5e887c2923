/*
 * Shows a bottom popup for sharing to WeChat friends or WeChat Moments, with an optional report
 * entry. When a share row is tapped, the code asks JShare whether that platform's client is valid.
 * If it is, it passes the platform name to callBack; if not, it shows a toast. Either way the
 * popup then closes. The companion names are mutable vars, so every instance sees the same values.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.view.View
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogShareBinding

class ShareDialog(private val mContext: Context, private val isHaveReport: Boolean = true) : BottomPopupView(mContext) {
    companion object {
        /**
         * The same string is both checked with JShareInterface.isClientValid and delivered to
         * callBack, so the receiver gets the JShare platform name itself.
         */
        var share_Friend: String = Wechat.Name
        var share_Moments: String = WechatMoments.Name
        var share_Report: String = "report"
    }

    /**
     * Nullable and assigned after construction; while it is null, taps still dismiss the popup but
     * report no choice.
     */
    var callBack: ((String) -> Unit)? = null

    private lateinit var mViewBinding: DialogShareBinding

    override fun onCreate() {
        super.onCreate()
        // mViewBinding is lateinit, so touching it before onCreate runs throws
        // UninitializedPropertyAccessException.
        mViewBinding = DialogShareBinding.bind(getPopupImplView())
        mViewBinding.dialogShareFriend.clickWithTrigger {
            if (JShareInterface.isClientValid(share_Friend)) {
                callBack?.invoke(share_Friend)
            } else {
                ToastUtils.show("分享失败，请先安装微信")
            }
            // dismiss runs in both branches, so a missing client closes the dialog right after the
            // toast.
            dismiss()
        }
        mViewBinding.dialogShareMoments.clickWithTrigger {
            if (JShareInterface.isClientValid(share_Moments)) {
                callBack?.invoke(share_Moments)
            } else {
                ToastUtils.show("分享失败，请先安装微信")
            }
            dismiss()
        }

        // When isHaveReport is false, the report row is hidden and gets no click handler, so
        // share_Report is never delivered.
        if (isHaveReport) {
            mViewBinding.dialogShareReport.clickWithTrigger {
                callBack?.invoke(share_Report)
                dismiss()
            }
        } else {
            mViewBinding.dialogShareReport.visibility = View.GONE
        }


        mViewBinding.btnClose.clickWithTrigger {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_share
}
