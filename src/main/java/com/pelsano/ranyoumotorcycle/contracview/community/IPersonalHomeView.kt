/*
 * Extends IBaseView with callbacks for account info, a DynamicSimple list, per-item like and
 * comment-count updates by index, and the photo update and follow outcomes.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IPersonalHomeView: IBaseView {
    fun getAccountSuccess(account:DynamicAccountInfo)
    fun refreshAccountSuccess(account:DynamicAccountInfo)
    fun getDynamicListSuccess(result: List<DynamicSimple>)
    fun likeDynamicSuccess(index: Int, isLike: Boolean)
    fun refreshDynamicCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount)
    /**
     * isSuccess reports both outcomes, so there is no separate failure callback for photos.
     */
    fun updatePhotosResult(isSuccess:Boolean)
    fun followSuccess(isFollow:Boolean)
}
