/*
 * Runs the login screen. It clears the stored token and account data, starts one-tap mobile login
 * and offers WeChat, QQ, password and SMS-code routes; those four routes are gated on the privacy
 * checkbox. Button events call LoginVM, which answers through the ILoginView callbacks. WeChat and
 * QQ ids are kept in mOpenId and mUnionId until loginResult may forward them to account binding.
 * loadData asks for the latest version, getAppUpdateInfo may show an update dialog, and downApk
 * feeds download progress back into that dialog.
 */
package com.pelsano.ranyoumotorcycle.ui.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.brinonex.utillibrary.util.ClipboardUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.SpanUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.AppUpdateBean
import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.beans.eventbus.ClipboardMessage
import com.pelsano.ranyoumotorcycle.contracview.login.ILoginView
import com.pelsano.ranyoumotorcycle.databinding.LoginActivityBinding
import com.pelsano.ranyoumotorcycle.ui.MainActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.AliMobileLoginUtils
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.DownloadUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.view_model.login.LoginVM
import com.pelsano.ranyoumotorcycle.widget.dialog.AppUpdateDialog
import org.greenrobot.eventbus.EventBus

/**
 * 登录页面
 */
class LoginActivity : BaseActivity<LoginActivityBinding, LoginVM>(), ILoginView {

    /**
     * Kept so the progress callback in downApk can update or dismiss the dialog; it stays null
     * until an update dialog is shown.
     */
    private var appUpdateDialog: AppUpdateDialog? = null
    /**
     * Starts unchecked and is changed only by changeAgreePrivacyPolicy; the WeChat, QQ and
     * password buttons and isCanNext all read it.
     */
    private var isAgreePrivacyPolicy = false
    /**
     * Assigned in dynamicUI; because it is lateinit, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPhoneNumberAuthHelper: PhoneNumberAuthHelper

    //昵称页面回调
    private val nickNameLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // On RESULT_OK from the nickname page this screen closes as well; any other result
            // keeps it open.
            if (it.resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    /**
     * Filled by the WeChat and QQ id callbacks and forwarded to BoundMobileActivity when binding
     * is needed; QQ sets only mOpenId, so mUnionId stays empty or keeps an earlier WeChat value.
     */
    private var mOpenId = ""
    private var mUnionId = ""

    companion object {
        const val Scheme_Url = "qjmotor://motorcycle/login"
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // The stored community article and its title are removed each time this screen is built.
        MMKVDataUtils.removeCommunityArticle()
        MMKVDataUtils.removeCommunityArticleTitle()
        //初始化阿里云一键登录
        mPhoneNumberAuthHelper = AliMobileLoginUtils.getInstance(this, {
            // The first lambda receives the one-tap token: it closes the auth page first, and an
            // empty token is dropped instead of being sent to quickMobileLogin.
            mPhoneNumberAuthHelper.quitLoginPage()
            if (it.isNotEmpty()) {
                mViewModel?.quickMobileLogin(it)
            }
        }) {
            // The second lambda's flag from AliMobileLoginUtils shows or hides the one-tap button.
            mViewBinding.acLoginMobile.isVisible = it
        }
        mPhoneNumberAuthHelper.checkEnvAvailable(2)
        val color = Color.parseColor("#FA8919")
        // Builds the agreement line: each bracketed title gets a click span that opens
        // ComWebActivity on its URL, plus the orange color, and updateDrawState removes the
        // underline.
        SpanUtils.with(mViewBinding.acLoginPrivacyPolicy)
            .append("我已阅读并同意云骑科技的")
            .append("《隐私政策》")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ComWebActivity.start(this@LoginActivity, H5Config.privacyPolicyUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .setForegroundColor(color)
            .append("和")
            .append("《用户协议》")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ComWebActivity.start(this@LoginActivity, H5Config.userAgreementUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .setForegroundColor(color)
            .create()
        // The stored token and in-memory account info are wiped, so reaching this screen logs the
        // user out; the last used mobile number is then prefilled.
        MMKVDataUtils.deleteUserToken()
        (application as MotorcycleApp).cleanAccountInfo()
        mViewBinding.acLoginEdit.setText(MMKVDataUtils.getLoginMobile())
        //获取一键登录token
        mPhoneNumberAuthHelper.getLoginToken(this, 3000)
    }

    override fun initClick() {
        super.initClick()
        // One-tap login can be retried from this button; unlike the other routes, it does not
        // check the privacy checkbox here.
        mViewBinding.acLoginMobile.clickWithTrigger {
            mPhoneNumberAuthHelper.getLoginToken(this, 3000)
        }
        mViewBinding.acLoginWxLogin.clickWithTrigger {
            if (isAgreePrivacyPolicy) {
                mViewModel?.getOpenId("Wechat")
            } else {
                ToastUtils.show("请先阅读并同意云骑科技的《隐私政策》《用户协议》")
            }
        }
        mViewBinding.acLoginQqLogin.clickWithTrigger {
            if (isAgreePrivacyPolicy) {
                mViewModel?.getOpenId("QQ")
            } else {
                ToastUtils.show("请先阅读并同意云骑科技的《隐私政策》《用户协议》")
            }
        }
        mViewBinding.icPrivacyPolicy.setOnClickListener {
            changeAgreePrivacyPolicy()
        }
        mViewBinding.acLoginEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only afterTextChanged acts: it recomputes whether the next button is enabled and
            // shows the clear icon once any text is present.
            override fun afterTextChanged(s: Editable?) {
                mViewBinding.acLoginNext.isEnabled = isCanNext()
                mViewBinding.acLoginEditClear.isVisible = (mViewBinding.acLoginEdit.text.toString().length > 0)
            }
        })
        mViewBinding.acLoginNext.clickWithTrigger {
            //验证码登录下一步
            goNext()
        }

        mViewBinding.acLoginEditClear.clickWithTrigger {
            mViewBinding.acLoginEdit.setText("")
        }
        //密码登录
        mViewBinding.acLoginPwd.clickWithTrigger {
            // The typed number is passed on even when it is empty or incomplete.
            if (isAgreePrivacyPolicy) {
                val intent = Intent(this, PasswordLoginActivity::class.java).apply {
                    putExtra("mobile", mViewBinding.acLoginEdit.text.toString())
                }
                startActivity(intent)
            } else {
                ToastUtils.show("请先阅读并同意云骑科技的《隐私政策》《用户协议》")
            }
        }
        // Reads the clipboard once, after layout, through getWordOfCommand.
        getWordOfCommand()
    }

