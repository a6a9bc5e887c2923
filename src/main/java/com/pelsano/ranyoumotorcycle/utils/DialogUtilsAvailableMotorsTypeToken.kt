/*
 * Captures the generic type List<MotorAvailable> so Gson can deserialize a JSON array into that
 * list.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.MotorAvailable

class DialogUtilsAvailableMotorsTypeToken: TypeToken<List<MotorAvailable>>() {
}
