/*
 * Shows a menu attached to the community home publish button with three entries: post a dynamic,
 * write an article, or scan a QR code. Each entry reports its index (0, 1 or 2) to callBack and
 * then dismisses the popup. The dynamic and scan entries go through helpers that may stop before
 * opening their screen.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.content.Intent
import com.lxj.xpopup.core.AttachPopupView
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogCommunityHomePublishBinding
import com.pelsano.ranyoumotorcycle.ui.common.ScanQRActivity
import com.pelsano.ranyoumotorcycle.ui.community.ArticleEditActivity
import com.pelsano.ranyoumotorcycle.ui.community.PublishDynamicActivity
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils

/**
 * Description：社区首页右下角发布按钮中的发布弹框
 */
class CommunityHomePublishDialog(
    context: Context,
    private val isPublishing: Boolean,
    private val mCurMotorType: Int,
    val callBack: (Int) -> Unit,
) :
    AttachPopupView(context) {

    private lateinit var mViewBinding: DialogCommunityHomePublishBinding
    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogCommunityHomePublishBinding.bind(popupImplView)
        mViewBinding.dialogCommunityHomePublishDynamic.clickWithTrigger {
            // callBack runs before publishDynamic, so the caller receives 0 even when
            // publishDynamic returns early.
            callBack.invoke(0)
            publishDynamic()
            dismiss()
        }
        mViewBinding.dialogCommunityHomePublishArticle.clickWithTrigger {
            context.startActivity(Intent(context, ArticleEditActivity::class.java))
            callBack.invoke(1)
            dismiss()
        }
        mViewBinding.dialogCommunityHomePublishScan.clickWithTrigger {
            goScanQr()
            // goScanQr may open the scanner only after a permission request completes, while
            // callBack and dismiss run right away.
            callBack.invoke(2)
            dismiss()
        }
    }

    private fun publishDynamic() {
        // While a dynamic is still being published, a toast is shown and no new editor opens.
        if (isPublishing) {
            ToastUtils.show("当前正在发布动态，请稍后")
            return
        }
        val intent = Intent(context, PublishDynamicActivity::class.java)
        // mCurMotorType is passed through unchanged as the fuelType extra.
        intent.putExtra("fuelType", mCurMotorType)
        context.startActivity(intent)
    }

    private fun goScanQr() {
        // The scanner opens at once when the permission is already held; otherwise the request
        // result decides, and a denial opens nothing.
        if (XXPermissionUtils.isPhotoGranted(context)) {
            context.startActivity(Intent(context, ScanQRActivity::class.java))
        } else {
            XXPermissionUtils.getPhotoPermission(context) {
                if (it) {
                    context.startActivity(Intent(context, ScanQRActivity::class.java))
                }
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_community_home_publish
    }
}
