/*
 * Gson type token that captures MutableList<MotorSkuRule> for deserialising parts rule lists.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRule

class MotorBookSkuActivityPartsSkuRulesTypeToken : TypeToken<MutableList<MotorSkuRule>>()
