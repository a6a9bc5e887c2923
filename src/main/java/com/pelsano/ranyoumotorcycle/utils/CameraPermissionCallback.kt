/*
 * Adapts an XXPermissions result to a Boolean lambda: onGranted passes on whether every requested
 * permission was granted, and onDenied always passes false.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.hjq.permissions.OnPermissionCallback

/**
 * 拍摄照片或录制视频权限的回调
 */
class CameraPermissionCallback(private val callBack: (Boolean) -> Unit) : OnPermissionCallback {

    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
            callBack.invoke(all)
    }

    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
            callBack.invoke(false)
    }
}
