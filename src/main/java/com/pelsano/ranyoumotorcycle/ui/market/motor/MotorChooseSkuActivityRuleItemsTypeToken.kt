/*
 * Captures List<MotorSkuRuleItem> as a runtime type so Gson can turn a JSON array into typed rule
 * items.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRuleItem

class MotorChooseSkuActivityRuleItemsTypeToken internal constructor() :
    TypeToken<List<MotorSkuRuleItem>>() {}
