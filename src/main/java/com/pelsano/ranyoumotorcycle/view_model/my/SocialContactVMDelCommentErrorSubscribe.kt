/*
 * Stateless RxJava error consumer whose only action is to hand the Throwable to
 * HTTPErrorCode.dealError.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode

import io.reactivex.functions.Consumer

internal object SocialContactVMDelCommentErrorSubscribe : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        HTTPErrorCode.dealError(e)
    }

}
