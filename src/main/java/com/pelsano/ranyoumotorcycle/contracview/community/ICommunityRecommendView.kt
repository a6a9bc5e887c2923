/*
 * Extends IBaseView with callbacks for three separate loads (banners, KingKong entries and a
 * Recommend list), plus like, reply and comment-count updates that each address one entry by its
 * Int index.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.CommunityBannerBean
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.KingKong
import com.pelsano.ranyoumotorcycle.beans.community.Recommend
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICommunityRecommendView: IBaseView {

    fun getBannerSuccess(bannerList: List<CommunityBannerBean>)

    fun getKingKongSuccess(kingKongList: List<KingKong>)
    fun getRecommendListSuccess(result: List<Recommend>)
    fun likeRecommendSuccess(index: Int, isLike: Boolean)
    fun replyRecommendSuccess(index: Int, newComment: CommentSimple)
    fun refreshRecommendCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount)

}
