package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode

import io.reactivex.functions.Consumer

/**
 * RxJava error consumer that passes every Throwable straight to HTTPErrorCode.dealError, keeping
 * no state.
 */
internal object SocialContactVMFollowUserErrorSubscribe : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        HTTPErrorCode.dealError(e)
    }
}
