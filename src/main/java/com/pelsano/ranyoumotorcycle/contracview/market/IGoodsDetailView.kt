/*
 * Callbacks for a goods detail page: the goods or a failure, the add-to-cart outcome, the comment
 * count and list, and the goods description as an H5 string.
 */
package com.pelsano.ranyoumotorcycle.contracview.market

import com.pelsano.ranyoumotorcycle.beans.market.Goods
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCommentBean
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCommentCount
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IGoodsDetailView : IBaseView {
    fun getGoodsDetailSuccess(goods: Goods)
    fun getGoodsDetailFailure()
    fun addShoppingCartResult(isSuccess: Boolean)
    fun getCommentCount(commentCount: GoodsCommentCount)
    fun getCommentList(commentList: List<GoodsCommentBean>)
    fun getGoodsDescriptionH5Result(h5Data : String)
}
