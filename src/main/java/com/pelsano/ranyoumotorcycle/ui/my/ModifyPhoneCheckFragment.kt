/*
 * First step of the phone change: shows the stored login mobile, asks ModifyPhoneVM to send an SMS
 * code to it, and submits password, code and old number for verification. The view model answers
 * through IModifyPhoneView. sendResult starts a resend countdown on the get-code button.
 * checkOldSuccess stops that countdown and tells the host activity to show step 2. The countdown
 * Disposable is shared by sendResult, checkOldSuccess and onDestroy.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.text.Editable
import android.text.TextWatcher
import com.jakewharton.rxbinding2.widget.RxTextView
import com.brinonex.utillibrary.util.KeyboardUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.contracview.my.IModifyPhoneView
import com.pelsano.ranyoumotorcycle.databinding.FragmentModifyPhoneCheckBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.isCode
import com.pelsano.ranyoumotorcycle.utils.isPassword
import com.pelsano.ranyoumotorcycle.view_model.my.ModifyPhoneVM
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

class ModifyPhoneCheckFragment : BaseFragment<FragmentModifyPhoneCheckBinding, ModifyPhoneVM>(), IModifyPhoneView {
    /**
     * Set as soon as get-code is tapped, before any reply arrives; it is reset only when a new
     * fragment instance is created.
     */
    private var hasGetCode: Boolean = false
    private var timeSendCode: Disposable? = null
    private var oldMobile: String = ""
    override fun dynamicUI() {
        super.dynamicUI()
        oldMobile = MMKVDataUtils.getLoginMobile()
        mViewBinding.fgModifyPhoneCheckMobile.setText(oldMobile)
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.fgModifyPhoneCheckCodeGet.clickWithTrigger {
            hasGetCode = true
            // Reads the number from storage again rather than using oldMobile.
            mViewModel?.smsModifyPhoneOld(MMKVDataUtils.getLoginMobile())
        }
        // Enables next only when both fields have at least 6 characters; for example, password
        // "abc123" (6) and code "12345" (5) map to true, so the button is disabled. textChanges
        // emits the current text on subscribe, so empty fields disable the button right away.
        Observable.combineLatest(
                RxTextView.textChanges(mViewBinding.fgModifyPhoneCheckPwd),
                RxTextView.textChanges(mViewBinding.fgModifyPhoneCheckCode),
                BiFunction<CharSequence, CharSequence, Boolean> { pwd, code ->
                    pwd.length < 6 || code.length < 6
                }).subscribe { value: Boolean -> mViewBinding.fgModifyPhoneCheckNext.isEnabled = !value }
        mViewBinding.fgModifyPhoneCheckCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Hides the keyboard only when the code is exactly 6 characters and the password
                // is longer than 6, so a 6-character password does not trigger it.
                if (mViewBinding.fgModifyPhoneCheckPwd.length() > 6 &&
                        mViewBinding.fgModifyPhoneCheckCode.length() == 6) {
                    KeyboardUtils.hideSoftInput(mViewBinding.fgModifyPhoneCheckCode)
                }

            }
        })
        mViewBinding.fgModifyPhoneCheckNext.clickWithTrigger {
            // Checks run in order (password format, code format, code requested), and the first
            // one that fails ends the click.
            if (!isPassword(mViewBinding.fgModifyPhoneCheckPwd.text)) {
                return@clickWithTrigger
            }
            if (!isCode(mViewBinding.fgModifyPhoneCheckCode.text)) {
                return@clickWithTrigger
            }
            if (!hasGetCode) {
                ToastUtils.show("请先获取验证码")
                return@clickWithTrigger
            }
            // The result comes back through checkOldSuccess.
            mViewModel?.checkOldPhoneNum(
                    mViewBinding.fgModifyPhoneCheckPwd.text.toString(),
                    mViewBinding.fgModifyPhoneCheckCode.text.toString(),
                    oldMobile
            )
        }
    }

    override fun checkOldSuccess() {
        // Advances only when hosted by ModifyPhoneActivity, and disposes the countdown before this
        // fragment is replaced.
        if (activity is ModifyPhoneActivity) {
            timeSendCode?.dispose()
            (activity as ModifyPhoneActivity).goStep2()
        }

    }

    override fun sendResult(type: String, isSuccess: Boolean) {
        // Starts the countdown whatever type and isSuccess are, and overwrites any earlier
        // Disposable without disposing it.
        timeSendCode = TimeUtil.timeSendCode(this, mViewBinding.fgModifyPhoneCheckCodeGet)
    }

    override fun updatePhoneSuccess() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a countdown that is still running when the fragment goes away, for example after
        // goStep2 replaces it.
        if (timeSendCode != null && !timeSendCode!!.isDisposed) {
            timeSendCode!!.dispose()
        }
    }
}
