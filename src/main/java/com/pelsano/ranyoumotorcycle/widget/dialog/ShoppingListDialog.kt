/*
 * A bottom popup that lists the cart goods it is given with GoodsInventoryAdapter and shows their
 * total quantity. The list is bound once in onCreate, and the close icon dismisses the popup.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.GoodsInventoryAdapter
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCart
import com.pelsano.ranyoumotorcycle.databinding.DialogShoppingListBinding

class ShoppingListDialog(
    context: Context,
    private val goodsList : List<GoodsCart>
) : BottomPopupView(context) {

    private lateinit var mViewBinding: DialogShoppingListBinding
    private lateinit var mAdapter: GoodsInventoryAdapter


    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogShoppingListBinding.bind(popupImplView)
        mViewBinding.run {
            icClose.clickWithTrigger {
                dismiss()
            }
        }
        mAdapter = GoodsInventoryAdapter()
        mViewBinding.dialogShoppingListRecycler.run {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
        }
        mAdapter.setList(goodsList)
        // The total counts units, not entries. Entries with number 2 and 3 show "共5件", and an
        // empty list shows "共0件".
        mViewBinding.dialogShoppingListCount.text = "共" + goodsList.sumOf {
            it.number
        } + "件"

    }

    override fun getImplLayoutId() = R.layout.dialog_shopping_list
}
