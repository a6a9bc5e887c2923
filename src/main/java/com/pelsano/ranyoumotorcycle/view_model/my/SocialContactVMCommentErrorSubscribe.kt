/*
 * RxJava error consumer that passes each Throwable it receives to HTTPErrorCode.dealError and does
 * nothing more.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode

import io.reactivex.functions.Consumer

internal object SocialContactVMCommentErrorSubscribe : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        HTTPErrorCode.dealError(e)
    }

}
