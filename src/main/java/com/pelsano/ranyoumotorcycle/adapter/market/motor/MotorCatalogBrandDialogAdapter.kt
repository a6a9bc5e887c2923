/*
 * Binds each brand in the brand-choosing dialog as a row. The row's background follows its
 * isChoose flag, and its corner type depends on where it sits in the list.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.customview.CustomLinearLayout
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.market.MotorBrand

class MotorCatalogBrandDialogAdapter :
    BaseQuickAdapter<MotorBrand, BaseViewHolder>(R.layout.item_dialog_motor_catalog_brand) {
    override fun convert(holder: BaseViewHolder, item: MotorBrand) {
        val mContainer = holder.getView<CustomLinearLayout>(R.id.item_dialog_catalog_brand_ll)
        // Both branches set the background so a recycled row never keeps the other state's colour.
        if (item.isChoose) {
            mContainer.setCustomColorBg(R.color._f5f5f7)
        } else {
            mContainer.setCustomColorBg(R.color.weight_bg_white)
        }
        // getItemPosition looks the item up in data. With a single brand, position 0 matches
        // first, so it gets type 6 and never type 7.
        val position = getItemPosition(item)
        // first and last items get their own corner types
        if (position == 0) {
            mContainer.setCusCornerType(6)
        } else if (position == data.size - 1) {
            mContainer.setCusCornerType(7)
        } else {
            mContainer.setCusCornerType(0)
        }
        holder.setText(R.id.item_dialog_catalog_brand_text, item.name)
    }
}
