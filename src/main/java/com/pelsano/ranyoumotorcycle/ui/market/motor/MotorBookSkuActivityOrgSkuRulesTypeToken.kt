/*
 * Gson type token that captures MutableList<MotorSkuRule> for deserialising the original rule
 * lists.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRule

class MotorBookSkuActivityOrgSkuRulesTypeToken : TypeToken<MutableList<MotorSkuRule>>()
