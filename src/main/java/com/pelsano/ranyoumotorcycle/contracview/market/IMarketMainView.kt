/*
 * Callbacks for the market home page: the channel list, search suggestions, and the number of
 * items in the goods cart as an Int.
 */
package com.pelsano.ranyoumotorcycle.contracview.market

import com.pelsano.ranyoumotorcycle.beans.community.SearchSuggestBean
import com.pelsano.ranyoumotorcycle.beans.market.MarketChannel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMarketMainView : IBaseView {
    fun getMarketChannel(result: List<MarketChannel>)
    fun getSearchWord(result: List<SearchSuggestBean>)
    fun getGoodsCartCount(count: Int)
}
