/*
 * Holds a shopping cart as two separate lists of cart goods, parsed by Gson.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

/**
 * Either list may be null, for example when its key is absent.
 */
data class ShoppingCart(
    @SerializedName("shoppingTrolleyGoodsDTOList")
    var mallList: List<GoodsCart>?,
    @SerializedName("shoppingTrolleyGoodsEquipDTOList")
    var accessoryList: List<GoodsCart>?
)
