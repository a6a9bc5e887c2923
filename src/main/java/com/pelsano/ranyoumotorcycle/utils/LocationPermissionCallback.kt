/*
 * Turns the location request result into a Boolean: onGranted forwards the all-granted flag, and
 * onDenied runs the interface default first, then reports false.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.hjq.permissions.OnPermissionCallback

/**
 * 定位权限回调
 */
class LocationPermissionCallback(private val callBack: (Boolean) -> Unit) : OnPermissionCallback {

    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        callBack.invoke(all)
    }

    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
        super.onDenied(permissions, never)
        callBack.invoke(false)
    }
}
