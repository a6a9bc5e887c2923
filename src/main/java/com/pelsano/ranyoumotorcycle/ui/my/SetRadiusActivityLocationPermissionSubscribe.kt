/*
 * Consumes a permission-request result. A false result, meaning location permission was not
 * granted, shows the location-permission tip as a toast, and a true result does nothing.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import com.pelsano.baselib.ext.toast
import com.pelsano.ranyoumotorcycle.app.TipStr
import io.reactivex.functions.Consumer

/**
 * 定位权限未授予时提示
 */
internal object SetRadiusActivityLocationPermissionSubscribe : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        if (!t) {
            toast(TipStr.LOCATION_PERMISSION)
        }
    }
}
