package com.pelsano.ranyoumotorcycle.ui.common

import android.content.Context
import android.content.Intent
import com.pelsano.ranyoumotorcycle.utils.WebUtils

/**
 * 描述：经销商工作台（H5），在单独的任务栈（taskAffinity <包名>.dealer）中打开，
 * 右上角的关闭按钮只把该任务栈退到后台；页面内打开的新页面也都带上右上角关闭按钮（WebUtils.getDealerSkipIntent）。
 * 页面和JS接口同 ComWebActivity。
 */
class DealerWebActivity : ComWebActivity() {

    /**
     * This runs after the parent constructor and before any lifecycle callback reads
     * showRightClose.
     */
    init {
        //右上角关闭按钮默认显示（链接参数 dealerRightClose 可关掉）
        showRightClose = true
    }

    companion object {
        fun start(context: Context, url: String) {
            val intent = lunch(url)
            //经销商页面放在单独的任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun lunch(url: String): Intent {
            return WebUtils.getDealerSkipIntent("qjmotor://motorcycle/dealerWebview?url=${url}")
        }
    }
}
