/*
 * Resets a password with an SMS code sent to the mobile number passed in the Intent. A code is
 * requested as soon as the screen opens, and again each time the get-code button is tapped. A
 * successful send starts a countdown and sets hasGetCode. The save button is enabled only while
 * the code and new password fields both have valid lengths. Saving calls
 * ForgetPwdVM.forgetPassword, and forgetPasswordSuccess closes the screen.
 */
package com.pelsano.ranyoumotorcycle.ui.login

import com.jakewharton.rxbinding2.widget.RxTextView
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.contracview.login.IForgetPwdView
import com.pelsano.ranyoumotorcycle.databinding.ActivityForgetPwdBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.CountDownTimerUtils
import com.pelsano.ranyoumotorcycle.utils.isPassword
import com.pelsano.ranyoumotorcycle.utils.phoneSafe
import com.pelsano.ranyoumotorcycle.view_model.login.ForgetPwdVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import io.reactivex.Observable

class ForgetPwdActivity : BaseActivity<ActivityForgetPwdBinding, ForgetPwdVM>(), IForgetPwdView {
    private var mMobile = ""
    private var mCountDownTimer: CountDownTimerUtils? = null
    /**
     * Set from the result of the latest sendSms callback, so a failed resend blocks saving again.
     */
    private var hasGetCode = false


    override fun dynamicUI() {
        super.dynamicUI()
        if (intent.hasExtra(Mobile))
            mMobile = intent.getStringExtra(Mobile).toString()
        if (mMobile.isNotEmpty()) {
            // Sends the first code automatically; with no mobile extra, the user can never send a
            // code from this screen.
            mViewModel?.sendSms(mMobile)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding!!.acForgetPwdTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })

        mViewBinding!!.acForgetPwdGetCode.clickWithTrigger {
            if (mMobile.isNotEmpty()) {
                mViewModel?.sendSms(mMobile)
            }
        }

        // combineLatest waits until both fields have emitted, and RxTextView emits their current
        // text when subscribed, so the button state is set right away; for example, code "123456"
        // with password "abc12" (5 chars) stays disabled.
        Observable.combineLatest(
            RxTextView.textChanges(mViewBinding!!.acForgetPwdEditCode),
            RxTextView.textChanges(mViewBinding!!.acForgetPwdNewEdit)
        ) { t1, t2 ->
            t1.length == 6 && t2.length in 6..20
        }.subscribe { mViewBinding!!.acForgetPwdSave.isEnabled = it }

        mViewBinding!!.acForgetPwdSave.clickWithTrigger {
            // These checks return silently in order, and only the missing-code case shows a toast.
            if (mMobile.isEmpty()) return@clickWithTrigger
            if (!isPassword(mViewBinding!!.acForgetPwdNewEdit.text)) return@clickWithTrigger

            val text = mViewBinding!!.acForgetPwdEditCode.text
            if (text.isEmpty()) return@clickWithTrigger

            if (!hasGetCode) {
                ToastUtils.show("请先获取验证码")
                return@clickWithTrigger
            }

            mViewModel?.forgetPassword(
                mMobile, mViewBinding!!.acForgetPwdNewEdit.text.toString(),
                mViewBinding!!.acForgetPwdEditCode.text.toString()
            )
        }
    }

    override fun sendSms(isSuccess: Boolean) {
        // Also replaces the countdown timer with a new one each time a send succeeds.
        hasGetCode = isSuccess
        if (isSuccess) {
            mCountDownTimer = CountDownTimerUtils(this, mViewBinding!!.acForgetPwdGetCode).apply { start() }
            mViewBinding!!.acForgetPwdTip.text = "验证码已通过短信发送至手机" + phoneSafe(mMobile) + "，密码需要6-12位，至少含字母、数字、字符的任意两种"
        }
    }

    override fun forgetPasswordSuccess() {
        // Simply closes the screen and returns to whichever screen started it.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCountDownTimer?.cancel()
    }

    companion object {
        const val Mobile = "mobile"
    }
}
