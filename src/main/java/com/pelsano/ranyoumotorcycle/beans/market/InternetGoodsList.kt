/*
 * A named group whose goods Gson reads from the flowGoodsSpuDTOList key.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

data class InternetGoodsList(
	/**
	 * 商品名称信息
	 */
	@SerializedName("name")
	var name:String,

	@SerializedName("flowGoodsSpuDTOList")
	var childList:MutableList<InternetGoods>
)
