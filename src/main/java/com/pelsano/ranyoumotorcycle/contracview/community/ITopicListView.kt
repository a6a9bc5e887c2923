/*
 * Callbacks for a list of dynamic posts, delivering the loaded list and the per-item outcomes of
 * like, reply and comment-count refresh.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ITopicListView : IBaseView {
    fun getDynamicListSuccess(result: List<DynamicSimple>)
    /**
     * index is the affected item's position in the list, and isLike gives its new like state.
     */
    fun likeDynamicSuccess(index: Int, isLike: Boolean)
    fun replyDynamicSuccess(index: Int, newComment: CommentSimple)
    fun refreshDynamicCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount)
}
