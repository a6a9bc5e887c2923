/*
 * Backs the community search screen in two ways: it keeps the search history in MMKV storage as
 * one comma-joined string, and it fetches the hot topic list for a vehicle type. History reads and
 * clears go straight to storage and to the list adapter. getHotTopic runs an asynchronous request,
 * and its results and loading-state calls reach the view through the nullable mView.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.pelsano.ranyoumotorcycle.adapter.community.SearchHistoryAdapter
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.community.ResultTopicListPage
import com.pelsano.ranyoumotorcycle.contracview.community.ISearchCommunityView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp

class SearchCommunityVM : BaseViewModel<ISearchCommunityView>() {

    fun getHistorySearch() {
        mView?.getHistorySearchResult(MMKVDataUtils.getCommunitySearchHistory())
    }

    fun cleanHistorySearch(adapter: SearchHistoryAdapter?) {
        // Overwrites the stored history, then empties the adapter's own list and refreshes it so
        // the screen matches storage; a null adapter only skips the UI part.
        MMKVDataUtils.saveCommunitySearchHistory("")
        adapter?.data?.clear()
        adapter?.notifyDataSetChanged()
    }

    fun saveHistorySearch(history: List<String>) {
        val buffer = StringBuffer()
        history.forEachIndexed { index, item ->
            buffer.append(item)
            // Commas go only between items, so ["a","b","c"] is stored as "a,b,c" with no trailing
            // comma.
            if (index < history.size - 1) {
                buffer.append(",")
            }
        }
        MMKVDataUtils.saveCommunitySearchHistory(buffer.toString())
    }

    fun getHotTopic(fuelType: Int) {
        val request = EasyHttp.get("bbs-center/topic/getTopicSearchList")
            .params("vehicleType", when (fuelType) {
                MotorFuelType.Oil.type, MotorFuelType.Electric.type -> {
                    "1"
                }
                MotorFuelType.Bicycle.type -> {
                    "2"
                }
                else -> {
                    "0"
                }
            })
            .params("pageNum", "1")
            .params("pageSize", "10")
        val disposable = request.execute(ResultTopicListPage::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                // Runs after success or error, so the dialog and both the refresh and load-more
                // indicators always stop.
                disMissProgress()
                mView?.finishLoadMore()
                mView?.finishRefresh()
            }
            .subscribe({ bean ->
                if (bean.topicList == null) {
                    // A null list becomes empty, so the !! below cannot throw and the view always
                    // receives a list.
                    bean.topicList = ArrayList()
                }
                // Each topic gets its 0-based position in the returned list.
                bean.topicList?.forEachIndexed { index, topic ->
                    topic.position = index
                }
                mView?.getHotTopicResult(bean.topicList!!)
            }, { e ->
                HTTPErrorCode.dealError(e)
            })
        addDisposable(disposable, "bbs-center/topic/getTopicSearchList")
    }

}
