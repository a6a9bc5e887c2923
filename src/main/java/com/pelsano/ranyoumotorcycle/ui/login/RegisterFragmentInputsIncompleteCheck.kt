/*
 * Acts as an RxJava three-input combiner that returns false only when t1 and t2 have at least six
 * characters and t3 has at least eleven and matches SpUtil.getPhoneValidate().
 */
package com.pelsano.ranyoumotorcycle.ui.login

import com.pelsano.ranyoumotorcycle.utils.SpUtil
import io.reactivex.functions.Function3

internal object RegisterFragmentInputsIncompleteCheck : Function3<CharSequence, CharSequence, CharSequence, Boolean> {

    // true while the register inputs are still incomplete or invalid
    override fun apply(t1: CharSequence, t2: CharSequence, t3: CharSequence): Boolean {
        return !(t1.length >= 6 && t2.isNotEmpty() && t3.length >= 11 && t3.matches(Regex(SpUtil.getPhoneValidate())) && t2.length >= 6)

    }
}
