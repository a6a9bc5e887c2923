/*
 * Loads the user's collected information items one page at a time, using Constants.PageSize rather
 * than the topic or dynamic page sizes. The progress dialog and both paging indicators are closed
 * in doFinally whether the request succeeds or fails, and errors go to HTTPErrorCode.dealError.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.ResultInformationListPage
import com.pelsano.ranyoumotorcycle.contracview.community.ICollectInformationView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

import java.util.ArrayList

class CollectInformationVM : BaseViewModel<ICollectInformationView>() {

    fun getInformationList(pageNum: Int){
        addDisposable(EasyHttp.get("bbs-center/information/getCollectList")
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.PageSize)
            .execute(ResultInformationListPage::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally {
                disMissProgress()
                mView?.finishLoadMore()
                mView?.finishRefresh()
            }.subscribe({
                // A null informationList is passed to the view as an empty list, so a response
                // without a list still reaches the view as an empty page.
                if (it.informationList != null){
                    mView?.getInformationListSuccess(it.informationList!!)
                }else{
                    mView?.getInformationListSuccess(ArrayList())
                }
            }, {
                HTTPErrorCode.dealError(it)
            }), "bbs-center/information/getCollectList")
    }

}
