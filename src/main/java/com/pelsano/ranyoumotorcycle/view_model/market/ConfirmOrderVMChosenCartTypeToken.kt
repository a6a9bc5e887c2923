/*
 * Gson TypeToken subclass that captures ShoppingCart so the type is available at runtime.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.ShoppingCart

class ConfirmOrderVMChosenCartTypeToken internal constructor() : TypeToken<ShoppingCart>()
