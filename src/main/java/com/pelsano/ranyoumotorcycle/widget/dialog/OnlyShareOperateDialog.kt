/*
 * Shares a web page to WeChat, either to a single chat or to the timeline, from a bottom sheet
 * built by createShareDialog. Each share button checks through WxShareUtils that the WeChat client
 * is usable and shows a toast if not. It dismisses the sheet in both cases. The chosen scene goes
 * to share, which hands the title, content, link and image path to WxShareUtils.shareWebPage.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import android.text.TextUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogOnlyShareOperateBinding
import com.pelsano.ranyoumotorcycle.utils.WxShareUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

class OnlyShareOperateDialog(
    val mActivity: Activity,
    val mShareTitle: String,
    val mShareContent: String,
    val mShareUrl: String,
    val mImagePath: String,
) : BottomPopupView(mActivity) {

    private lateinit var mViewBinding: DialogOnlyShareOperateBinding

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogOnlyShareOperateBinding.bind(popupImplView)
        mViewBinding.dialogOnlyShareFriend.clickWithTrigger {
            if (WxShareUtils.mInstance.isClientValid()) {
                // WXSceneSession sends to one chat; the moments button below uses WXSceneTimeline
                // instead.
                share(SendMessageToWX.Req.WXSceneSession)
            } else {
                ToastUtils.show( "分享失败，请先安装微信")
            }
            dismiss()
        }
        mViewBinding.dialogOnlyShareMoments.clickWithTrigger {
            if (WxShareUtils.mInstance.isClientValid()) {
                share(SendMessageToWX.Req.WXSceneTimeline)
            } else {
                ToastUtils.show("分享失败，请先安装微信")
            }
            dismiss()
        }
        mViewBinding.textClose.clickWithTrigger {
            dismiss()
        }
    }

    /**
     * Returns without sharing if the content, URL or image path is empty, but an empty title is
     * still passed on. The completion lambda is empty, so the dialog ignores the outcome.
     */
    private fun share(scene: Int) {
        if (TextUtils.isEmpty(mShareContent)) return
        if (TextUtils.isEmpty(mShareUrl)) return
        if (TextUtils.isEmpty(mImagePath)) return
        WxShareUtils.mInstance.shareWebPage(context, scene,mShareTitle, mShareContent, mShareUrl, mImagePath){}
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_only_share_operate
    }



    companion object {
        /**
         * @param content 分享查看内容，一般显示内容文案，或者具体的句子。
         */
        fun createShareDialog(activity: Activity, title:String, content: String, shareUrl: String, shareIconUrl: String): OnlyShareOperateDialog {
            // Enables dismissal on outside touch and back press and casts the result of asCustom
            // back to this type; shareIconUrl becomes mImagePath.
            return XPopup.Builder(activity)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(OnlyShareOperateDialog(activity,title, content, shareUrl, shareIconUrl)) as OnlyShareOperateDialog
        }
    }

}
