/*
 * Shows a centred prompt with two buttons that both dismiss it. The sure button reports true
 * through callBack and then opens skipUrl in a browser if the URL looks like a web address. The
 * cancel button reports false.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.CenterPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogIdentityVerificationBinding

@SuppressLint("ViewConstructor")
class NoticeIdentityVerificationDialog(context: Context,var skipUrl: String) :
    CenterPopupView(context) {
    private lateinit var mViewBinding: DialogIdentityVerificationBinding
    var callBack: ((Boolean) -> Unit)? = null


    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogIdentityVerificationBinding.bind(this.popupImplView)
        mViewBinding.dialogIdentityVerificationSure.clickWithTrigger {
            // The callback runs before the browser opens and before dismiss, whether or not
            // skipUrl passes the check.
            callBack?.invoke(true)
            if (isValidUrl(skipUrl)) {
            openBrowserSafe(context,skipUrl)
        }
            dismiss()
        }
        mViewBinding.dialogIdentityVerificationCancel.clickWithTrigger {
            callBack?.invoke(false)
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_identity_verification
    }


    fun openBrowserSafe(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // When no app can handle the URL, a short toast saying no browser was found is shown
        // instead.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            ToastUtils.showShort("未找到可用的浏览器应用")
        }
    }

    fun isValidUrl(url: String): Boolean {
        return url.startsWith("http://") || url.startsWith("https://")
    }

}
