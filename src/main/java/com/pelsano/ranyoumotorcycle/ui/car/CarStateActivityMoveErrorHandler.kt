/*
 * Accepts any Throwable and discards it, because its body is empty.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import io.reactivex.functions.Consumer

object CarStateActivityMoveErrorHandler : Consumer<Throwable> {
    override fun accept(error: Throwable) {
    }

}
