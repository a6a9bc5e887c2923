package com.pelsano.ranyoumotorcycle.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.ranyoumotorcycle.widget.TitleView

/**
 * 简单网页（旧版页面使用）：标题栏 + 加载进度 + WebView，不带JS交互。
 * 标题为空时使用网页自己的标题。
 */
class WebActivity : BaseActivity<BaseViewModel<IBaseView>>() {

    private lateinit var mTitleView: TitleView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mWebView: WebView

    companion object {
        const val URL = "url"
        const val TITLE = "title"

        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, WebActivity::class.java)
                .putExtra(URL, url)
                .putExtra(TITLE, title)
            // Starting an activity from a non-Activity context without NEW_TASK throws, so the
            // flag is added only in that case.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    //布局在代码中创建
    override fun getContentId(): Int = 0

    @SuppressLint("SetJavaScriptEnabled")
    override fun dynamicUI() {
        super.dynamicUI()
        mTitleView = TitleView(this)
        mProgressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            // WebChromeClient reports progress from 0 to 100, so the bar fills exactly at full
            // load.
            max = 100
        }
        mWebView = WebView(this)
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(mTitleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(mProgressBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Zero height with weight 1 gives the page all the space left under the title and the
            // progress bar.
            addView(mWebView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        setContentView(root)

        // Read once here. The onReceivedTitle check below compares against this value, so a
        // non-empty title from the intent is never replaced by the page's own title.
        val title = intent.getStringExtra(TITLE) ?: ""
        mTitleView.setTitle(title)
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        mWebView.settings.useWideViewPort = true
        mWebView.settings.loadWithOverviewMode = true
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser.
        mWebView.webViewClient = WebViewClient()
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                mProgressBar.progress = newProgress
                mProgressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, receivedTitle: String?) {
                super.onReceivedTitle(view, receivedTitle)
                if (title.isEmpty() && !receivedTitle.isNullOrEmpty()) {
                    mTitleView.setTitle(receivedTitle)
                }
            }
        }
        val url = intent.getStringExtra(URL)
        // A missing or empty url leaves the page blank.
        if (!url.isNullOrEmpty()) {
            mWebView.loadUrl(url)
        }
    }

    override fun initClick() {
        super.initClick()
        // The title bar back button walks the page history first, the same as the back key.
        mTitleView.setLeftListener {
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else {
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The WebView is built in code and owned by this activity, so it is released here, before
        // super.onDestroy.
        mWebView.destroy()
        super.onDestroy()
    }
}
