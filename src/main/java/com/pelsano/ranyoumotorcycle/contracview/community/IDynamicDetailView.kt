/*
 * Extends IBaseView with callbacks for one dynamic's detail: the DynamicDetail, a two-level
 * comment list, track points, a route book, the like and follow states, share and delete outcomes,
 * and H5 article data.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.DynamicDetail
import com.pelsano.ranyoumotorcycle.beans.community.ResultCommentListBody
import com.pelsano.ranyoumotorcycle.beans.community.RouteBook
import com.pelsano.ranyoumotorcycle.beans.community.SocialComment
import com.pelsano.ranyoumotorcycle.beans.community.TrackGpsPoint
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IDynamicDetailView: IBaseView {

    fun getDynamicSuccess(result: DynamicDetail)
    fun getDynamicFailure()
    fun getCommentListSuccess(result: ResultCommentListBody)
    fun getSecondCommentListSuccess(firstCommentIndex:Int,result:List<SocialComment>)
    fun likeCommentSuccess(likeFirstCommentIndex:Int)
    /**
     * A second-level comment is located by a pair of indices: the index of its first-level parent,
     * then its own index under that parent.
     */
    fun likeSecondCommentSuccess(likeFirstCommentIndex:Int,likeSecondCommentIndex:Int)
    fun commentDynamicSuccess(firstCommentIndex:Int,comment:SocialComment)
    fun commentCommentSuccess(firstCommentIndex: Int,replyComment:SocialComment)
    fun getTrackPointsSuccess(result:List<TrackGpsPoint>)
    /**
     * The Int type is passed along with the RouteBook, and its values are not defined here.
     */
    fun getRouteBookSuccess(result: RouteBook, type: Int)
    fun likeDynamicSuccess(isLike:Boolean)
    fun followSuccess(isFollow:Boolean)
    fun getCommentByIdSuccess(comment:SocialComment)
    fun getShareLinkSuccess()
    fun deleteFirstCommentSuccess(firstCommentIndex:Int)
    fun deleteSecondCommentSuccess(firstCommentIndex:Int,secondCommentIndex:Int)
    fun getArticleH5Result(h5Data:String)
}
