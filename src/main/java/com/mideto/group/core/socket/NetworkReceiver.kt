/*
 * Listens for connectivity broadcasts and tells a listener which kind of network is now active.
 * Each broadcast is first logged with its extras. The current state is then read from
 * ConnectivityManager rather than from the intent, converted by NetworkUtil.convertNetworkType and
 * passed to the listener. unRegister() must follow register(), because Android throws for a
 * receiver that is not registered.
 */
package com.mideto.group.core.socket

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import com.mideto.group.core.LogUtil
import com.mideto.group.core.NetworkUtil

internal class NetworkReceiver(val context: Context, val listener: INetworkChangedListener): BroadcastReceiver() {
    companion object {
        private const val TAG = "NetworkReceiver"
    }

    interface INetworkChangedListener {
        fun onNetworkChanged(type: NetworkType)
    }

    fun register() {
        context.registerReceiver(this, IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        })
    }

    fun unRegister() {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return

        printExtra(intent)
        when(intent.action) {
            ConnectivityManager.CONNECTIVITY_ACTION -> {
                // Uses the constructor's context, so a null context argument to onReceive does not
                // matter here.
                val networkType = NetworkUtil.convertNetworkType((this.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo)
                listener.onNetworkChanged(networkType)
            }
        }
    }

    private fun printExtra(intent: Intent) {
        LogUtil.w(TAG, "action:${intent.action}")
        if (intent.extras != null) {
            intent.extras!!.keySet()?.takeIf { it.size > 0 }?.also { set ->
                set.forEach {
                    LogUtil.v(TAG, "key:${it}, value:${intent.extras!!.get(it)}")
                }
                // Returning here means "extras null" is logged only when extras are null or have
                // no keys.
                return
            }
        }
        LogUtil.w(TAG, "extras null")
    }
}
