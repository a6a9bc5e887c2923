/*
 * Shows cover photos and, in edit mode, a choose mark on each photo that the user toggles before
 * deleting the chosen ones. setEditMode clears earlier choices on entry and rebinds every row.
 * chooseImage flips one item, and chooseIds and removeChoosePhoto read or drop the chosen items.
 */
package com.pelsano.ranyoumotorcycle.adapter.my

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.user.BackgroundBean

/**
 * 个人中心-封面
 */
class PersonPhotoCoverAdapter : BaseQuickAdapter<BackgroundBean, BaseViewHolder>(R.layout.item_person_photo_cover) {

    /**
     * 编辑模式下，此参数用于标识图片选择框是否显示出来
     */
    private var isEditMode = false

    /**
     * The mark is shown only in edit mode: a check drawable when chosen, a circle shape otherwise.
     */
    override fun convert(holder: BaseViewHolder, item: BackgroundBean) {
        ImageLoader.load(item.url, holder.getView<ImageView>(R.id.item_person_photo_cover_image), context)
        // 是否处于编辑模式
        if (isEditMode) {
            holder.setGone(R.id.item_person_photo_cover_choose, false)
            if (item.isChoose) {
                holder.setImageResource(R.id.item_person_photo_cover_choose, R.drawable.ic_choose_black)
            } else {
                holder.setImageResource(R.id.item_person_photo_cover_choose, R.drawable.shape_circle_73000000)
            }
        } else {
            holder.setGone(R.id.item_person_photo_cover_choose, true)
        }
    }

    /**
     * 选择图片
     */
    fun chooseImage(position: Int) {
        data[position].isChoose = !data[position].isChoose

        // Only this row is rebound, so the other marks stay as they are.
        notifyItemChanged(position)
    }

    /**
     * 设置是否为编辑模式
     */
    fun setEditMode(isEdit: Boolean) {
        this.isEditMode = isEdit

        // 每次进入编辑模式时，把每个选中移除掉
        if (isEdit) {
            data.map {
                it.isChoose = false
            }
        }

        // A full refresh is needed because every row must show or hide its mark.
        notifyDataSetChanged()
    }

    /**
     * 获取所有已选item的id
     */
    val chooseIds: MutableList<String> get() {
        // Ids come out in list order; the list is empty when nothing is chosen.
        return data.filter { it.isChoose }.map { it.id }.toMutableList()
    }

    /**
     * 移除已选择图片
     */
    fun removeChoosePhoto() {
        // The iterator's remove drops items while looping, which avoids a
        // ConcurrentModificationException from removing through the list itself.
        val iterator = data.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.isChoose) {
                iterator.remove()
            }
        }
        notifyDataSetChanged()
    }

    companion object {
        const val MaxCount = 100
    }
}
