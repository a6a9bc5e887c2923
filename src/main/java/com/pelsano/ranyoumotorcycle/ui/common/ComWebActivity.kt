package com.pelsano.ranyoumotorcycle.ui.common

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.JavascriptInterface
import com.brinonex.utillibrary.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.ShareBean
import com.pelsano.ranyoumotorcycle.utils.ShareUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils

/**
 * 描述：通用的H5界面（qjmotor://motorcycle/comWebview?url=...），带JS交互（对象名 android）：
 * DialogWebActivity 的页面和JS接口，状态栏由布局中的 acComWebStatusBar 占位，分享成功后上报
 */
open class ComWebActivity : DialogWebActivity() {

    //状态栏文字是否深色
    private var statusBarDarkFont = true

    companion object {
        fun start(context: Context, url: String) {
            context.startActivity(lunch(url))
        }

        fun lunch(url: String): Intent {
            return WebUtils.getSkipIntent("qjmotor://motorcycle/comWebview?url=${url}")
        }
    }

    @JavascriptInterface
    override fun setStatusColor(color: String, isDark: Boolean) {
        runOnUiThread {
            statusBarColor = color
            statusBarDarkFont = isDark
            initImmersionBar()
        }
    }

    /**
     * 状态栏由布局中的 acComWebStatusBar 占位，颜色可由H5修改（setStatusColor）
     */
    override fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this, false)
            .transparentStatusBar()
            .statusBarView(findViewById<View>(R.id.ac_com_web_status_bar))
            .statusBarColor(statusBarColor)
            .statusBarDarkFont(statusBarDarkFont)
            .fitsSystemWindows(false)
        immersionBar.init()
    }

    override fun share(shareBean: ShareBean) {
        if (shareBean.imagePath.isNullOrBlank()) return
        ToastUtils.showShort("正在跳转分享，请稍后")
        ImageLoader.loadBitmap(shareBean.imagePath, this) {
            shareBean.imageData = it
            //分享结果回调中关闭加载框，成功后上报分享
            showProgressDialog()
            ShareUtils.share(shareBean, ComWebActivityShareResultListener(this, shareBean))
        }
    }
}
