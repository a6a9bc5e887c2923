/*
 * Hands every error emitted on this RxJava stream to HTTPErrorCode.dealError and does nothing
 * else.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import io.reactivex.functions.Consumer

internal object SuggestVMExitNearbyFriendsErrorSubscribe : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        HTTPErrorCode.dealError(t)
    }
}
