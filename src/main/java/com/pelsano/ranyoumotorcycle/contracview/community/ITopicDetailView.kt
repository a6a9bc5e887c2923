/*
 * Extends IBaseView with callbacks for one Topic, a DynamicSimple list, and like, reply and
 * comment-count updates that each address one list entry by its Int index.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ITopicDetailView: IBaseView {

    fun getTopicSuccess(topic:Topic)
    fun getDynamicListSuccess(result: List<DynamicSimple>)
    fun likeDynamicSuccess(index: Int, isLike: Boolean)
    fun replyDynamicSuccess(index: Int, newComment: CommentSimple)
    fun refreshDynamicCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount)
}
