/*
 * Binds options of the "my" tab to rows with a title, an icon resource and a tip marker.
 */
package com.pelsano.ranyoumotorcycle.adapter.my

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.user.MyTabOption

class MyTabOptionAdapter : BaseQuickAdapter<MyTabOption, BaseViewHolder>(R.layout.item_my_option) {

    override fun convert(holder: BaseViewHolder, item: MyTabOption) {
        holder.setText(R.id.item_my_option_title, item.title)
        holder.setImageResource(R.id.item_my_option_icon, item.resId)
        // The tip marker is visible only when showTips is true.
        holder.setGone(R.id.item_my_option_tip, !item.showTips)
    }
}
