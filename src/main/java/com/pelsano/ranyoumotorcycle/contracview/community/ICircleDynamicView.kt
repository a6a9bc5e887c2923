/*
 * Extends IBaseView with a callback for a DynamicSimple list, plus like, reply and comment-count
 * updates that each address one item by its Int index.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICircleDynamicView: IBaseView {
    fun getCircleDynamicSuccess(result:List<DynamicSimple>)
    fun likeDynamicSuccess(index: Int, isLike: Boolean)
    fun replyDynamicSuccess(index: Int, newComment: CommentSimple)
    fun refreshDynamicCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount)

}
