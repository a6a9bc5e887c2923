/*
 * Extends IBaseView with a DynamicSimple list callback and a callback that pairs a
 * DynamicCommentCount with the Int index of one item.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICollectDynamicView: IBaseView {

    fun getDynamicSuccess(result:List<DynamicSimple>)
    fun refreshDynamicCommentSuccess(dynamicIndex:Int,result:DynamicCommentCount)

}
