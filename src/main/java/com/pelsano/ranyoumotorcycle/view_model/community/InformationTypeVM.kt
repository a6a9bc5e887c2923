/*
 * Requests one page of a channel's information list and reports it to IInformationTypeView. A
 * progress dialog is shown from subscription until the stream ends either way, and the
 * subscription is registered with addDisposable under the endpoint path.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.ResultInformationListPage
import com.pelsano.ranyoumotorcycle.contracview.community.IInformationTypeView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class InformationTypeVM : BaseViewModel<IInformationTypeView>() {

    /**
     * 获取快讯列表
     */
    fun getInformationList(pageNum: Int, brandName: String, channelId: String) {
        // Only pageNum, the shared page size and the channel id go into the query.
        EasyHttp.get("bbs-center/information/getNewInformationList")
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.Dynamic_PageSize)
            .params("informationChannelId", channelId)
            .execute(ResultInformationListPage::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                mView?.finishLoadMore()
                mView?.finishRefresh()
                // A response whose informationList is null counts as a failure. A request error
                // instead just ends load-more and refresh and goes to dealError, with no failure
                // callback.
                if (it.informationList != null) {
                    mView?.getInformationListSuccess(it.informationList!!)
                } else {
                    mView?.getInformationListFailure()
                }
            })
            { e ->
                mView?.finishLoadMore()
                mView?.finishRefresh()
                HTTPErrorCode.dealError(e)
            }.let {
                addDisposable(it, "bbs-center/information/getNewInformationList")
            }
    }

}
