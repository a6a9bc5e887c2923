/*
 * Gson TypeToken subclass that captures GoodsSku so the type is available at runtime.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.market.GoodsSku

class ConfirmOrderVMGoodsSkuTypeToken internal constructor() : TypeToken<GoodsSku>()
