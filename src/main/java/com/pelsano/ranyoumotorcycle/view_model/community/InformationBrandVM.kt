/*
 * Fetches the navigation list and a paged information list for one brand from the bbs-center
 * service and passes the results to the bound IInformationBrandView. Each request is an EasyHttp
 * Rx chain. Its subscription is handed to addDisposable, keyed by the endpoint path. View
 * callbacks go through mView?., so they are skipped when no view is attached.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.InformationNavigation
import com.pelsano.ranyoumotorcycle.beans.community.ResultInformationListPage
import com.pelsano.ranyoumotorcycle.contracview.community.IInformationBrandView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class InformationBrandVM : BaseViewModel<IInformationBrandView>() {

    //获取资讯导航列表
    fun getNavigationList(brandName: String) {
        // The TypeToken carries the full List<InformationNavigation> type, which a plain class
        // literal cannot express because generics are erased.
        EasyHttp.get("bbs-center/information/getNewInformationNavigationList")
            .params("brand", brandName)
            .execute<List<InformationNavigation>>(object :
                TypeToken<List<InformationNavigation>>() {}.type)
            .subscribe({
                mView?.getNavigationListSuccess(it)
            })
            { e ->
                mView?.getNavigationListSuccess(ArrayList())
                // On failure the view still receives an empty list, so getNavigationListSuccess is
                // called whichever way the request ends.
                HTTPErrorCode.dealError(e)
            }.let {
                addDisposable(it, "bbs-center/information/getNewInformationNavigationList")
            }
    }

    /**
     * 获取资讯列表
     */
    fun getInformationList(pageNum: Int, brandName: String) {
        // pageNum is sent as text, and informationNavigationId is always "0". The progress dialog
        // opens on subscribe, and doFinally closes it after either success or error.
        EasyHttp.get("bbs-center/information/getInformationList")
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.Dynamic_PageSize)
            .params("brand", brandName)
            .params("informationNavigationId", "0")
            .execute(ResultInformationListPage::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                mView?.finishLoadMore()
                mView?.finishRefresh()
                if (it.informationList != null) {
                    mView?.getInformationListSuccess(it.informationList!!)
                } else {
                    mView?.getInformationListFailure()
                }
            })
            { e ->
                mView?.finishLoadMore()
                mView?.finishRefresh()
                // A null informationList calls getInformationListFailure, but a request error does
                // not; it only ends the loading states.
                HTTPErrorCode.dealError(e)
            }.let {
                addDisposable(it, "bbs-center/information/getInformationList")
            }
    }
}
