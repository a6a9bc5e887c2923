package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.ShoppingCart

/**
 * Captures ShoppingCart as a Gson type for parsing the chosen-cart response.
 */
class ConfirmOrderVMGetShoppingCartChooseSubscribeClosure internal constructor() : TypeToken<ShoppingCart>()
