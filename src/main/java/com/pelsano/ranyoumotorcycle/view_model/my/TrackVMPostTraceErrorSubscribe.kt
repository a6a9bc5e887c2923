/*
 * Serves as an RxJava error Consumer that hands every received Throwable to
 * HTTPErrorCode.dealError.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode

import io.reactivex.functions.Consumer

internal object TrackVMPostTraceErrorSubscribe : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        HTTPErrorCode.dealError(t)
    }
}
