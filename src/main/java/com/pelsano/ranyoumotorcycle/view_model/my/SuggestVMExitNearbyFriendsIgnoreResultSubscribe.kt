/*
 * Receives a String result and drops it, taking no action at all.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import io.reactivex.functions.Consumer

internal object SuggestVMExitNearbyFriendsIgnoreResultSubscribe : Consumer<String> {
    override fun accept(t: String) {}
}
