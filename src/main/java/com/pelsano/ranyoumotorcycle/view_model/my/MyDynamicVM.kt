/*
 * Fetches one account's dynamics a page at a time and refreshes the comment count of a single
 * dynamic. Results go to mView, and errors are logged and passed to HTTPErrorCode.dealError. Only
 * the list request shows the progress dialog.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.ResultDynamicListBody
import com.pelsano.ranyoumotorcycle.contracview.my.IMyDynamicView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MyDynamicVM : BaseViewModel<IMyDynamicView>() {
    /**
     * 分页获取用户的动态列表
     *
     */
    fun getDynamicList(accountId: String, pageNum: Int) {
        // Sends category "2", the dynamic page size and aid for the account. pageNum is sent as
        // text, for example 3 becomes "3".
        EasyHttp.post("bbs-center/dynamicTrackManage/getDynamicTrackPersonageListV1").apply {
            this.params("category", "2")
            this.params("pageNum", "$pageNum")
            this.params("pageSize", Constants.Dynamic_PageSize)
            this.params("aid", accountId)
        }.upJson()
            .execute(ResultDynamicListBody::class.java)
            .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress();mView?.finishLoadMore() }
            .subscribe({
                // A missing listPage or a null list both end in an empty list, so the view hears
                // back on every success. Only finishLoadMore runs in doFinally; no refresh
                // indicator is closed here.
                if (it.listPage?.dynamicList != null) {
                    it.listPage?.dynamicList?.let { mView?.getDynamicListSuccess(it) }
                } else {
                    mView?.getDynamicListSuccess(arrayListOf())
                }

            }) {
                LogUtils.d(it)
                HTTPErrorCode.dealError(it)
            }.addDisposable("bbs-center/dynamicTrackManage/getDynamicTrackPersonageListV1")

    }

    /**
     * 根据主键获取动态评论数量
     *
     * @param dynamicId 主键
     */
    fun refreshDynamicCommentCount(
        dynamicIndex: Int,
        dynamicId: String
    ) {
        // No progress dialog is shown. dynamicIndex is not sent, only echoed to
        // refreshDynamicCommentSuccess so the view can update that item.
        EasyHttp.get("bbs-center/dynamicTrackManage/findQuantityById")
            .params("id", dynamicId)
            .execute(DynamicCommentCount::class.java)
            .subscribe({
                mView?.refreshDynamicCommentSuccess(dynamicIndex, it)
            }) {
                LogUtils.d(it)
                HTTPErrorCode.dealError(it)
            }.addDisposable("bbs-center/dynamicTrackManage/findQuantityById")

    }

}
