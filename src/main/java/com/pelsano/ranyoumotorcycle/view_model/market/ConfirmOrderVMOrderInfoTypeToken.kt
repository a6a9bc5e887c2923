/*
 * Gson TypeToken subclass that captures OrderPayInfo so the type is available at runtime.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.OrderPayInfo

class ConfirmOrderVMOrderInfoTypeToken internal constructor() : TypeToken<OrderPayInfo>()
