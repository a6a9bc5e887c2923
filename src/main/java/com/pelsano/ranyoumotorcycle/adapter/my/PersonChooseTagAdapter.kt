/*
 * Shows personal tags as selectable chips and collects the chosen ones. convert colors each chip
 * by its isChoose flag, and getChooseTag reads the same flag back from the adapter's data.
 */
package com.pelsano.ranyoumotorcycle.adapter.my

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.customview.CustomTextView
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.user.PersonalTag

class PersonChooseTagAdapter : BaseQuickAdapter<PersonalTag, BaseViewHolder>(R.layout.item_person_choose_tags) {

    override fun convert(holder: BaseViewHolder, item: PersonalTag) {
        holder.setText(R.id.item_person_choose_tag_text, item.tagStr)
        val textView = holder.getView<CustomTextView>(R.id.item_person_choose_tag_text)
        // Both branches set text color and background, so a recycled chip never keeps the other
        // state's colors.
        if (item.isChoose) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.main_btn_enable))
            textView.setCustomBg(
                ContextCompat.getColor(
                    context,
                    R.color._d7000f
                )
            )
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.font_bold))
            textView.setCustomBg(
                ContextCompat.getColor(
                    context,
                    R.color.weight_bg_gray
                )
            )
        }
    }

    /**
     * Returns a new list holding only the tags whose isChoose is true, in data order. For example,
     * with three tags where only the second is chosen, the result holds just that tag. Empty data
     * gives an empty list.
     */
    fun getChooseTag(): List<PersonalTag> {
        val chooseTags = arrayListOf<PersonalTag>()
        data?.run {
            if (isNotEmpty()) {
                this.forEach {
                    if (it.isChoose) {
                        chooseTags.add(it)
                    }
                }
            }
        }
        return chooseTags
    }

}
