/*
 * Extends IBaseView with callbacks for a ConcernPerson list and a Recommend list, plus like, reply
 * and comment-count updates that each name one entry by its Int index.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.Recommend
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICommunityConcernView: IBaseView {

    fun getConcernListSuccess(concernList:List<ConcernPerson>)
    fun getDynamicListSuccess(result: List<Recommend>)
    fun likeRecommendSuccess(index:Int,isLike:Boolean)
    fun replyRecommendSuccess(index: Int, newComment: CommentSimple)
    fun refreshRecommendCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount)

}
