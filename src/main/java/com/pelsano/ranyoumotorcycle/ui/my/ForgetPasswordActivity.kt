/*
 * Resets the logged-in user's password using an SMS code sent to the phone number stored in
 * SpUtil. Tapping the get-code button marks that a code was requested and asks the view model to
 * send it. An RxJava stream over the three input fields keeps the save button enabled only while
 * all of them look valid. Saving checks the fields again, compares the two passwords and sends the
 * request. Any result then clears the activity stack and opens login, and sendResult starts the
 * resend countdown on the code button.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.jakewharton.rxbinding2.widget.RxTextView
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.ext.toast
import com.pelsano.baselib.utils.ActivityManager
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.TipStr
import com.pelsano.ranyoumotorcycle.contracview.ISmsSendView
import com.pelsano.ranyoumotorcycle.ui.login.LoginActivity
import com.pelsano.ranyoumotorcycle.utils.isCode
import com.pelsano.ranyoumotorcycle.utils.isPassword
import com.pelsano.ranyoumotorcycle.utils.phoneSafe
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.ForgetPasswordVM

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3

import kotlinx.android.synthetic.main.my_forget_password_activity.*

/**
 *  忘记密码
 */
class ForgetPasswordActivity :
    BaseActivity<ForgetPasswordVM>(),
    ISmsSendView {

    // Set only by the get-code button and never reset, so save is refused until a code has been
    // requested in this screen, even when every field is valid.
    var hasGetCode: Boolean = false

    override fun getContentId(): Int {
        return R.layout.my_forget_password_activity
    }

    override fun dynamicUI() {
        super.dynamicUI()
        tvTitle.text = "忘记密码"
        // The number is shown masked, but the SMS and reset requests use the same stored number
        // unmasked.
        tvPhone.text = "手机号码：${SpUtil.getUserPhone().phoneSafe()}"
    }

    @SuppressLint("CheckResult")
    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }

        btGetCode.clickWithTrigger {
            hasGetCode = true
            mViewModel?.smsForgetPassword(SpUtil.getUserPhone())
        }

        // combineLatest emits only after each field has emitted once; textChanges emits the
        // current text on subscribe, so the button state is set right away. The lambda returns
        // true when anything is empty or invalid, so the consumer negates it. For example, a valid
        // code, "abc" and an empty third field give true, which disables save.
        Observable.combineLatest(RxTextView.textChanges(etCode),
            RxTextView.textChanges(etNewPasswordOne),
            RxTextView.textChanges(etNewPasswordTwo),
            Function3<CharSequence, CharSequence, CharSequence, Boolean> { cs1,
                                                                           cs2,
                                                                           cs3 ->
                cs1.isEmpty() || cs2.isEmpty() || cs3.isEmpty() ||
                        !cs1.isCode(false) ||
                !cs2.isPassword(false) || !cs3.isPassword(false)
            }).subscribe(object : Consumer<Boolean> {
            override fun accept(t: Boolean?) {
                btSave.isEnabled = !t!!
            }
        })

        btSave.clickWithTrigger {
            // The button can be enabled without a code request, so this flag is the only guard
            // against submitting before an SMS was asked for.
            if (!hasGetCode){
                ToastUtils.show("请先获取验证码")
            }else {
                forgetPassword()
            }
        }

        etNewPasswordOne.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // Removes every space. For example, "ab c" splits into ["ab", "c"] and is written
                // back as "abc". setText fires this callback again, but the new text has no space,
                // so it stops. The cursor is moved to the end because setText resets it.
                if (s.toString().contains(" ")) {
                    val split = s.toString().split(" ")
                    val sb: StringBuffer = StringBuffer()
                    split.map {
                        sb.append(it)
                    }
                    etNewPasswordOne.setText(sb.toString())
                    etNewPasswordOne.setSelection(sb.length)
                }
            }
        })

        etNewPasswordTwo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // Applies the same space stripping as the first password field, so both fields are
                // compared without spaces.
                if (s.toString().contains(" ")) {
                    val split = s.toString().split(" ")
                    val sb: StringBuffer = StringBuffer()
                    split.map {

                        sb.append(it)
                    }
                    etNewPasswordTwo.setText(sb.toString())
                    etNewPasswordTwo.setSelection(sb.length)
                }
            }
        })
    }

    private fun forgetPassword() {
        // Only the code and the first password are format-checked here; the second password only
        // has to equal the first.
        if (!etCode.text.isCode()) {
            return
        }

        if (!etNewPasswordOne.text.isPassword()) {
            return
        }

        // Null or empty text becomes "", so an empty field compares as an empty string.
        val pwdOne = if (etNewPasswordOne.text.isNullOrEmpty()) {
            ""
        } else {
            etNewPasswordOne.text.toString()
        }

        val pwdTwo = if (etNewPasswordTwo.text.isNullOrEmpty()) {
            ""
        } else {
            etNewPasswordTwo.text.toString()
        }

        if (!TextUtils.equals(pwdOne, pwdTwo)) {
            toast(TipStr.PASSWORD_DIFFERET)
            return
        }

        // Arguments are the stored phone, the new password and then the code, in that order.
        mViewModel?.forgetPassword(SpUtil.getUserPhone(),
            if (etNewPasswordOne.text.isNullOrEmpty()) {
                ""
            } else {
                etNewPasswordOne.text.toString()
            },
            if (etCode.text.isNullOrEmpty()) {
                ""
            } else {
                etCode.text.toString()
            })
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        // Every result is treated as success, whatever dt or type holds. Finishing all activities
        // first leaves login as the only screen.
        ActivityManager.finishAllActivity()
        startActivity(Intent(this,
            LoginActivity::class.java))
    }

    override fun sendResult(type: String, isSuccess: Boolean) {
        // The countdown starts whether or not isSuccess is true.
        TimeUtil.timeSendCode(this@ForgetPasswordActivity, btGetCode)
    }
}
