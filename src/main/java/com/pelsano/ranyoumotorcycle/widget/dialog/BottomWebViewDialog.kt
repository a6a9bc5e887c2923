package com.pelsano.ranyoumotorcycle.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ScreenUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.databinding.DialogBottomWebBinding
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils

/**
 * 底部弹出的H5页面（选择圈子、车型、轨迹、活动，AI助手等）。
 * H5通过JS对象 android 交互：finishSelfWithParam(param, resultCode) 把选择结果交给 callBack 并关闭弹框，
 * finishSelf()/goBack() 关闭或后退，setTitle(title) 设置标题，toast(content) 提示，getToken(callback) 取得token。
 * 链接上会带上与全屏H5相同的公共参数（平台、版本、身份、账号）。
 */
class BottomWebViewDialog(context: Context, private val mUrl: String) : BottomPopupView(context) {

    //H5选择的结果
    var callBack: ((String) -> Unit)? = null

    private lateinit var mViewBinding: DialogBottomWebBinding
    private val mToken: String = MMKVDataUtils.getUserToken()
    private var isLoadError = false

    override fun getImplLayoutId(): Int = R.layout.dialog_bottom_web

    //弹框高度为屏幕的85%
    override fun getMaxHeight(): Int = (ScreenUtils.getAppScreenHeight() * 0.85f).toInt()

    override fun getPopupHeight(): Int = getMaxHeight()

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogBottomWebBinding.bind(popupImplView)
        mViewBinding.textTitleLeft.visibility = View.GONE
        mViewBinding.textTitleRight.visibility = View.GONE
        mViewBinding.imageTitleRight.visibility = View.GONE
        mViewBinding.empty.visibility = View.GONE
        mViewBinding.imageTitleLeft.clickWithTrigger {
            if (mViewBinding.webView.canGoBack()) {
                mViewBinding.webView.goBack()
            } else {
                dismiss()
            }
        }
        initWeb()
        if (mUrl.isNotEmpty()) {
            mViewBinding.webView.loadUrl(setDefaultParam(mUrl))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb() {
        val webView = mViewBinding.webView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.setSupportZoom(false)
        webView.addJavascriptInterface(this, "android")
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                isLoadError = false
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (isLoadError) {
                    mViewBinding.empty.visibility = View.VISIBLE
                    mViewBinding.webView.visibility = View.GONE
                } else if (isTrustedUrl(url)) {
                    view?.evaluateJavascript("javascript:Login('$mToken')", null)
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                if (request?.isForMainFrame == true) {
                    isLoadError = true
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                mViewBinding.pb.progress = newProgress
                mViewBinding.pb.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (!title.isNullOrEmpty() && !title.startsWith("http")) {
                    mViewBinding.textTitle.text = title
                }
            }
        }
    }

    //公共参数
    private fun setDefaultParam(url: String): String {
        val buffer = StringBuffer(url)
        if (!url.contains("?")) {
            buffer.append("?")
        }
        buffer.append("&platform=android")
            .append("&version=${AppUtils.getAppVersionName()}")
            .append("&identitytype=${Constants.VEHICLE_TYPE}")
            .append("&identifier=${MMKVDataUtils.getLoginMobile()}")
            .append("&aid=${MMKVDataUtils.getUserId()}")
        return buffer.toString()
    }

    //只有与打开链接同一域名的页面才能拿到token
    private fun isTrustedUrl(url: String?): Boolean {
        val host = Uri.parse(url ?: return false).host ?: return false
        return host.equals(Uri.parse(mUrl).host, ignoreCase = true)
    }

    private fun evaluateJavascript(functionName: String, param: String) {
        mViewBinding.webView.evaluateJavascript("javascript:${functionName}('${param}')", null)
    }

    //把选择结果交给页面并关闭
    @JavascriptInterface
    fun finishSelfWithParam(param: String, resultCode: Int) {
        LogUtils.d("H5返回结果：${param}   resultCode=$resultCode")
        post {
            if (resultCode == 0) {
                callBack?.invoke(param)
            }
            dismiss()
        }
    }

    @JavascriptInterface
    fun finishSelf() {
        post { dismiss() }
    }

    @JavascriptInterface
    fun goBack() {
        post {
            if (mViewBinding.webView.canGoBack()) {
                mViewBinding.webView.goBack()
            } else {
                dismiss()
            }
        }
    }

    @JavascriptInterface
    fun setTitle(title: String) {
        post { mViewBinding.textTitle.text = title }
    }

    @JavascriptInterface
    fun toast(content: String) {
        if (content.isNotBlank()) {
            post { ToastUtils.showShort(content) }
        }
    }

    @JavascriptInterface
    fun getToken(callback: String) {
        if (callback.isNotBlank()) {
            post {
                if (isTrustedUrl(mViewBinding.webView.url)) {
                    evaluateJavascript(callback, mToken)
                }
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        mViewBinding.webView.stopLoading()
    }

    override fun onDestroy() {
        mViewBinding.webView.destroy()
        super.onDestroy()
    }
}
