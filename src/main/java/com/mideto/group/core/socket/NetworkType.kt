/*
 * Categories that a connectivity change is reported as to INetworkChangedListener.
 */
package com.mideto.group.core.socket

internal enum class NetworkType {
    NULL, WIFI, MOBILE
}
