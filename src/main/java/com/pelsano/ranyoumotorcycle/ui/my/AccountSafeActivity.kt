/*
 * Runs the account-security screen: it shows whether WeChat and QQ are bound and what the mobile
 * number is, opens the password and phone screens, and starts bind, unbind and account-cancel
 * requests through the view model. The user record is read once from the application object. The
 * view model reports back through bindPlatformResult, unbindPlatformResult and
 * cancelAccountResult. The set*BindStatus helpers then refresh the label and write the changed
 * flag back into that same shared record. Auth type 2 goes with QQ and 3 with WeChat, both when
 * sending and when handling results.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.content.Intent
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.pelsano.ranyoumotorcycle.contracview.my.IAccountSafeView
import com.pelsano.ranyoumotorcycle.databinding.MyAccountSafeActivityBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.UserDateHelper
import com.pelsano.ranyoumotorcycle.view_model.my.AccountSafeVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

class AccountSafeActivity : BaseActivity<MyAccountSafeActivityBinding, AccountSafeVM>(), IAccountSafeView {
    /**
     * Read lazily on first access and then cached; the save paths below mutate this same instance
     * and assign it back to the application, so the two stay in step.
     */
    private val mUser: UserInfo? by lazy {
        (application as MotorcycleApp).userInfo
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mViewBinding.acAccountSafeTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })

        // Only a state of exactly 1 shows as bound. isSave defaults to false, so this first render
        // never writes back to the user record.
        mUser?.run {
            setWxBindStatus(bindingWechatState == 1)
            setQQBindStatus(bindingQQState == 1)
        }

        mUser?.let {
            it.run {
                mViewBinding.acMySettingAccountModifyMobileValue.text = this.mobile
            }
        }
    }

    override fun initClick() {
        super.initClick()


        mViewBinding.acMySettingAccountModifyPwd.clickWithTrigger {
            startActivity(Intent(this, ModifyPasswordActivity::class.java))
        }
        mViewBinding.acMySettingAccountModifyMobile.clickWithTrigger {
            startActivity(Intent(this, ModifyPhoneActivity::class.java))
        }
        mViewBinding.acMySettingAccountBindWx.clickWithTrigger {
            // Only a state of 0 starts binding. Any other value goes to unbind, and so does a null
            // user, because null == 0 is false.
            if (mUser?.bindingWechatState == 0) {
                mViewModel?.getPlatformOpenId("Wechat") { platformId, openId ->
                    runOnUiThread {
                        // The bind call is posted to the UI thread, so it runs on the main thread
                        // whatever thread delivers the open id.
                        mViewModel?.bindPlatform(platformId, 3, openId)
                    }
                }
            } else {
                mViewModel?.unbindPlatform(3)
            }
        }
        mViewBinding.acMySettingAccountBindQq.clickWithTrigger {
            if (mUser?.bindingQQState == 0) {
                mViewModel?.getPlatformOpenId("QQ") { platformId, openId ->
                    mViewModel?.bindPlatform(platformId, 2)
                }
            } else {
                mViewModel?.unbindPlatform(2)
            }

        }
        mViewBinding.acMySettingAccountCancel.clickWithTrigger {
            val removeUserHint = resources.getString(R.string.release_user)
            // The callback's status is true only on confirmation; cancellation also needs a loaded
            // user.
            DialogUtils.noticeUserDialog(this@AccountSafeActivity, removeUserHint) { status ->
                if (status) {
                    mUser?.run {
                        mViewModel?.cancelAccount()
                    }
                }
            }
        }
    }

    /**
     * Failed results and auth types other than 2 or 3 leave both the label and the stored state
     * unchanged.
     */
    override fun bindPlatformResult(authType: Int, isSuccess: Boolean) {
        if (isSuccess) {
            when (authType) {
                2 -> setQQBindStatus(true, true)
                3 -> setWxBindStatus(true, true)
            }
        }
    }

    override fun unbindPlatformResult(authType: Int, isSuccess: Boolean) {
        if (isSuccess) {
            when (authType) {
                2 -> setQQBindStatus(false, true)
                3 -> setWxBindStatus(false, true)
            }
        }
    }

    /**
     * Callers pass isSave = true only from the result callbacks. The Boolean maps to 1 or 0 in the
     * record, which is then re-assigned to the application.
     */
    private fun setWxBindStatus(isBind: Boolean, isSave: Boolean = false) {
        if (isBind) {
            mViewBinding.acMySettingAccountBindWxValue.text = "已绑定"
        } else {
            mViewBinding.acMySettingAccountBindWxValue.text =  "未绑定"
        }
        if (isSave) {
            mUser?.run {
                bindingWechatState = if (isBind) 1 else 0
                (application as MotorcycleApp).userInfo = this
            }
        }
    }

    private fun setQQBindStatus(isBind: Boolean, isSave: Boolean = false) {
        if (isBind) {
            mViewBinding.acMySettingAccountBindQqValue.text = "已绑定"
        } else {
            mViewBinding.acMySettingAccountBindQqValue.text =  "未绑定"
        }
        if (isSave) {
            mUser?.run {
                bindingQQState = if (isBind) 1 else 0
                (application as MotorcycleApp).userInfo = this
            }
        }
    }

    /**
     * On success the session is ended through UserDateHelper; a failure leaves the screen as it
     * is.
     */
    override fun cancelAccountResult(isSuccess: Boolean) {
        if (isSuccess) {
            UserDateHelper.exitLogin(this)
        }
    }

    override fun getStatusBarColor() = R.color.page_bg_gray
}
