/*
 * Preserves MutableList<MotorSku> as a runtime type so Gson can deserialize JSON into a typed
 * mutable SKU list.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.MotorSku

class MotorChooseSkuActivityRuleAdapterSkusTypeToken internal constructor() :
    TypeToken<MutableList<MotorSku>>() {}
