/*
 * Gson type token that captures MutableList<MotorSku> for deserialising default SKU lists.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.MotorSku

class MotorBookSkuActivityDefaultSkusTypeToken : TypeToken<MutableList<MotorSku>>()
