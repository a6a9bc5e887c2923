/*
 * Handles the authorization broadcast. When the result extra equals ERR_OK, it passes the code
 * extra to the login fragment's view model to request an access token.
 */
package com.pelsano.ranyoumotorcycle.ui.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelsano.baselib.utils.LogUtil
import com.tencent.mm.opensdk.modelbase.BaseResp

class WxAuthResultReceiver(private val click: WxAuthClick) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        LogUtil.d("WXTest", "LoginFragment receive Broadcast")
        if (intent?.extras?.get("result") as Int == BaseResp.ErrCode.ERR_OK) {
            val code = intent?.extras?.get("code") as String
            click.fragment.mViewModel?.also {
                it.getWXAccessToken(code)
            }
        }
        // The receiver unregisters itself after every result, successful or not, so each click's
        // receiver handles a single broadcast.
        context?.unregisterReceiver(this)
    }
}
