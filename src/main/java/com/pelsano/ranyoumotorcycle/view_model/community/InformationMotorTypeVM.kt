/*
 * Loads three things for the IInformationMotorTypeView: the details of one navigation entry, the
 * channels under that entry, and a paged information list for a single channel. The three methods
 * are independent EasyHttp Rx requests. The navigation id is sent as "id" for the details and as
 * "navigationId" for the channels, while getInformationList takes a channel id. Every subscription
 * is registered with addDisposable under its endpoint path.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.InformationChannel
import com.pelsano.ranyoumotorcycle.beans.community.InformationNavigation
import com.pelsano.ranyoumotorcycle.beans.community.ResultInformationListPage
import com.pelsano.ranyoumotorcycle.contracview.community.IInformationMotorTypeView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class InformationMotorTypeVM : BaseViewModel<IInformationMotorTypeView>() {

    //获取车型资讯详情
    fun getNavigationDetail(navigationId: String) {
        // Errors here go only to HTTPErrorCode.dealError, so the view gets no callback when
        // loading the details fails.
        EasyHttp.get("bbs-center/information/getInformationNavigationById")
            .params("id", navigationId)
            .execute<InformationNavigation>(object :
                TypeToken<InformationNavigation>() {}.type)
            .subscribe({
                mView?.getNavigationDetailSuccess(it)
            })
            { e ->
                HTTPErrorCode.dealError(e)
            }.let {
                addDisposable(it, "bbs-center/information/getInformationNavigationById")
            }
    }
    //获取该车型下的资讯频道列表
    fun getChannelList(navigationId: String) {
        // The TypeToken keeps the List<InformationChannel> element type for deserialisation. As
        // with the details request, a failure produces no view callback.
        EasyHttp.get("bbs-center/information/getChannelList")
            .params("navigationId", navigationId)
            .execute<List<InformationChannel>>(object :
                TypeToken<List<InformationChannel>>() {}.type)
            .subscribe({
                mView?.getChannelListSuccess(it)
            })
            { e ->
                HTTPErrorCode.dealError(e)
            }.let {
                addDisposable(it, "bbs-center/information/getChannelList")
            }
    }

    /**
     * 获取快讯列表
     */
    fun getInformationList(pageNum: Int, channelId: String) {
        // The progress dialog is shown on subscribe and closed by doFinally on both success and
        // error.
        EasyHttp.get("bbs-center/information/getNewInformationList")
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.Dynamic_PageSize)
            .params("informationChannelId", channelId)
            .execute(ResultInformationListPage::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // Only load-more is finished here, not refresh. A null informationList is reported
                // to the view as a failure.
                mView?.finishLoadMore()
                if (it.informationList != null) {
                    mView?.getInformationListSuccess(it.informationList!!)
                } else {
                    mView?.getInformationListFailure()
                }
            })
            { e ->
                mView?.finishLoadMore()
                HTTPErrorCode.dealError(e)
                // getInformationListFailure is also called after dealError, so the view sees the
                // same failure callback for a request error as for a null list.
                mView?.getInformationListFailure()
            }.let {
                addDisposable(it, "bbs-center/information/getNewInformationList")
            }
    }

}
