/*
 * A single shared consumer that accepts any value and discards it.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import io.reactivex.functions.Consumer

object CarParameSettingVMSetVibrationAutoIgnoreResultSubscribe : Consumer<Any> {
    override fun accept(bean: Any) {
        // result is ignored
    }


}
