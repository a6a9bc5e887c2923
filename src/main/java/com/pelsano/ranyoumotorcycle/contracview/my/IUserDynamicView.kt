/*
 * Declares callbacks for a user's dynamic list, a like toggled at a list index, and a refreshed
 * comment count; the last matches IMyDynamicView's signature.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IUserDynamicView: IBaseView {

    fun getDynamicListSuccess(result: MutableList<DynamicSimple>)

    fun likeDynamicSuccess(index: Int, isLike: Boolean)

    fun refreshDynamicCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount)
}
