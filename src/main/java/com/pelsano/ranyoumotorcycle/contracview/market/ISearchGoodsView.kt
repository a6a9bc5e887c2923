/*
 * Callbacks for goods search that deliver past search strings and the list of matching goods.
 */
package com.pelsano.ranyoumotorcycle.contracview.market

import com.pelsano.ranyoumotorcycle.beans.market.GoodsList
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ISearchGoodsView : IBaseView {
    fun getHistorySearchResult(result: List<String>)
    fun searchGoodsResult(result: List<GoodsList>)
}
