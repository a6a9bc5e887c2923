/*
 * Keeps List<MotorSkuRule> as a reflected type, letting Gson turn a JSON array into a list of
 * typed rules.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRule

class MotorChooseSkuActivityPartsListSkuRulesTypeToken internal constructor() :
    TypeToken<List<MotorSkuRule>>() {}
