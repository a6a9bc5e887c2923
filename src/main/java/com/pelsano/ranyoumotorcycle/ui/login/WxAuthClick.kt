/*
 * Click handler that sends a WeChat authorization request through the shared API object. It then
 * registers a non-exported receiver for the "CALL_WXENTRY" broadcast, which carries the result
 * back to the login fragment.
 */
package com.pelsano.ranyoumotorcycle.ui.login

import android.content.IntentFilter
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.pelsano.ranyoumotorcycle.app.Constants
import com.tencent.mm.opensdk.modelmsg.SendAuth

class WxAuthClick(val fragment: LoginFragment) : (ImageView) -> Unit {

    override fun invoke(view: ImageView) {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "AAAAA"
        Constants.myWXapi.sendReq(req)
        val filter = IntentFilter("CALL_WXENTRY")
        // If the fragment has no context, no receiver is registered and the result is not handled.
        fragment.context?.let {
            ContextCompat.registerReceiver(it, WxAuthResultReceiver(this), filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

}
