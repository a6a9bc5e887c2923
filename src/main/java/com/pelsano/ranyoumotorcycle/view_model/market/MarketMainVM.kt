/*
 * Loads data for the market home screen: the number of cart items, the goods channel list, and the
 * search suggestions. Each method sends one EasyHttp GET request and passes the parsed result to
 * the attached view, if there is one. The subscription is handed to addDisposable, keyed by the
 * endpoint path. The methods share only mView, and the code does not require them to be called in
 * any order.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.SearchSuggestBean
import com.pelsano.ranyoumotorcycle.beans.market.MarketChannel
import com.pelsano.ranyoumotorcycle.beans.market.ShoppingCart
import com.pelsano.ranyoumotorcycle.contracview.market.IMarketMainView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MarketMainVM : BaseViewModel<IMarketMainView>() {

    /**
     * Sends "1" as the type for the dealer market and "0" otherwise. No progress dialog is shown,
     * so the count can load quietly.
     */
    fun  getCart(isDealerMarket : Boolean) {
        addDisposable(EasyHttp.get("market-center/shoppingTrolley/getShoppingTrolleyList")
                .params("type", if(isDealerMarket) "1" else "0")
                .execute<ShoppingCart>(object : TypeToken<ShoppingCart>() {}.type)
                .subscribe({
                    // The count is the size of mallList plus the size of accessoryList, and a null
                    // or empty list adds nothing. For example, 3 mall items and a null accessory
                    // list give 3.
                    var count = 0
                    if(!it.mallList.isNullOrEmpty()){
                        count = it.mallList!!.size
                    }
                    if(!it.accessoryList.isNullOrEmpty()){
                        count += it.accessoryList!!.size
                    }
                    mView?.getGoodsCartCount(count)
                },{
                    // On failure the view is told 0, so it still gets a count and does not wait
                    // for one.
                    mView?.getGoodsCartCount(0)
                    HTTPErrorCode.dealError(it)
                }), "market-center/shoppingTrolley/getShoppingTrolleyList")
    }

    fun getMarketChannel(type : String) {
        addDisposable(EasyHttp.get("market-center/goodsChannel/getGoodsChannelList")
                .params("type", type)
                .execute<List<MarketChannel>>(object : TypeToken<List<MarketChannel>>() {}.type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.getMarketChannel(it)
                },{
                    HTTPErrorCode.dealError(it)
                }), "market-center/goodsChannel/getGoodsChannelList")
    }

    fun  getSearchKey() {
        // This one built-in suggestion is the fallback, so the view always gets at least one
        // entry.
        val keyword = SearchSuggestBean("请输入你想搜索的内容", "1")
        val list = mutableListOf<SearchSuggestBean>().apply {
            add(keyword)
        }

        addDisposable(EasyHttp.get("bbs-center/searchTerms/getGoodsSearchTerms")
                .execute<List<SearchSuggestBean>>(object : TypeToken<List<SearchSuggestBean>>() {}.type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    // An empty server list is treated like a failure, and the fallback list is
                    // shown instead.
                    if (it.isEmpty()) {
                        mView?.getSearchWord(list)
                    } else {
                        mView?.getSearchWord(it)
                    }
                },{
                    mView?.getSearchWord(list)
                    HTTPErrorCode.dealError(it)
                }), "bbs-center/searchTerms/getGoodsSearchTerms")
    }
}
