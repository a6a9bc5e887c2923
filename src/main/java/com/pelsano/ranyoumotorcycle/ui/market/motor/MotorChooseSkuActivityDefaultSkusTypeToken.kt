/*
 * Captures the generic type List<MotorSku> so Gson can parse JSON into a typed SKU list.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.MotorSku

class MotorChooseSkuActivityDefaultSkusTypeToken internal constructor() :
    TypeToken<List<MotorSku>>() {}
