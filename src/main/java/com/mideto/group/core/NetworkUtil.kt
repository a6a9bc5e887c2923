package com.mideto.group.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.mideto.group.core.socket.NetworkType

/**
 * The phone's network as the group socket sees it, and the socket.io address of a group server.
 */
internal object NetworkUtil {

    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): NetworkType {
        // Without a ConnectivityManager, the network counts as NULL.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return NetworkType.NULL
        return convertNetworkType(cm.activeNetworkInfo)
    }

    @Suppress("DEPRECATION")
    fun convertNetworkType(info: NetworkInfo?): NetworkType {
        // A network that is known but not connected also counts as NULL.
        if (info == null || !info.isConnected) return NetworkType.NULL
        // Anything connected that is not Wi-Fi, ethernet included, counts as MOBILE.
        return if (info.type == ConnectivityManager.TYPE_WIFI) NetworkType.WIFI else NetworkType.MOBILE
    }

    /**
     * The servers hand out "host:port" or full URLs; a bare address gets the http scheme that
     * socket.io expects.
     */
    fun appendWebSocketAddress(address: String): String {
        return when {
            address.startsWith("http://") || address.startsWith("https://") -> address
            address.startsWith("ws://") -> "http://" + address.substring(5)
            address.startsWith("wss://") -> "https://" + address.substring(6)
            else -> "http://$address"
        }
    }
}
