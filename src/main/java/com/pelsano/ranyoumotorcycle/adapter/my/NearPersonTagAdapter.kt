package com.pelsano.ranyoumotorcycle.adapter.my

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.user.PersonalTag

/**
 * 附近的人列表里每个人的标签（横向列表），每项显示标签名
 */
class NearPersonTagAdapter : BaseQuickAdapter<PersonalTag, BaseViewHolder>(R.layout.item_near_person_cover_tag) {

    /**
     * The tag name is shown as given.
     */
    override fun convert(holder: BaseViewHolder, item: PersonalTag) {
        holder.setText(R.id.item_near_person_cover_tag_text, item.tagStr)
    }
}
