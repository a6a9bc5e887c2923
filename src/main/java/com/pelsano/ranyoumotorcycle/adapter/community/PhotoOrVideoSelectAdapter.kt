/*
 * Backs a picker grid of chosen photos or videos that ends in a placeholder "add" tile marked by
 * isHoldImg. The list starts with only that tile. addPhotoOrVideoSelectList inserts picks before
 * the tile and drops it once the list exceeds MaxCount or holds a video, and removeImage appends
 * it again when space frees up. getRealData and getFilePath strip the tile for callers.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.PhotoOrVideoSelectBean

class PhotoOrVideoSelectAdapter : BaseQuickAdapter<PhotoOrVideoSelectBean, BaseViewHolder>(R.layout.item_img_select) {

    companion object {
        /**
         * Once the list, tile included, exceeds this size, the tile is dropped.
         */
        const val MaxCount = 4
    }

    init {
        data.add(PhotoOrVideoSelectBean("", "", "", 0, 0, 0, true, 0))
    }


    override fun convert(holder: BaseViewHolder, item: PhotoOrVideoSelectBean) {
        val close = holder.getView<ImageView>(R.id.item_img_select_close)
        if (item.isHoldImg) {
            close.visibility = View.GONE
            close.setOnClickListener(null)
            holder.setImageResource(R.id.item_img_select_image, R.drawable.ic_image_add)
        } else {
            close.visibility = View.VISIBLE
            // The position is looked up at click time because earlier removals shift indices.
            close.setOnClickListener {
                removeImage(getItemPosition(item))
            }
            ImageLoader.load(item.path, holder.getView(R.id.item_img_select_image), context)
        }
    }

    fun removeImage(position: Int) {
        removeAt(position)
        // The tile returns if the list is now empty, or if a removal below MaxCount left a real
        // item last. For example, with four photos and no tile, removing index 1 leaves three
        // photos with a real item last, so the tile is appended.
        if (data.isEmpty()
            || (position in 0 until MaxCount && !getItem(data.size - 1).isHoldImg)) {
            addData(PhotoOrVideoSelectBean("", "", "", 0, 0, 0, true, 0))
        }
    }

    fun addPhotoOrVideoSelectList(list: MutableList<PhotoOrVideoSelectBean>) {
        if (list.isNotEmpty()) {
            // Inserts before the last row, which is expected to be the tile.
            addData(data.size - 1, list)
            if (data.size > MaxCount && data[data.size - 1].isHoldImg) {
                removeAt(data.size - 1)
            }
            if (data.isNotEmpty() && isHaveVideo() && data[data.size - 1].isHoldImg) {
                removeAt(data.size - 1)
            }
        }
    }

    fun isHaveVideo(): Boolean {
        data.forEach {
            if (it.isVideo) {
                return true
            }
        }
        return false
    }

    /**
     * True only when every row is the tile, meaning nothing has been picked yet.
     */
    fun isCanChooseVideo(): Boolean {
        data.forEach {
            if (!it.isHoldImg) {
                return false
            }
        }
        return true
    }

    fun getRealData(): MutableList<PhotoOrVideoSelectBean> {
        return mutableListOf<PhotoOrVideoSelectBean>().apply {
            data.forEach {
                if (!it.isHoldImg) {
                    add(it)
                }
            }
        }
    }

    fun getFilePath(): MutableList<String> {
        return mutableListOf<String>().apply {
            data.forEach {
                if (!it.isHoldImg) {
                    add(it.path)
                }
            }
        }
    }

}
