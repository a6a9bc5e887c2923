/*
 * Second step of the phone change: the user types a new number, asks ModifyPhoneVM to send an SMS
 * code to it, and submits the new number, the code and the stored old number through updatePhone.
 * On success the new number is saved as the login mobile and the session is ended through
 * UserDateHelper.exitLogin. The hasGetCode gate and the lifecycle of the countdown Disposable work
 * as in the check step, but here checkOldSuccess does nothing and updatePhoneSuccess does the
 * work.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import com.jakewharton.rxbinding2.widget.RxTextView
import com.brinonex.utillibrary.util.KeyboardUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.contracview.my.IModifyPhoneView
import com.pelsano.ranyoumotorcycle.databinding.FragmentModifyPhoneUpdateBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.UserDateHelper
import com.pelsano.ranyoumotorcycle.utils.isCode
import com.pelsano.ranyoumotorcycle.utils.isPhone
import com.pelsano.ranyoumotorcycle.view_model.my.ModifyPhoneVM
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

class ModifyPhoneUpdateFragment : BaseFragment<FragmentModifyPhoneUpdateBinding, ModifyPhoneVM>(), IModifyPhoneView {
    private var hasGetCode: Boolean = false
    private var timeSendCode: Disposable? = null
    private var oldMobile: String = ""
    override fun dynamicUI() {
        super.dynamicUI()
        // The old number comes from storage, not from the check step.
        oldMobile = MMKVDataUtils.getLoginMobile()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.fgModifyPhoneUpdateCodeGet.clickWithTrigger {
            // Unlike step 1, hasGetCode is set only after isPhone accepts the entered number.
            if (!isPhone(mViewBinding.fgModifyPhoneUpdateMobile.text.toString())) {
                return@clickWithTrigger
            }
            hasGetCode = true
            mViewModel?.smsModifyPhoneNew(mViewBinding.fgModifyPhoneUpdateMobile.getText().toString());
        }

        // The threshold is 6 characters for both fields, so a 7-digit mobile such as "1381234"
        // with a 6-digit code enables save; isPhone on click decides whether anything is sent.
        Observable.combineLatest(
                RxTextView.textChanges(mViewBinding.fgModifyPhoneUpdateMobile),
                RxTextView.textChanges(mViewBinding.fgModifyPhoneUpdateCode),
                BiFunction<CharSequence, CharSequence, Boolean> { mobile, code ->
                    mobile.length < 6 || code.length < 6
                }).subscribe { value ->
            mViewBinding.fgModifyPhoneCheckSave.isEnabled = !value
        }
        mViewBinding.fgModifyPhoneUpdateCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Hides the keyboard once the code has at least 6 characters and the mobile has
                // exactly 11. Only the code field is watched, so completing the mobile after the
                // code does not trigger it.
                if (mViewBinding.fgModifyPhoneUpdateCode.getText().toString().length >= 6 &&
                        mViewBinding.fgModifyPhoneUpdateMobile.getText().toString().length == 11) {
                    KeyboardUtils.hideSoftInput(mViewBinding.fgModifyPhoneUpdateCode)
                }

            }
        })

        // Checks run in order (phone format, code format, code requested), and the first one that
        // fails ends the click.
        mViewBinding.fgModifyPhoneCheckSave.clickWithTrigger {
            if (!isPhone(mViewBinding.fgModifyPhoneUpdateMobile.text.toString())) {
                return@clickWithTrigger
            }
            if (!isCode(mViewBinding.fgModifyPhoneUpdateCode.text.toString())) {
                return@clickWithTrigger
            }
            if (!hasGetCode) {
                ToastUtils.show("请先获取验证码")
                return@clickWithTrigger
            }
            // The result comes back through updatePhoneSuccess.
            mViewModel?.updatePhone(
                    mViewBinding.fgModifyPhoneUpdateMobile.text.toString(),
                    mViewBinding.fgModifyPhoneUpdateCode.text.toString(),
                    oldMobile
            )
        }
    }

    override fun checkOldSuccess() {
    }

    override fun sendResult(type: String, isSuccess: Boolean) {
        // Same countdown handling as the check step: it runs whatever the result is and replaces
        // the stored Disposable.
        timeSendCode = TimeUtil.timeSendCode(this, mViewBinding.fgModifyPhoneUpdateCodeGet)
    }

    override fun updatePhoneSuccess() {
        // Stores whatever the mobile field holds when the success callback arrives, then ends the
        // login.
        MMKVDataUtils.setLoginMobile(mViewBinding.fgModifyPhoneUpdateMobile.text.toString())
        // requireActivity throws if the fragment is no longer attached when the callback arrives.
        UserDateHelper.exitLogin(requireActivity() as Activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a countdown still running when the fragment is destroyed, for example after going
        // back to step 1.
        if (timeSendCode != null && !timeSendCode!!.isDisposed) {
            timeSendCode!!.dispose()
        }
    }
}
