/*
 * Lets a user register with a phone number, an SMS code and a password, then logs them straight in
 * with the same credentials. Click handlers check each input before calling the view model, while
 * a combined text stream and the agree checkbox together decide when the register button is
 * enabled. The view model reports back through resultData, so a "register" result triggers a
 * password login, and a "login" result saves the login flag and opens MainActivity. The hasGetCode
 * flag links the two buttons, because a code must be requested before register is accepted.
 */
package com.pelsano.ranyoumotorcycle.ui.login

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.inputmethod.InputMethodManager
import com.jakewharton.rxbinding2.widget.RxTextView
import com.pelsano.baselib.base.BaseFragment
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.contracview.ISmsSendView
import com.pelsano.ranyoumotorcycle.ui.MainActivity
import com.pelsano.ranyoumotorcycle.ui.common.WebActivity
import com.pelsano.ranyoumotorcycle.utils.isCode
import com.pelsano.ranyoumotorcycle.utils.isPassword
import com.pelsano.ranyoumotorcycle.utils.isPhone
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.login.RegisterVM
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.login_register_fragment.*

class RegisterFragment : BaseFragment<RegisterVM>(), ISmsSendView {

    // Flipped by the eye icon; true shows the password as plain text.
    var isSHowPassword = false

    override fun dynamicUI() {
        super.dynamicUI()
        ivBack.setImageResource(R.mipmap.icon_login_closed)
    }

    // Set only after a code request passes the phone check, and never reset, so register is
    // refused until a code has been requested at least once.
    var hasGetCode = false

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            activity?.onBackPressed()
        }
        ivShowPassword.clickWithTrigger {
            isSHowPassword = !isSHowPassword
            if (isSHowPassword) {
                ivShowPassword.setImageResource(R.mipmap.icon_login_eye_display)
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                // Swapping the transformation method re-renders the text, so the cursor is put
                // back at the end of the input.
                etPassword.setSelection(etPassword.length())
            } else {
                ivShowPassword.setImageResource(R.mipmap.icon_login_eye_hide)
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                etPassword.setSelection(etPassword.length())
            }
        }

        etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Removes every space as it is typed: "ab c" splits into ["ab", "c"] and is set back
            // as "abc". The setText call fires this listener again, but with no space left it does
            // nothing more.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(" ")) {
                    val split = s.toString().split(" ")
                    val sb = StringBuffer()
                    split.forEach {
                        sb.append(it)
                    }
                    etPassword.setText(sb.toString())
                    etPassword.setSelection(sb.length)
                }
            }
        })

        //当六位验证码输入完成并自动隐藏软键盘
        subscribe = Observable.combineLatest(
            RxTextView.textChanges(etCode),
            RxTextView.textChanges(etPassword),
            RxTextView.textChanges(etPhone),
            RegisterFragmentInputsIncompleteCheck
        )
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The button is enabled only when the combiner returns false and the agreement box
                // is ticked.
                btRegister.isEnabled = !it && checkboxAgree.isChecked
                if (!it) {
                    // The keyboard is hidden only at these exact lengths, so an 11-character
                    // password keeps it open even though the inputs count as complete.
                    if (etCode.text.toString().length == 6 && etPassword.text.toString().length == 12 && etPhone.length() == 11) {
                        val windowToken = etCode.windowToken
                        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(
                            windowToken,
                            0
                        )
                    }
                }
            }


        // Ticking or unticking the box recomputes the button state from minimum lengths and the
        // phone pattern that SpUtil provides, because the text stream only fires when the text
        // changes.
        checkboxAgree.setOnCheckedChangeListener { buttonView, isChecked ->
            btRegister.isEnabled = isChecked && etCode.text.toString().length >= 6
                    && etPassword.text.toString().isNotEmpty() && etPhone.text.toString().length >= 11
                    && SpUtil.getPhoneValidate().toRegex().matches(etPhone.text.toString())
                    && etPassword.text.toString().length >= 6
        }

        // A blank number gets a toast, and an invalid one is dropped silently before the SMS
        // request is sent.
        btGetCode.clickWithTrigger {
            val toString = etPhone.text.toString()
            if (toString.isBlank()) {
                ToastUtils.show("手机号不能为空")
                return@clickWithTrigger
            }
            if (!toString.isPhone()) return@clickWithTrigger
            hasGetCode = true
            mViewModel?.smsRegister(toString)
        }

        // Phone, code and password are checked in that order, and the first one that fails stops
        // the click.
        btRegister.clickWithTrigger {
            val phone = etPhone.text.toString()
            if (!phone.isPhone()) return@clickWithTrigger
            val smsCode = etCode.text.toString()
            if (!smsCode.isCode()) return@clickWithTrigger
            val password = etPassword.text.toString()
            if (!password.isPassword()) return@clickWithTrigger
            if (!hasGetCode) {
                ToastUtils.show("请先获取验证码")
            } else {
                mViewModel?.register(phone, smsCode, password)
            }
        }

        privacyPolicy.clickWithTrigger {
            WebActivity.start(
                context!!,
                "https://iot.vendor.example:8000/app-web/web/privacyPolicy",
                "隐私条款"
            )
        }
    }

    // Holds the combined text-stream subscription so that onDestroy can dispose of it.
    var subscribe: Disposable? = null
    override fun onDestroy() {
        subscribe?.dispose()
        super.onDestroy()
    }

    override fun resultData(data: Any?, type: String?) {
        super.resultData(data, type)
        // Registration succeeded, so log in at once with the values still in the fields.
        if (type.equals("register")) {
            mViewModel?.loginByPassword(etPhone.text.toString(), etPassword.text.toString())
        }
        if (type.equals("login")) {
            SpUtil.setLogin(true)
            startActivity(Intent(context, MainActivity::class.java))
            activity?.finish()
        }
    }

    // The send-code countdown on btGetCode starts only after a successful send, so a failed
    // request leaves the button ready to retry.
    override fun sendResult(type: String, isSuccess: Boolean) {
        if (isSuccess) {
            TimeUtil.timeSendCode(this, btGetCode)
        }
    }

    override fun getContentId(): Int = R.layout.login_register_fragment
}
