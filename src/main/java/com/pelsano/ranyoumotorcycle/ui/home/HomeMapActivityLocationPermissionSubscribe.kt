/*
 * Receives the result of a location-permission request as an RxJava Consumer and shows a toast
 * only when the permission was refused; a grant does nothing.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import com.pelsano.baselib.ext.toast
import com.pelsano.ranyoumotorcycle.app.TipStr
import io.reactivex.functions.Consumer

internal object HomeMapActivityLocationPermissionSubscribe : Consumer<Boolean> {

    override fun accept(granted: Boolean) {
        if (!granted) {
            toast(TipStr.LOCATION_PERMISSION)
        }
    }
}
