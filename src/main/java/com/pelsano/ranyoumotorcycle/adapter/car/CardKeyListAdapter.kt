package com.pelsano.ranyoumotorcycle.adapter.car

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.CardKey

/**
 * NFC card keys of a vehicle: each row shows the card's name, or its number when it has no name.
 */
class CardKeyListAdapter : BaseQuickAdapter<CardKey, BaseViewHolder>(R.layout.item_card_key_list) {

    override fun convert(holder: BaseViewHolder, item: CardKey) {
        // A null or empty name shows "卡号：" and the number, or "--" when the number is missing too.
        val name = if (item.name.isNullOrEmpty()) "卡号：${item.cardNum ?: "--"}" else item.name
        holder.setText(R.id.item_card_key_list_name, name)
    }
}
