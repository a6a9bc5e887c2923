/*
 * Drives the login screen, which has two modes sharing one input field: a password mode and an SMS
 * code mode. uiPasswordLogin and uiCodeLogin switch the mode flag and reconfigure that field,
 * while an Rx stream over the phone and code fields keeps the login button enabled only for
 * well-formed input. Clicks and third-party callbacks from WeChat or QQ hand their values to the
 * view model. Its replies come back through resultData, which either opens the binding screen or
 * marks the user logged in and opens the main screen. SMS send results arrive in sendResult, which
 * starts the resend countdown.
 */
package com.pelsano.ranyoumotorcycle.ui.login

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.pelsano.baselib.base.BaseFragment
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.LogUtil
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.MyApplication
import com.pelsano.ranyoumotorcycle.contracview.ISmsSendView
import com.pelsano.ranyoumotorcycle.ui.MainActivity
import com.pelsano.ranyoumotorcycle.utils.isCode
import com.pelsano.ranyoumotorcycle.utils.isPhone
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.login.RegisterVM
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import org.json.JSONObject

/**
 * Also acts as the ISmsSendView for the SMS request, so the view model reports send outcomes back
 * through sendResult.
 */
class LoginFragment : BaseFragment<RegisterVM>(),
    ISmsSendView {
    /**
     * Read when the combiner emits, on login clicks and in the code watcher. It is written only by
     * uiPasswordLogin and uiCodeLogin.
     */
    private var type_login = 1//1=密码登录，2=短信登录
    private var isSHowPassword = false
    /**
     * Set when the user taps the get-code button and cleared when switching back to password mode.
     * In code mode, login is refused until it is true.
     */
    var hasGetCode = false
    /**
     * Countdown handle returned by TimeUtil.timeSendCode in sendResult. Both mode-switch methods
     * dispose it so a running countdown stops when the field is reconfigured.
     */
    private var timeSendCode: Disposable? = null


    override fun getContentId(): Int {
        return R.layout.login_fragment
    }

    override fun dynamicUI() {
        super.dynamicUI()
        requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvTitle).text = ""
        requireView().findViewById<TextView>(R.id.tvTitleRight).text = "注册"
        // Prefills the phone field with the number SpUtil has stored.
        requireView().findViewById<EditText>(R.id.etPhone).setText(SpUtil.getUserPhone())
        uiPasswordLogin()
    }

    override fun initClick() {
        super.initClick()
        requireView().findViewById<TextView>(R.id.tvTitleRight).clickWithTrigger {
            if (activity is LoginActivity) {
                (activity as LoginActivity).goRegister()
            }
        }

        //手机号输入监听
        requireView().findViewById<EditText>(R.id.etPhone).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The get-code button is enabled as soon as any phone text exists. Full validation
                // waits for getLoginCode.
                requireView().findViewById<TextView>(R.id.btGetCode).isEnabled =
                    !s.isNullOrEmpty()
            }
        })

        //登录方式切换监听
        requireView().findViewById<TextView>(R.id.btPasswordLogin).clickWithTrigger {
            if (type_login == 1) {
                uiCodeLogin()
            } else {
                hasGetCode = false
                uiPasswordLogin()
            }
        }

        //登录按钮是否可用
        Observable.combineLatest(
            RxTextView
                .textChanges(requireView().findViewById<EditText>(R.id.etPhone)),
            RxTextView
                .textChanges(requireView().findViewById<EditText>(R.id.etCode))
        ) { phone: CharSequence, code: CharSequence ->
            if (phone.isNullOrEmpty() || phone.length != 11) true //不为11，边界
            else {
                // The combiner returns true when the login button must stay disabled, and
                // subscribe negates it. Example: phone "1380013800" has 10 digits, so it returns
                // true and the button is disabled. type_login is read at emission time, so the
                // mode switches set it before clearing etCode, and that clear emits again under
                // the new rule.
                when (type_login) {
                    1 -> !isCode(code.toString())
                    else -> code.isEmpty() || code.length != 6
                }
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Any non-disabled emission goes on to the keyboard check below, which repeats the
                // phone length test on the live field text.
                requireView().findViewById<Button>(R.id.btLogin).isEnabled = !it
                //自动收起软键盘
                if (!it) {
                    if (requireView().findViewById<EditText>(R.id.etPhone).text
                            .isNullOrEmpty() ||
                        (!requireView().findViewById<EditText>(R.id.etPhone).text
                            .isNullOrEmpty() &&
                                requireView().findViewById<EditText>(R.id.etPhone).text
                                    .toString().length != 11)
                    ) {
                        return@subscribe
                    }
                    // The keyboard hides only when the field is full: 12 characters in password
                    // mode, matching the LengthFilter from uiPasswordLogin, or 6 characters in
                    // code mode, matching uiCodeLogin.
                    if (((!requireView().findViewById<EditText>(R.id.etCode).text
                            .isNullOrEmpty() &&
                                requireView().findViewById<EditText>(R.id.etCode).text.toString()
                                    .length == 12 && type_login == 1)
                                || (!requireView().findViewById<EditText>(R.id.etCode).text
                            .isNullOrEmpty() &&
                                requireView().findViewById<EditText>(R.id.etCode).text.toString()
                                    .length == 6 && type_login == 2)
                                )
                    ) {
                        hideKeyboard(requireView().findViewById<EditText>(R.id.etPhone))
                    }

                }
            }

        //验证码输入完整后收起软键盘
        requireView().findViewById<EditText>(R.id.etCode).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Password mode is skipped here; the Rx subscriber above handles hiding there. In
                // code mode, an 11-digit phone plus a 6-character code closes the keyboard.
                if (type_login != 1) {
                    if (!requireView().findViewById<EditText>(R.id.etPhone).text.isNullOrEmpty() &&
                        requireView().findViewById<EditText>(R.id.etPhone).text.toString().length == 11 &&
                        !requireView().findViewById<EditText>(R.id.etCode).text.isNullOrEmpty() &&
                        requireView().findViewById<EditText>(R.id.etCode).text.toString().length == 6
                    ) {
                        hideKeyboard(requireView().findViewById<EditText>(R.id.etPhone))

                    }
                }
            }
        })
        //获取短信验证码
        requireView().findViewById<TextView>(R.id.btGetCode)
            .clickWithTrigger {
                // The flag is set before the phone check in getLoginCode. It stays true even if
                // the request is not sent because the number is invalid.
                hasGetCode = true
                getLoginCode()
            }


        //密码是否可见
        requireView().findViewById<ImageView>(R.id.ivShowPassword)
            .clickWithTrigger {
                // Both branches reset the selection to the text end after swapping the
                // transformation method. This keeps the cursor after the last character rather
                // than where the swap leaves it.
                isSHowPassword = !isSHowPassword
                if (isSHowPassword) {
                    requireView().findViewById<ImageView>(R.id.ivShowPassword)
                        .setImageResource(R.mipmap.icon_login_eye_display)
                    requireView().findViewById<EditText>(R.id.etCode).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    requireView().findViewById<EditText>(R.id.etCode)
                        .setSelection(requireView().findViewById<EditText>(R.id.etCode).length());
                } else {
                    requireView().findViewById<ImageView>(R.id.ivShowPassword)
                        .setImageResource(R.mipmap.icon_login_eye_hide)
                    requireView().findViewById<EditText>(R.id.etCode).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    requireView().findViewById<EditText>(R.id.etCode)
                        .setSelection(requireView().findViewById<EditText>(R.id.etCode).length())
                }
            }
        //登录
        requireView().findViewById<Button>(R.id.btLogin).clickWithTrigger {
            // Password mode goes straight to loginByPassword. Code mode first requires that a code
            // was requested in this mode.
            when (type_login) {
                1 -> loginByPassword()
                else -> {
                    if (!hasGetCode) {
                        ToastUtils.show("请先获取验证码")
                        return@clickWithTrigger
                    }
                    loginByCode()
                }
            }
        }

        //微信登录
        requireView().findViewById<ImageView>(R.id.ivWechatLogin).clickWithTrigger {
            MyApplication.wxApi.let {
                val req =
                    SendAuth.Req()
                // Requests WeChat authorization with the user-info scope through the app-wide API
                // instance held by MyApplication.
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo"
                it.sendReq(req)
            }
        }
        //qq登录
        requireView().findViewById<ImageView>(R.id.ivQQLogin).clickWithTrigger {
            // Passes this fragment so the Tencent SDK can deliver its result to onActivityResult,
            // which forwards it to listener.
            Constants.myTencent.login(this, "get_user_info", listener)

        }


    }

    /**
     * Receives the QQ login outcome. Cancel and error are only logged, so the user stays on this
     * screen.
     */
    val listener: IUiListener = object : IUiListener {
        override fun onCancel() {
            LogUtil.d("TencentLogin", "onCancel")
        }

        override fun onComplete(`object`: Any?) {
            // Non-JSONObject results are ignored. A JSON without "openid" makes getString throw,
            // and the exception is logged instead of crashing.
            if (`object` is JSONObject) {
                try {
                    val jo =
                        `object`
                    val openID = jo.getString("openid")
                    mViewModel?.loginByQQCode(openID)
                } catch (e: Exception) {
                    LogUtil.d("TencentLogin", e.toString())
                }
            }
        }

        override fun onError(arg0: UiError) {
            LogUtil.d("TencentLogin", "onError : \n$arg0")
        }
    }

    //qq回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Required for QQ login: without this forwarding, listener never receives onComplete.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener)
    }


    /**
     * The view model reports outcomes as a tag in data with a payload in type. For "getAccess",
     * type is a JSON string whose openid is used for WeChat login. For the bound tags, type is the
     * openid passed to BoundActivity with type 2 for QQ or 3 for WeChat. Any other tag is treated
     * as a successful login.
     */
    override fun resultData(data: Any?, type: String?) {
        super.resultData(data, type)
        if ("getAccess" == data) {
            LogUtil.d("WXTest", type)
            // getString throws if access_token, openid or refresh_token is missing, so all three
            // keys must be present before loginByWXCode is called.
            val jo = JSONObject(type)
            val access_token = jo.getString("access_token")
            val openID = jo.getString("openid")
            val refresh_token = jo.getString("refresh_token")
            mViewModel?.loginByWXCode(openID)
        } else if ("QQNeedBound" == data) {
            startActivity(
                Intent(context, BoundActivity::class.java).putExtra("openid", type).putExtra(
                    "type", 2
                )
            )
        } else if ("WXNeedBound" == data) {
            startActivity(
                Intent(context, BoundActivity::class.java).putExtra("openid", type).putExtra(
                    "type", 3
                )
            )
        } else {
            SpUtil.setLogin(true)
            startActivity(Intent(context, MainActivity::class.java))
            // Finishing the host activity keeps back navigation from returning to the login screen
            // after MainActivity opens.
            activity?.finish()
        }
    }


    /**
     * Restores the masked state: the visibility flag and eye icon are reset to match the password
     * input type set below.
     */
    private fun uiPasswordLogin() {
        isSHowPassword = false
        timeSendCode?.dispose()//停止计时
        type_login = 1

        requireView().findViewById<ImageView>(R.id.ivShowPassword).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivShowPassword)
            .setImageResource(R.mipmap.icon_login_eye_hide)
        requireView().findViewById<TextView>(R.id.btGetCode).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.btPasswordLogin).text = "验证码登录"

        requireView().findViewById<EditText>(R.id.etCode).inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // Clearing the text also makes the Rx stream re-evaluate under type_login 1.
        requireView().findViewById<EditText>(R.id.etCode).setText("")
        requireView().findViewById<EditText>(R.id.etCode).hint = "请输入登录密码"
        requireView().findViewById<EditText>(R.id.etCode).filters =
            arrayOf(InputFilter.LengthFilter(12))
    }

    /**
     * Unlike password mode, isSHowPassword is left unchanged. The eye icon is hidden here, and
     * uiPasswordLogin resets the flag on the way back.
     */
    private fun uiCodeLogin() {
        timeSendCode?.dispose()//停止计时
        type_login = 2
        requireView().findViewById<ImageView>(R.id.ivShowPassword).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.btGetCode).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.btPasswordLogin).text = "密码登录"

        // The countdown was disposed above, so the button is re-enabled and its label restored in
        // case the countdown had left it disabled or showing a timer.
        requireView().findViewById<TextView>(R.id.btGetCode).isEnabled = true
        requireView().findViewById<TextView>(R.id.btGetCode)
            .setText(R.string.tip_get_code)
        requireView().findViewById<EditText>(R.id.etCode).setText("")
        requireView().findViewById<EditText>(R.id.etCode).hint = "验证码"
        requireView().findViewById<EditText>(R.id.etCode).inputType =
            InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<EditText>(R.id.etCode).filters =
            arrayOf(InputFilter.LengthFilter(6))
    }


    /**
     * 获取验证码
     */
    private fun getLoginCode() {

        // An invalid number returns silently with no toast.
        if (!isPhone(requireView().findViewById<EditText>(R.id.etPhone).text.toString())) return//错误，边界
        mViewModel?.smsLogin(requireView().findViewById<EditText>(R.id.etPhone).text.toString())


    }

    /**
     * 验证码登录
     */
    private fun loginByCode() {
        // Both the phone and the code must pass their validators before the view model is called.
        if (!isPhone(requireView().findViewById<EditText>(R.id.etPhone).text.toString())) return//错误，边界
        if (!isCode(requireView().findViewById<EditText>(R.id.etCode).text.toString()))
            return
        mViewModel?.loginByPhoneCode(
            requireView().findViewById<EditText>(R.id.etPhone).text.toString(),
            requireView().findViewById<EditText>(R.id.etCode).text.toString()
        )

    }


    /**
     * 密码登录
     */
    private fun loginByPassword() {
        // Only the phone is validated here. The password is sent as typed, and the button state
        // from the Rx stream is the only check on it.
        if (!isPhone(requireView().findViewById<EditText>(R.id.etPhone).text.toString())) return//错误，边界
        mViewModel?.loginByPassword(
            requireView().findViewById<EditText>(R.id.etPhone).text.toString(),
            requireView().findViewById<EditText>(R.id.etCode).text.toString()
        )

    }

    /**
     * Does nothing when the fragment has no activity or the service is not an InputMethodManager.
     * Any view in the window supplies the token.
     */
    private fun hideKeyboard(view: View) {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * A failed send leaves the get-code button as it is, so the user can tap again. A successful
     * send replaces timeSendCode with the new countdown handle.
     */
    override fun sendResult(type: String, isSuccess: Boolean) {
        if (isSuccess) {
            timeSendCode = TimeUtil.timeSendCode(
                this@LoginFragment,
                requireView().findViewById<TextView>(R.id.btGetCode)
            )
        }
    }
}
