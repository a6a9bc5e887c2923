/*
 * Reduces the storage request result to a Boolean: onGranted forwards whether all were granted,
 * and onDenied always reports false.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.hjq.permissions.OnPermissionCallback

/**
 * 获取读取手机存储权限的回调
 */
class StoragePermissionCallback(private val callBack: (Boolean) -> Unit) : OnPermissionCallback {

    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        callBack.invoke(all)
    }

    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
        callBack.invoke(false)
    }
}
