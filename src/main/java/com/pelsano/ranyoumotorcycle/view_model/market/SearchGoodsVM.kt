/*
 * Manages goods search: it stores search history in MMKV as a single comma-joined string and runs
 * keyword searches on the server. getHistorySearch reads back what saveHistorySearch writes, and
 * cleanHistorySearch overwrites it with an empty string.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.adapter.community.SearchHistoryAdapter
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.market.GoodsList
import com.pelsano.ranyoumotorcycle.contracview.market.ISearchGoodsView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp

class SearchGoodsVM : BaseViewModel<ISearchGoodsView>(){

    fun  getHistorySearch() {
        mView?.getHistorySearchResult(MMKVDataUtils.goodsSearchHistory)
    }


    /**
     * The stored history is wiped first. Then the adapter's in-memory list is cleared and redrawn,
     * and a null adapter is skipped.
     */
    fun cleanHistorySearch(adapter: SearchHistoryAdapter?) {
        MMKVDataUtils.saveGoodsSearchHistory("")
        adapter?.data?.clear()
        adapter?.notifyDataSetChanged()
    }

    fun saveHistorySearch(history: List<String>) {
        val stringBuffer = StringBuffer()
        // A comma goes between items but not after the last one. For example, ["helmet","tyre"]
        // becomes "helmet,tyre", and an empty list stores "".
        history.forEachIndexed {index,item ->
            stringBuffer.append(item)
            if(index < history.size -1){
                stringBuffer.append(",")
            }
        }
        MMKVDataUtils.saveGoodsSearchHistory(stringBuffer.toString())
    }

    fun searchGoods(keyword : String) {
        addDisposable(EasyHttp.get("market-center/goodsChannel/getGoodsSpuListByKeyword")
                .params("keyword",keyword)
                .execute<List<GoodsList>>(object : TypeToken<List<GoodsList>>() {}.type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                   mView?.searchGoodsResult(it)
                },{
                    // On error the view gets an empty list, so the results are still cleared.
                    mView?.searchGoodsResult(mutableListOf())
                    HTTPErrorCode.dealError(it)
                }), "market-center/goodsChannel/getGoodsSpuListByKeyword")
    }

}