    /**
     * 是否同意隐私政策
     */
    private fun changeAgreePrivacyPolicy() {
        // Flipping the flag also swaps the checkbox image and rechecks the next button, since
        // isCanNext depends on the flag.
        isAgreePrivacyPolicy = !isAgreePrivacyPolicy
        if (isAgreePrivacyPolicy) {
            mViewBinding.icPrivacyPolicy.setImageResource(R.drawable.ic_choose_black)
        } else {
            mViewBinding.icPrivacyPolicy.setImageResource(R.drawable.ic_unchoose_gray)
        }
        mViewBinding.acLoginNext.isEnabled = isCanNext()
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getNewAppVersion()
    }

    override fun onResume() {
        super.onResume()
        // Hides the view model's progress indicator on every resume, including on return from
        // pages started here.
        mViewModel?.disMissProgress()
    }

    /**
     * 跳转验证码登录
     */
    private fun goNext() {
        // Reached only through acLoginNext, which isCanNext enables only with consent and an
        // 11-character number.
        val intent = Intent(this, VerificationLoginActivity::class.java).apply {
            putExtra("mobile", mViewBinding.acLoginEdit.text.toString())
        }
        startActivity(intent)
    }

    /**
     * 注册页：盖在登录页上，返回键回到登录
     */
    fun goRegister() {
        // Adds RegisterFragment over the whole content area and onto the back stack, so Back pops
        // it and the login page shows again.
        supportFragmentManager.beginTransaction().add(android.R.id.content, RegisterFragment())
            .addToBackStack(null).commit()
    }

    /**
     * 判断是否符合按钮可点击状态
     * @return Boolean
     */
    private fun isCanNext(): Boolean {
        // Checks only the length, not digits: "12345678901" with consent ticked gives true, while
        // 10 characters or consent off gives false.
        return (isAgreePrivacyPolicy && mViewBinding.acLoginEdit.text.toString().length == 11)
    }

    /**
     *  口令抓取
     */
    private fun getWordOfCommand() {
        // Posted to the edit view so the clipboard is read after layout. Non-empty text is sent as
        // a sticky ClipboardMessage, so a subscriber that registers later still receives it, and
        // then the clipboard is emptied.
        mViewBinding.acLoginEdit.post {
            val clipboardContent = ClipboardUtils.getText().toString()
            if (clipboardContent.isNotEmpty()) {
                EventBus.getDefault().postSticky(ClipboardMessage(clipboardContent))
                ClipboardUtils.clearClipboard()
            }
        }
    }

