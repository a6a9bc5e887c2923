/*
 * Single callback that delivers a list of goods comments to the comment list screen.
 */
package com.pelsano.ranyoumotorcycle.contracview.market

import com.pelsano.ranyoumotorcycle.beans.market.GoodsCommentBean
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IGoodsCommentListView : IBaseView {
    fun getCommentList(commentList: List<GoodsCommentBean>)
}
