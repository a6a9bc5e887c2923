/*
 * Runs the SMS verification-code login screen for a phone number handed in through the intent.
 * Opening the screen requests a code at once. A successful send records that a code exists, starts
 * the resend countdown and shows the masked number. Typing a sixth character then logs in
 * automatically, with flags stopping duplicate requests. After a successful login, the motor-list
 * query is made, and the isHaveMotor or needUpdateNickName callbacks decide where the user goes
 * next.
 */
package com.pelsano.ranyoumotorcycle.ui.login

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.brinonex.utillibrary.util.ActivityUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.contracview.login.IVerificationLoginView
import com.pelsano.ranyoumotorcycle.databinding.ActivityVerificationLoginBinding
import com.pelsano.ranyoumotorcycle.ui.MainActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.CountDownTimerUtils
import com.pelsano.ranyoumotorcycle.utils.phoneSafe
import com.pelsano.ranyoumotorcycle.view_model.login.VerificationLoginVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

//验证码登录
class VerificationLoginActivity :
    BaseActivity<ActivityVerificationLoginBinding, VerificationLoginVM>(), IVerificationLoginView {

    /**
     * Stays empty when the extra is missing; then no SMS is ever requested, hasGetCode stays false
     * and automatic login never fires.
     */
    private var mMobile = ""

    private var mCountDownTimer: CountDownTimerUtils? = null

    /**
     * Written only by sendSmsResult, so a failed resend turns automatic login off again until a
     * later send succeeds.
     */
    private var hasGetCode = false

    /**
     * Blocks duplicate login requests while one is pending; loginResult clears it on success and
     * failure alike.
     */
    private var isLogin = false

    companion object {
        const val Mobile = "mobile"
    }

    override fun dynamicUI() {
        super.dynamicUI()
        if (intent.hasExtra(Mobile)) {
            mMobile = intent.getStringExtra(Mobile).toString()
        }
        // Requests a code as soon as the screen is built, without waiting for a tap on the
        // get-code button.
        sendVerificationCode()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acVerificationLoginTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        mViewBinding.acVerificationLoginTitle.setRightTextListener(object : TitleView.OnTitleViewRightTextClickListener {
            override fun onTitleViewRightTextClick() {
                val intent = Intent(this@VerificationLoginActivity, PasswordLoginActivity::class.java)
                // Forwards the current number under the same Mobile key this screen reads.
                intent.putExtra(Mobile, mMobile)
                startActivity(intent)
            }

        })
        mViewBinding.acVerificationLoginEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(editable: Editable?) {
                //校验
                if (editable != null) {
                    //有验证码
                    if (editable.length == 6
                        && !isLogin
                        && hasGetCode
                    ) {
                        isLogin = true
                        mViewModel?.login(
                            mMobile,
                            mViewBinding.acVerificationLoginEdit.text?.let { it.toString() } ?: ""
                        )
                    }
                }
                // Checked on every change, so clearing the field with the clear button also hides
                // the button.
                mViewBinding.acVerificationLoginEditClear.visibility =
                    if ((mViewBinding.acVerificationLoginEdit.text?.toString()
                            ?.let { it } ?: "").length > 0
                    ) View.VISIBLE else View.GONE
            }
        })
        mViewBinding.acVerificationLoginGetCode.clickWithTrigger {
            sendVerificationCode()
        }
        mViewBinding.acVerificationLoginEditClear.clickWithTrigger {
            mViewBinding.acVerificationLoginEdit.setText("")
        }
    }

    override fun sendSmsResult(isSuccess: Boolean) {
        hasGetCode = isSuccess
        if (isSuccess) {
            // The timer is bound to the get-code button and is cancelled in onDestroy.
            mCountDownTimer = CountDownTimerUtils(this, mViewBinding.acVerificationLoginGetCode)
            mCountDownTimer?.start()
            mViewBinding.acVerificationLoginTip.text = "验证码已发送至手机"+ phoneSafe(mMobile)
        }
    }

    override fun loginResult(isSuccess: Boolean) {
        isLogin = false
        if (isSuccess) {
            // No navigation happens here; this screen leaves only through isHaveMotor or
            // needUpdateNickName.
            mViewModel?.getMotorList()
        }
    }

    override fun isHaveMotor(isHave: Boolean) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("isHaveMotor", isHave)
        startActivity(intent)
        // Called after startActivity, so MainActivity is already requested when the existing
        // activities are finished.
        ActivityUtils.finishAllActivities()
    }

    override fun needUpdateNickName(loginBean: LoginBean) {
        val intent = Intent(this, NickNameActivity::class.java)
        intent.putExtra("login", loginBean)
        // Unlike isHaveMotor, this leaves the login screen open underneath.
        startActivity(intent)
    }

    private fun sendVerificationCode() {
        if (mMobile.isNotEmpty()) {
            mViewModel?.sendSms(mMobile)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it no longer updates the button of a destroyed screen.
        mCountDownTimer?.cancel()
    }
}
