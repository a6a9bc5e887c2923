/*
 * Gson TypeToken subclass that captures SupportPayWay so the type is available at runtime; only
 * this module can construct it.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.SupportPayWay

class ConfirmOrderVMSupportPayWayTypeToken internal constructor() : TypeToken<SupportPayWay>()
