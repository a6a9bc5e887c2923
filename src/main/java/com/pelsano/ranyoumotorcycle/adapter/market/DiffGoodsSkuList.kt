/*
 * Tells DiffUtil how to compare cart entries. Identity is the id, and a row counts as changed when
 * its covers, name, number or isChoose() differ.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import androidx.recyclerview.widget.DiffUtil
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCart

class DiffGoodsSkuList: DiffUtil.ItemCallback<GoodsCart>() {
    override fun areItemsTheSame(oldItem: GoodsCart, newItem: GoodsCart): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: GoodsCart, newItem: GoodsCart): Boolean {
        var isSame = true
        if (oldItem.covers != newItem.covers) isSame = false
        if (oldItem.name != newItem.name) isSame = false
        if (oldItem.number != newItem.number) isSame = false
        // Returning early here gives the same result as clearing isSame. Fields other than these
        // four never trigger a rebind.
        if (oldItem.isChoose() != newItem.isChoose()) return false
        return isSame
    }

}
