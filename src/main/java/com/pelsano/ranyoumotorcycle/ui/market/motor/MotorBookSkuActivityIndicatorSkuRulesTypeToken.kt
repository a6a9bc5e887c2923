/*
 * Gson type token that captures MutableList<MotorSkuRule> for deserialising indicator rule lists.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRule

class MotorBookSkuActivityIndicatorSkuRulesTypeToken : TypeToken<MutableList<MotorSkuRule>>()
