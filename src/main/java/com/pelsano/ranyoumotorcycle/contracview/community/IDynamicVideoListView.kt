/*
 * Extends IBaseView with a callback for a DynamicDetail list, plus like, collect, reply,
 * comment-count and follow updates that each name one item by its index.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicDetail
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IDynamicVideoListView: IBaseView {

    fun getDynamicVideoListResult(result:List<DynamicDetail>)
    fun likeDynamicSuccess(dynamicIndex:Int,like:Boolean)
    /**
     * Unlike the other per-item callbacks, this one also carries the dynamicId.
     */
    fun collectDynamicSuccess(dynamicIndex:Int,dynamicId:String,collect:Boolean)
    fun replyDynamicSuccess(index: Int)
    fun refreshCommentCountSuccess(dynamicIndex: Int, result: DynamicCommentCount)
    fun followSuccess(dynamicIndex:Int,follow:Boolean)
}
