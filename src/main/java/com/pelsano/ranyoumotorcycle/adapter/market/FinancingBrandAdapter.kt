/*
 * Binds FinanceMotorBrand rows. Each row shows the brand name and, in brackets, how many entries
 * its list holds: a list of 3 gives "(3)". The choose flag switches both text colours and the
 * colour resource passed to CustomLinearLayout's setCustomColorBg.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.customview.CustomLinearLayout
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.FinanceMotorBrand

class FinancingBrandAdapter: BaseQuickAdapter<FinanceMotorBrand, BaseViewHolder>(R.layout.item_finance_brand){
    override fun convert(helper: BaseViewHolder, item: FinanceMotorBrand) {
        val brandName = helper.getView<TextView>(R.id.item_financing_brand_text)
        val brandNum = helper.getView<TextView>(R.id.item_financing_brand_num)
        val ll = helper.getView<CustomLinearLayout>(R.id.item_financing_brand_ll)
        brandName.text = item.name
        brandNum.text = "(${item.list.size})"
        // Both branches set all three views, so a recycled holder never keeps the previous brand's
        // chosen colours or background.
        if (item.choose){
            brandName.setTextColor(ContextCompat.getColor(context,R.color.com_white))
            brandNum.setTextColor(ContextCompat.getColor(context,R.color._73ffffff))
            ll.setCustomColorBg(R.color.financing_brand_bg)

        }else{
            brandName.setTextColor(ContextCompat.getColor(context,R.color.font_bold))
            brandNum.setTextColor(ContextCompat.getColor(context,R.color._73000000))
            ll.setCustomColorBg(R.color.transparent_moto)
        }
    }
}
