/*
 * Extends IBaseView with a callback that receives a whole ResultDynamicListBody rather than a
 * plain list, plus like, reply and comment-count updates addressed by index.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.ResultDynamicListBody
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICommunityNewView: IBaseView {
    fun getDynamicListSuccess(result: ResultDynamicListBody)
    fun likeDynamicSuccess(index: Int, isLike: Boolean)
    fun replyDynamicSuccess(index: Int, newComment: CommentSimple)
    fun refreshDynamicCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount)
}
