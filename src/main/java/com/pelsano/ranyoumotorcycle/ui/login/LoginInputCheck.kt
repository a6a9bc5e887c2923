/*
 * Returns true while the first input is shorter than 11 characters or the second is empty.
 */
package com.pelsano.ranyoumotorcycle.ui.login

import io.reactivex.functions.BiFunction

object LoginInputCheck : BiFunction<CharSequence, CharSequence, Boolean> {
    override fun apply(t1: CharSequence, t2: CharSequence): Boolean {
        return t1.length < 11 || t2.isEmpty()
    }

}
