/*
 * Gives Gson the full List<MotorSkuRule> type, which erasure would otherwise hide.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.reflect.TypeToken

class MotorGoodsSkuRuleListTypeToken internal constructor() : TypeToken<List<MotorSkuRule>>()
