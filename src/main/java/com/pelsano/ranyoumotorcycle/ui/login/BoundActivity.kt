/*
 * Lets the user verify a phone number with an SMS code and bind it to a third-party account, then
 * sign in with that platform. The screen reads the union id, open id, platform type and mobile
 * number from its Intent and requests a code at once. Each step runs through BoundVM and reports
 * back through the IBoundView callbacks in this order: send the code, bind the platform, log in,
 * then load the motor list. The last step opens either MainActivity or the nickname screen.
 */
package com.pelsano.ranyoumotorcycle.ui.login

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.brinonex.utillibrary.util.ActivityUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.contracview.login.IBoundView
import com.pelsano.ranyoumotorcycle.databinding.LoginBoundActivityBinding
import com.pelsano.ranyoumotorcycle.ui.MainActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.CountDownTimerUtils
import com.pelsano.ranyoumotorcycle.utils.isCode
import com.pelsano.ranyoumotorcycle.utils.phoneSafe
import com.pelsano.ranyoumotorcycle.view_model.login.BoundVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

class BoundActivity :
    BaseActivity<LoginBoundActivityBinding, BoundVM>(),
    IBoundView {
    /**
     * Counts down on the get-code button after each successful send; onDestroy cancels it so it
     * stops updating the view.
     */
    private var mCountDownTimer: CountDownTimerUtils? = null

    /**
     * Becomes true only when the latest SMS request succeeded, and goes back to false if a later
     * one fails.
     */
    private var hasGetCode = false
    /**
     * Platform code from the Intent; bindPlatformResult treats 2 and 3 as platform values, and any
     * other value does nothing after binding.
     */
    private var type = 0
    private var mMobile = ""
    private var unionId = ""

    // QQ、微信openId
    private var openid = ""

    override fun dynamicUI() {
        super.dynamicUI()
        // If an extra is present but holds null, toString() stores the text "null" rather than an
        // empty string.
        if (intent.hasExtra(UnionId)) unionId = intent.getStringExtra(UnionId).toString()
        if (intent.hasExtra(OpenId)) openid = intent.getStringExtra(OpenId).toString()
        if (intent.hasExtra(Type)) type = intent.getIntExtra(Type, 0)
        if (intent.hasExtra(Mobile)) mMobile = intent.getStringExtra(Mobile).toString()
        // Requests a code as soon as the screen opens, without waiting for a tap, as long as a
        // mobile number was passed in.
        sendVerificationCode()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding!!.acBoundTitle
            .setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
                override fun onTitleViewLeftClick() {
                    onBackPressed()
                }
            })
        mViewBinding!!.acBoundEditCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                // The bind button is enabled only at exactly six characters, so "12345" leaves it
                // disabled and "123456" enables it.
                mViewBinding!!.acBoundBtn.isEnabled = p0 != null && p0.length == 6
            }
        })
        mViewBinding!!.acBoundGetCode.clickWithTrigger {
            sendVerificationCode()
        }
        mViewBinding!!.acBoundBtn.clickWithTrigger {
            // Both checks must pass before the bind request is sent: the text must satisfy isCode
            // and a code must have been sent successfully.
            if (!isCode(mViewBinding!!.acBoundEditCode.text?.toString() ?: "")) return@clickWithTrigger
            if (!hasGetCode) {
                ToastUtils.show("请先获取验证码")
                return@clickWithTrigger
            }
            mViewModel?.bindOtherPlatform(
                unionId, mMobile,
                mViewBinding!!.acBoundEditCode.text?.toString() ?: "",
                type, openid
            )
        }
    }

    private fun sendVerificationCode() {
        if (mMobile.isNotEmpty()) mViewModel?.sendSms(mMobile)
    }

    override fun sendResult(isSuccess: Boolean) {
        hasGetCode = isSuccess
        if (isSuccess) {
            mCountDownTimer = CountDownTimerUtils(this, mViewBinding!!.acBoundGetCode).apply { start() }
            mViewBinding!!.acBoundTip.text = "验证码已发送至手机" + phoneSafe(mMobile)
        }
    }

    override fun bindPlatformResult(isSuccess: Boolean) {
        if (isSuccess) {
            // Binding alone does not log the user in; type 2 logs in with openid only, and type 3
            // also needs unionId.
            when (type) {
                2 -> mViewModel?.loginByQQCode(openid)
                3 -> mViewModel?.loginByWXCode(unionId, openid)
            }
        }
    }

    override fun loginResult(isSuccess: Boolean) {
        // A successful login is followed by fetching the motor list, and its result is handled in
        // isHaveMotor.
        if (isSuccess) mViewModel?.getMotorList()
    }

    override fun isHaveMotor(isHave: Boolean) {
        // Passes the motor-list outcome to MainActivity as the isHaveMotor extra, then finishes
        // activities through ActivityUtils.
        startActivity(Intent(this, MainActivity::class.java).apply { putExtra("isHaveMotor", isHave) })
        ActivityUtils.finishAllActivities()
    }

    override fun needUpdateNickName(loginBean: LoginBean) {
        startActivity(Intent(this, NickNameActivity::class.java).apply { putExtra("login", loginBean) })
    }

    override fun onDestroy() {
        super.onDestroy()
        mCountDownTimer?.cancel()
    }

    companion object {
        const val UnionId = "unionId"
        const val OpenId = "openid"
        const val Type = "type"
        const val Mobile = "mobile"
    }
}
