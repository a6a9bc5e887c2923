/*
 * Loads one page of information items for a given account and passes the list to the view,
 * reporting a null list as empty. The load-more state is ended on both success and failure, and
 * failures are logged before going to the shared error handler.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.ResultInformationListPage
import com.pelsano.ranyoumotorcycle.contracview.my.IUserInformationView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class UserInformationVM: BaseViewModel<IUserInformationView>() {

    fun getInformationList(accountId: String,pageNum:Int){
        val observable = EasyHttp.get("bbs-center/information/getInformationListByAid")
                .params("pageNum",pageNum.toString())
                .params("pageSize",Constants.Dynamic_PageSize)
                .params("aid", accountId)
                .execute(ResultInformationListPage::class.java)

        val disposable = observable.subscribe({
            mView?.finishLoadMore()
            val informationList = it.informationList
            if(informationList!=null){
                mView?.getInformationListSuccess(informationList)
            }else{
                mView?.getInformationListSuccess(arrayListOf())
            }
        },{
            mView?.finishLoadMore()
            LogUtils.d(it)
            HTTPErrorCode.dealError(it)
        })
        // The subscription is keyed by the request path.
        addDisposable(disposable, "bbs-center/information/getInformationListByAid")
    }
}
