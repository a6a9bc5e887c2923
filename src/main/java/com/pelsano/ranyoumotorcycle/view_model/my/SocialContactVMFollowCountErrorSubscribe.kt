/*
 * RxJava error consumer that reports the Throwable through HTTPErrorCode.dealError and still
 * answers the findCount callback.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode

import io.reactivex.functions.Consumer

internal class SocialContactVMFollowCountErrorSubscribe(
    private val callback: SocialContactVM.findCount
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        HTTPErrorCode.dealError(e)
        // Zero counts mean the callback hears back on failure too.
        callback.socialCount(0, 0, 0)

    }
}
