/*
 * Holds the generic type List<MotorSkuRule> as a Gson TypeToken for deserializing JSON arrays.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRule

class PartsSkuRuleCloneListType : TypeToken<List<MotorSkuRule>>() {
}
