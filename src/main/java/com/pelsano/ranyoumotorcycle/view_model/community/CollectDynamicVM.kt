/*
 * Loads the user's collected dynamics page by page, and can refresh the comment count of a single
 * dynamic in that list. The list request is a POST built with upJson(), and its doFinally closes
 * the progress dialog and both paging indicators regardless of outcome. The count refresh shows no
 * dialog and passes the caller's list index back, so the view can update just that row.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.ResultDynamicListBody
import com.pelsano.ranyoumotorcycle.contracview.community.ICollectDynamicView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

import java.util.ArrayList

class CollectDynamicVM : BaseViewModel<ICollectDynamicView>() {

    fun getDynamicList(pageNum: Int){
        addDisposable(EasyHttp.post("bbs-center/dynamicTrackManage/getDynamicTrackCollectionListV1")
            .params("category", "2")
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.Dynamic_PageSize)
            .upJson()
            .execute(ResultDynamicListBody::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally {
                disMissProgress()
                mView?.finishLoadMore()
                mView?.finishRefresh()
            }.subscribe({
                // A null listPage and a null dynamicList both lead to an empty list, so each
                // successful response hands the view a list.
                if (it.listPage?.dynamicList != null){
                    mView?.getDynamicSuccess(it.listPage!!.dynamicList!!)
                }else{
                    mView?.getDynamicSuccess(ArrayList())
                }
            }, {
                HTTPErrorCode.dealError(it)
            }), "bbs-center/dynamicTrackManage/getDynamicTrackCollectionListV1")
    }

    /**
     *
     * 获取动态评论数
     *
     * @param dynamicIndex  列表中动态下标
     * @param dynamicId     动态id
     */
    fun refreshDynamicCommentCount(dynamicIndex: Int, dynamicId: String){
        addDisposable(EasyHttp.get("bbs-center/dynamicTrackManage/findQuantityById")
            .params("id", dynamicId)
            .execute(DynamicCommentCount::class.java)
            .subscribe({
                mView?.refreshDynamicCommentSuccess(dynamicIndex, it)
            }, {
                // The error is logged before the shared error handling, and the view gets no
                // callback, so the old count stays on screen.
                LogUtils.d(it)
                HTTPErrorCode.dealError(it)
            }), "bbs-center/dynamicTrackManage/findQuantityById")
    }

}
