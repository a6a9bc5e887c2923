package com.pelsano.ranyoumotorcycle.ui.my

import android.annotation.SuppressLint
import com.jakewharton.rxbinding2.widget.RxTextView
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.contracview.my.IModifyLoginPasswordView
import com.pelsano.ranyoumotorcycle.databinding.ActivityModifyPasswordBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.CountDownTimerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.isPassword
import com.pelsano.ranyoumotorcycle.utils.phoneSafe
import com.pelsano.ranyoumotorcycle.view_model.my.ModifyLoginPasswordVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class ModifyPasswordActivity : BaseActivity<ActivityModifyPasswordBinding, ModifyLoginPasswordVM>(),
    IModifyLoginPasswordView {

    private var hasGetCode = false
    private var mUserPhone: String? = null
    private var mCountDownTimer: CountDownTimerUtils? = null

    override fun dynamicUI() {
        super.dynamicUI()
        mUserPhone = MMKVDataUtils.getUserInfo()?.mobile
        mViewModel?.sendSms(mUserPhone)
    }

    @SuppressLint("CheckResult")
    override fun initClick() {
        super.initClick()

        mViewBinding.acModifyPwdTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })

        //获取验证码点击
        mViewBinding.acModifyPwdGetCode.clickWithTrigger {
            mViewModel?.sendSms(mUserPhone)
        }

        //验证码和新密码都符合长度时才可提交
        Observable.combineLatest(
            RxTextView.textChanges(mViewBinding.acModifyPwdEditCode),
            RxTextView.textChanges(mViewBinding.acModifyPwdNewEdit),
            BiFunction<CharSequence, CharSequence, Boolean> { t1, t2 ->
                //验证码
                t1.length == 6
                        && t2.length in 6..20
            }
        ).subscribe {
            mViewBinding.acModifyPwdSave.isEnabled = it
        }

        //确定提交
        mViewBinding.acModifyPwdSave.clickWithTrigger {
            mUserPhone?.let { phone ->
                if (phone.isNotEmpty()) {
                    if (!mViewBinding.acModifyPwdNewEdit.text.isPassword()) {
                        return@clickWithTrigger
                    }
                    if (mViewBinding.acModifyPwdEditCode.text.isEmpty()) {
                        return@clickWithTrigger
                    }
                    if (!hasGetCode) {
                        //没有成功获取验证码，直接提交
                        ToastUtils.show("请先获取验证码")
                        return@clickWithTrigger
                    }
                    mViewModel?.forgetPassword(
                        phone,
                        mViewBinding.acModifyPwdNewEdit.text.toString(),
                        mViewBinding.acModifyPwdEditCode.text.toString()
                    )
                }
            }
        }
    }

    override fun sendSmsSuccess() {
        //当获取验证码成功后，启动定时器
        hasGetCode = true
        mCountDownTimer = CountDownTimerUtils(this, mViewBinding.acModifyPwdGetCode)
        mCountDownTimer?.start()
        mViewBinding.acModifyPwdTip.text =
            "验证码已通过短信发送至手机${mUserPhone!!.phoneSafe()}，密码需要6-12位，至少含字母、数字、字符的任意两种"
    }

    override fun forgetPasswordSuccess() {
        finish()
    }

    override fun onDestroy() {
        mCountDownTimer?.cancel()
        super.onDestroy()
    }

}
