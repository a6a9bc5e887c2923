/*
 * Privacy consent screen shown before login. dynamicUI builds the intro text with two tappable,
 * colored ranges that open the privacy policy and user agreement web pages. "Disagree" opens a
 * dialog that can close the screen. "Agree" saves mPrivacyVersion, runs the app's post-consent
 * initialisation, then moves to LoginActivity and finishes this screen.
 */
package com.pelsano.ranyoumotorcycle.ui.start

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.databinding.ActivityPrivacyBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.login.LoginActivity
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils

/**
 * 隐私政策信息页面
 */
class PrivacyActivity : BaseActivity<ActivityPrivacyBinding, BaseViewModel<IBaseView>>() {

    /**
     * Version written to MMKVDataUtils.privacyVersion when the user agrees.
     */
    private var mPrivacyVersion = "1.0.0" //默认1.0.0

    override fun initImmersionBar() {
        ImmersionBar.with(this, false).apply {
            transparentStatusBar()
            statusBarColor(R.color.page_bg_white)
            statusBarDarkFont(true)
            fitsSystemWindows(true)
            init()
        }.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        val builder = SpannableStringBuilder()
        builder.append("在您使用《星途畅游》前，请您务必仔细阅读、充分理解《隐私政策》和《用户协议》中的条款内容，我们的隐私政策主要包含以下内容：")
        //《隐私政策》《用户协议》可点击跳转
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ComWebActivity.start(this@PrivacyActivity, H5Config.privacyPolicyUrl)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }, 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Offsets 32–38 cover 《用户协议》, skipping the 和 at index 31.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ComWebActivity.start(this@PrivacyActivity, H5Config.userAgreementUrl)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }, 32, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Applies an explicit color over the same two ranges as the clickable spans.
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#D8902B")), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#D8902B")), 32, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpans.
        mViewBinding.acPrivacyTitle.movementMethod = LinkMovementMethod.getInstance()
        mViewBinding.acPrivacyTitle.text = builder
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acPrivacyDisagree.clickWithTrigger {
            showDialog()
        }
        mViewBinding.acPrivacyAgree.clickWithTrigger {
            agree()
        }
    }

    override fun loadData() {
        super.loadData()
    }

    /**
     * The positive button only dismisses the dialog; the negative one finishes this activity.
     */
    private fun showDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle("温馨提醒")
            .setIcon(R.mipmap.icon_launcher)
            .setMessage("十分抱歉，若您不同意《隐私政策》，我们将无法为您提供服务")
            .setPositiveButton("我在想想") { di, _ -> di.dismiss() }
            .setNegativeButton("关闭应用") { _, _ -> finish() }
            .create()
        dialog.show()
        // getButton is called after show(), because the dialog's buttons only exist once it has
        // been shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.dialog_sure))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.font_light))

    }

    private fun agree() {
        // Stores the consent version first, then starts the app initialisation that depends on
        // consent.
        MMKVDataUtils.privacyVersion = mPrivacyVersion
        (application as MotorcycleApp).initAfterPrivacyAgree()
        startActivity(Intent(this, LoginActivity::class.java))
        // Finishing removes the consent screen from the back stack, so Back on the login screen
        // does not return here.
        finish()
    }
}