    /**
     * 新版本app升级
     * @param version AppUpdateBean
     */
    override fun getAppUpdateInfo(version: AppUpdateBean) {
        //必传强更、是否更新 、版本名称、版本号、下载链接
        if (version.isForcedUpdate != null && version.versionCode != null && version.isNeedUpdate && !version.downloadUrl.isNullOrBlank() && !version.version.isNullOrBlank()) {
            // All five fields must be present and isNeedUpdate must be true. A forced update then
            // always shows the dialog, while an optional one shows unless its versionCode was
            // ignored. For example, declining version 12 hides its optional prompt later, but a
            // forced version 12 still appears.
            if (version.isForcedUpdate!! || !MMKVDataUtils.getIgnoreVersion(version.versionCode!!)) {
                appUpdateDialog = DialogUtils.showAppUpdateDialog(this, version) {
                    if (it) {
                        downApk(version)
                    } else {
                        MMKVDataUtils.setIgnoreVersion(version.versionCode!!, true)
                    }
                }
            }
        }
    }

    /**
     * 微信回调openid
     * @param unionId String
     * @param openId String
     */
    override fun getWxOpenId(unionId: String, openId: String) {
        // Wrapped in runOnUiThread, so the callback may arrive on any thread; the ids are saved
        // before login so that loginResult can forward them for binding.
        runOnUiThread {
            mOpenId = openId
            mUnionId = unionId
            mViewModel?.loginByWXCode(unionId, openId)
        }
    }

    /**
     * QQ回调openid
     * @param openId String
     */
    override fun getQQOpenId(openId: String) {
        runOnUiThread {
            mOpenId = openId
            mViewModel?.loginByQQCode(openId)
        }
    }

    /**
     * 第三方登录
     * @param isSuccess Boolean
     * @param authType String
     * @param isNeedBound Boolean
     */
    override fun loginResult(isSuccess: Boolean, authType: String, isNeedBound: Boolean) {
        // On success, the motor list decides the next screen through isHaveMotor. On failure, only
        // the needs-binding case navigates, opening BoundMobileActivity with the saved ids and the
        // auth type.
        if (isSuccess) {
            mViewModel?.getMotorList()
        } else {
            if (isNeedBound) {
                startActivity(Intent(this, BoundMobileActivity::class.java).putExtra("openid", mOpenId).putExtra("unionId", mUnionId).putExtra("type", authType))
            }
        }
    }

    /**
     * 第三方登录后判断摩托列表跳转页面
     * @param isHave Boolean
     */
    override fun isHaveMotor(isHave: Boolean) {
        // MainActivity receives the motor flag, and this screen finishes so that Back does not
        // return to login.
        Intent(this, MainActivity::class.java).run {
            putExtra("isHaveMotor", isHave)
            startActivity(this)
            finish()
        }
    }

    /**
     * 前往昵称页面编辑
     */
    override fun needUpdateNickName(loginBean: LoginBean) {
        // Launched through nickNameLauncher so that its result can close this screen.
        val intent = Intent(this, NickNameActivity::class.java)
        intent.putExtra("login", loginBean)
        nickNameLauncher.launch(intent)
    }

    /**
     * 下载安装包
     * @param appUpdate AppUpdateBean
     */
    private fun downApk(appUpdate: AppUpdateBean) {
        // The file goes into the disk cache dir and is named after the version, so version 2.1.0
        // gives 2.1.0.apk; the install step uses the same dir and name.
        mViewModel?.downApk(appUpdate.downloadUrl!!, FileUtils.getDiskCacheDir(this), "${appUpdate.version!!}.apk") {
            // A value of -100 only closes the dialog. Other values update its progress, and 100 or
            // more starts the install.
            if (it == -100) {
                if (appUpdateDialog != null && appUpdateDialog!!.isShow) {
                    appUpdateDialog!!.dismiss()
                }
            } else {
                if (appUpdateDialog != null && appUpdateDialog!!.isShow) {
                    appUpdateDialog!!.updateProgress(it)
                }
                if (it >= 100) {
                    DownloadUtils.installAPK(this, FileUtils.getDiskCacheDir(this), "${appUpdate.version!!}.apk")
                }
            }
        }
    }
}
