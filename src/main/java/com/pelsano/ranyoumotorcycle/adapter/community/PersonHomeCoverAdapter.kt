/*
 * Shows selectable cover images in a grid where an optional placeholder item at index 0 acts as
 * the add button. addImage inserts new paths just behind that placeholder, so the newest image
 * comes first. When the list reaches MaxCount, the placeholder gives up its slot to the image.
 * chooseImage marks a single selected image, and getRealDataSize counts images without the
 * placeholder.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.pelsano.baselib.ext.toast
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.ImgSelectBean

class PersonHomeCoverAdapter :
    BaseQuickAdapter<ImgSelectBean, BaseViewHolder>(R.layout.item_person_home_cover) {
    override fun convert(holder: BaseViewHolder, item: ImgSelectBean) {
        val imgView = holder.getView<RoundedImageView>(R.id.item_person_home_cover_image)
        if (item.isHoldImg) {
            holder.setImageResource(R.id.item_person_home_cover_image, R.drawable.ic_image_add)
        } else {
            ImageLoader.load(item.path, imgView, context)
        }
    }

    // 添加图片，是否是网络url
    fun addImage(pathList: List<String>, isNetPic: Boolean = false) {
        pathList.forEach { path ->
            if (data.size == MaxCount) {
                if (data[0].isHoldImg) { // 如果有占位符，删除第一条，即添加按钮
                    removeAt(0)
                    addData(0, ImgSelectBean(path, 0, isNetPic))
                } else {
                    toast("超过最大可选择数量")
                }
            } else {
                // Checks the first item, if any; with the add button the list
                // always has at least one item.
                if (data.firstOrNull()?.isHoldImg == true) {
                    // Example: [add, a] plus paths b, c becomes [add, b, a], then [add, c, b, a].
                    addData(1, ImgSelectBean(path, 0, isNetPic))
                } else {
                    addData(0, ImgSelectBean(path, 0, isNetPic))
                }
            }
        }
    }

    fun cleanImage() {
        // Clears everything, including the placeholder.
        setNewInstance(ArrayList())
    }

    // 选中图片
    fun chooseImage(position: Int) {
        // Exactly the item at position becomes chosen; an out-of-range position leaves none
        // chosen.
        data.forEachIndexed { index, it ->
            it.isChoose = index == position
        }
        notifyDataSetChanged()
    }

    fun getRealDataSize(): Int {
        // Subtracts one only when the first item is the placeholder.
        if (data.size > 0 && data[0].isHoldImg) {
            return data.size - 1
        }
        return data.size
    }

    companion object {
        const val MaxCount = 100
    }
}
