/*
 * Callbacks for the shopping cart that report list loading, deletes, selection and quantity
 * changes, and the effectiveness check.
 */
package com.pelsano.ranyoumotorcycle.contracview.market

import com.pelsano.ranyoumotorcycle.beans.market.GoodsCart
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IShoppingCartView : IBaseView {
    /**
     * Both lists are nullable, so either group of cart entries may be absent.
     */
    fun getGoodsCartList(mallList: List<GoodsCart>?, accessoryList: List<GoodsCart>?)
    fun deleteGoodsResult(isSuccess: Boolean, deleteGoods: List<GoodsCart>)
    /**
     * goodsType and position identify which entry changed, and isChoose carries its new selection
     * state.
     */
    fun changeGoodsResult(isSuccess: Boolean, goodsType: Int, position: Int, isChoose: Boolean)
    fun changeGoodsNumberResult(isSuccess: Boolean, goodsType: Int, position: Int, number: Int)
    fun changeGoodsListResult(isSuccess: Boolean, changeGoodsType: Int, changeIds: List<String>, isChoose: Boolean)
    fun checkGoodsEffectiveSuccess()
}
