package com.pelsano.ranyoumotorcycle.adapter.community

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.user.PersonalTag

/**
 * 个人主页的标签（横向列表）；每项的根布局就是显示标签名的文字
 */
class PersonHomeTagAdapter : BaseQuickAdapter<PersonalTag, BaseViewHolder>(R.layout.item_person_home_tag) {

    /**
     * The cast needs the root of item_person_home_tag to be a TextView. Otherwise it throws
     * ClassCastException.
     */
    override fun convert(holder: BaseViewHolder, item: PersonalTag) {
        (holder.itemView as TextView).text = item.tagStr
    }
}
