/*
 * Drops any received Throwable instead of passing it to HTTPErrorCode.dealError.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import io.reactivex.functions.Consumer

internal object SuggestVMQueryBannerIgnoreErrorSubscribe: Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
