/*
 * Reduces the storage-and-camera request result to one Boolean for callBack: the all-granted flag
 * on grant, and false on denial.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.hjq.permissions.OnPermissionCallback

class StorageAndCameraPermissionCallback(private val callBack: (Boolean) -> Unit) : OnPermissionCallback {


    override fun onDenied(permissions: MutableList<String>, never: Boolean) {

        callBack.invoke(false)
    }

    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        callBack.invoke(all)
    }
}
