/*
 * Declares callbacks for a dynamic list and a refreshed comment count. The count arrives with a
 * dynamicIndex position rather than an id.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMyDynamicView: IBaseView {

    fun getDynamicListSuccess(result: List<DynamicSimple>)

    fun refreshDynamicCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount)
}
