/*
 * Maps the photo request outcome to a Boolean: onDenied yields false, and onGranted yields true
 * only when every requested permission was granted.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.hjq.permissions.OnPermissionCallback

/**
 * 获取拍摄照片或录制视频+读取手机存储的权限的回调
 */
class PhotoPermissionCallback(private val callBack: (Boolean) -> Unit) : OnPermissionCallback  {


    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
        callBack.invoke(false)
    }

    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        callBack.invoke(all)
    }
}
