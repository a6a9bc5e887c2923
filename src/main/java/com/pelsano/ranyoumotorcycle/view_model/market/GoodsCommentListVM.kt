/*
 * Fetches product reviews for one goods item, either one page at a time or a single review by id,
 * and delivers both through the view's getCommentList. Every outcome produces exactly one callback
 * with a list, which may be empty. Errors are also passed to HTTPErrorCode.dealError.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCommentBean
import com.pelsano.ranyoumotorcycle.contracview.market.IGoodsCommentListView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class GoodsCommentListVM : BaseViewModel<IGoodsCommentListView>() {

    fun getCommentList(spuId: String, currentPage: Int) {
        // Paging uses pageNum, sent as text from currentPage, and the page size is fixed by
        // Constants.Dynamic_PageSize.
        EasyHttp.post("market-center/order/evaluation/page")
                .params("spuId", spuId)
                .params("pageSize", Constants.Dynamic_PageSize)
                .params("pageNum", currentPage.toString())
                .upJson()
                .execute<ComPageResultBean<GoodsCommentBean>>(object : TypeToken<ComPageResultBean<GoodsCommentBean>>() {}.type)
                .subscribe(
                        { t ->
                            // the page's own list is handed on when it has items
                            val commentList = if (t.list.isNullOrEmpty()) mutableListOf() else t.list!!
                            // A null or empty page list becomes a new empty list, so the view
                            // never receives null.
                            mView?.getCommentList(commentList)
                        },
                        { t ->
                            mView?.getCommentList(mutableListOf())
                            HTTPErrorCode.dealError(t)
                        }).apply {
                    addDisposable(this, "market-center/order/evaluation/page")
                }

    }

    fun getCommentDetail(commentId: String) {
        // The detail reuses the list callback: a returned comment is wrapped as a one-element
        // list, and a null body gives an empty list.
        EasyHttp.get("market-center/order/evaluation/detail")
                .params("id", commentId)
                .execute(GoodsCommentBean::class.java)
                .subscribe(
                        { t ->
                            val commentList = mutableListOf<GoodsCommentBean>()
                            if (t != null) {
                                commentList.add(t)
                            }
                            mView?.getCommentList(commentList)
                        },
                        { t ->
                            mView?.getCommentList(mutableListOf())
                            // On error the view is cleared with an empty list first, and then the
                            // error goes to the shared handler.
                            HTTPErrorCode.dealError(t)
                        }).apply {
                    addDisposable(this, "market-center/order/evaluation/detail")
                }
    }
}
