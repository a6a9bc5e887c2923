/*
 * Gson-mapped channel with an id, a name and a nested channel list.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

/**
 * channelList reads the goodsCatalogueSpuDTOList key and stays null when that key is absent.
 */
data class MarketChannel(
    @SerializedName("id") var id: String,
    @SerializedName("name") var name: String,
    @SerializedName("goodsCatalogueSpuDTOList") var channelList: List<SecondMarketChannel>?,
)
