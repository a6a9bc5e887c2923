/*
 * Handles mobile-and-password login: the mobile field is prefilled from the intent or the saved
 * login, the login button is enabled by an Rx stream over both fields, and submission goes to the
 * view model. The view model answers through three callbacks. loginResult(true) asks for the motor
 * list. needUpdateNickName sends the user to NickNameActivity with the LoginBean. isHaveMotor
 * opens MainActivity with the motor flag. A title-bar action opens ForgetPwdActivity with whatever
 * mobile is typed.
 */
package com.pelsano.ranyoumotorcycle.ui.login

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.jakewharton.rxbinding2.widget.RxTextView
import com.brinonex.utillibrary.util.ActivityUtils
import com.brinonex.utillibrary.util.KeyboardUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.contracview.login.IPasswordLoginView
import com.pelsano.ranyoumotorcycle.databinding.ActivityPasswordLoginBinding
import com.pelsano.ranyoumotorcycle.ui.MainActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.isPhone
import com.pelsano.ranyoumotorcycle.view_model.login.PasswordLoginVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 密码登录
 */
class PasswordLoginActivity : BaseActivity<ActivityPasswordLoginBinding, PasswordLoginVM>(), IPasswordLoginView {

    companion object {
        /**
         * Intent extra key for the mobile number, shared with the ForgetPwdActivity launch below.
         */
        const val Mobile = "mobile"
    }

    /**
     * Toggled by the eye icon; false means the password is masked.
     */
    private var isShowPassword = false
    private var mMobile: String = ""

    override fun dynamicUI() {
        super.dynamicUI()

        // An explicit intent extra wins; otherwise the last login mobile stored through
        // MMKVDataUtils is used.
        mMobile = if (intent.hasExtra(Mobile)) intent.getStringExtra(Mobile).toString() else MMKVDataUtils.getLoginMobile()
        // With a prefilled number, the clear button is shown and the keyboard goes to the password
        // field, since the mobile needs no typing.
        if (mMobile.isNotEmpty()) {
            mViewBinding.acPwdLoginMobile.setText(mMobile)
            mViewBinding.acPwdLoginMobileClear.visibility = View.VISIBLE
            KeyboardUtils.showSoftInput(mViewBinding.acPwdLoginPwd)
        }
    }

    override fun initClick() {
        super.initClick()

        mViewBinding.acPwdLoginTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })

        mViewBinding.acPwdLoginTitle.setRightTextListener(object : TitleView.OnTitleViewRightTextClickListener {
            override fun onTitleViewRightTextClick() {
                startActivity(Intent(this@PasswordLoginActivity, ForgetPwdActivity::class.java).apply {
                    // Forwards the number currently in the field, which may differ from the
                    // prefilled mMobile.
                    putExtra(Mobile, mViewBinding.acPwdLoginMobile.text.toString())
                })
            }
        })


        mViewBinding.acPwdLoginPwdShow.clickWithTrigger {
            // After swapping the transformation method, setSelection moves the cursor back to the
            // end of the password in both branches.
            isShowPassword = !isShowPassword
            if (isShowPassword) {
                mViewBinding.acPwdLoginPwdShow.setImageResource(R.drawable.icon_login_eye_display)
                mViewBinding.acPwdLoginPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                mViewBinding.acPwdLoginPwd.setSelection(mViewBinding.acPwdLoginPwd.length())
            } else {
                mViewBinding.acPwdLoginPwdShow.setImageResource(R.drawable.icon_login_eye_hide)
                mViewBinding.acPwdLoginPwd.transformationMethod = PasswordTransformationMethod.getInstance()
                mViewBinding.acPwdLoginPwd.setSelection(mViewBinding.acPwdLoginPwd.length())
            }
        }

        mViewBinding.acPwdLoginBtn.clickWithTrigger {
            // An invalid number stops the login without a message here, while an empty password
            // shows a toast.
            if (!mViewBinding.acPwdLoginMobile.text.toString().isPhone()) return@clickWithTrigger
            if (mViewBinding.acPwdLoginPwd.text.toString().isEmpty()) {
                ToastUtils.show("请输入密码")
                return@clickWithTrigger
            }
            mViewModel?.login(mViewBinding.acPwdLoginMobile.text.toString(), mViewBinding.acPwdLoginPwd.text.toString())
        }

        mViewBinding.acPwdLoginMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // The clear button is visible only while the mobile field has text.
                mViewBinding.acPwdLoginMobileClear.visibility = if (mViewBinding.acPwdLoginMobile.text.toString().length > 0)
                    View.VISIBLE else View.GONE
            }
        })

        mViewBinding.acPwdLoginMobileClear.clickWithTrigger {
            // Setting empty text fires the watcher above, which hides the clear button.
            mViewBinding.acPwdLoginMobile.setText("")
            mViewBinding.acPwdLoginMobile.requestFocus()
        }

        // textChanges emits each field's current text on subscribe and on every edit, so the
        // button state is recomputed whenever either field changes. For example, mobile "1380013"
        // (7 chars) with password "a" enables the button, while mobile "138001" (6 chars) keeps it
        // disabled.
        Observable.combineLatest(
            RxTextView.textChanges(mViewBinding.acPwdLoginMobile),
            RxTextView.textChanges(mViewBinding.acPwdLoginPwd)
        ) { first: CharSequence, two: CharSequence ->
            first.length > 6 && two.isNotEmpty()
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(setLoginBtnEnable)
    }

    /**
     * Receives each boolean produced by the combineLatest stream in initClick.
     */
    private val setLoginBtnEnable = { enable: Boolean ->
        if (mViewBinding.acPwdLoginBtn != null) {
            mViewBinding.acPwdLoginBtn.isEnabled = enable
        }
    }

    override fun loginResult(isSuccess: Boolean) {
        if (isSuccess) {
            mViewModel?.getMotorList()
        }
    }

    /**
     * The LoginBean carries the userToken that NickNameActivity requires before it will submit a
     * nickname.
     */
    override fun needUpdateNickName(loginBean: LoginBean) {
        startActivity(Intent(this, NickNameActivity::class.java).apply {
            putExtra(NickNameActivity.Login, loginBean)
        })
    }

    /**
     * Same exit as NickNameActivity.isHaveMotor: MainActivity gets the motor flag and the other
     * activities are finished.
     */
    override fun isHaveMotor(isHave: Boolean) {
        startActivity(Intent(this, MainActivity::class.java).also { it.putExtra("isHaveMotor", isHave) })
        ActivityUtils.finishAllActivities()
    }
}
