/*
 * Gson type token that captures MutableList<MotorSkuRule> for deserialising parts list rule lists.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRule

class MotorBookSkuActivityPartsListSkuRulesTypeToken : TypeToken<MutableList<MotorSkuRule>>()
