/*
 * Keeps the images picked for a post plus one trailing placeholder entry (isHoldImg) that shows an
 * add icon. mMaxCount caps the entries, placeholder included. With mMaxCount 4, three images plus
 * the placeholder fill the list. A fourth image replaces the placeholder, and a fifth only shows a
 * toast. getRealData and getFilePath return the list without the placeholder.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.ext.toast
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.ImgSelectBean

class ImgSelectAdapter(private var mMaxCount: Int = 4) :
    BaseQuickAdapter<ImgSelectBean, BaseViewHolder>(R.layout.item_img_select) {
    /**
     * Seeds the list with the entry that the other methods treat as the add placeholder.
     */
    init {
        data.add(ImgSelectBean("", 1))
    }

    override fun convert(holder: BaseViewHolder, item: ImgSelectBean) {
        val close = holder.getView<ImageView>(R.id.item_img_select_close)
        if (item.isHoldImg) {
            close.visibility = View.GONE
            // Clears the listener because views are recycled, so a reused placeholder tile cannot
            // remove an image.
            close.setOnClickListener(null)
            holder.setImageResource(R.id.item_img_select_image, R.drawable.ic_image_add)
        } else {
            close.visibility = View.VISIBLE
            close.setOnClickListener { removeImage(getItemPosition(item)) }
            ImageLoader.load(item.path, holder.getView(R.id.item_img_select_image), context)
        }
    }

    fun removeImage(position: Int) {
        removeAt(position)
        // Re-adds the placeholder when the last entry is an image. For example, removing one of
        // four images leaves three, then the add tile returns.
        if (position < mMaxCount && !getItem(data.size - 1).isHoldImg) {
            addData(ImgSelectBean("", 1))
        }
    }

    fun addImage(path: String) {
        // At capacity the new image can only take the placeholder's slot. Otherwise it is inserted
        // just before the placeholder.
        if (data.size == mMaxCount) {
            if (data[data.size - 1].isHoldImg) {
                removeAt(data.size - 1)
                addData(data.size, ImgSelectBean(path, 0))
            } else {
                "超过最大可选择数量".toast()
            }
        } else {
            if (data.isNullOrEmpty()) {
                addData(0, ImgSelectBean(path, 0))
            } else {
                addData(data.size - 1, ImgSelectBean(path, 0))
            }
        }
    }

    fun getRealData(): List<ImgSelectBean> {
        val list: ArrayList<ImgSelectBean> = arrayListOf()
        data.forEach {
            if (!it.isHoldImg) {
                list.add(it)
            }
        }
        return list
    }

    fun getFilePath(): List<String> {
        val list: ArrayList<String> = arrayListOf()
        data.forEach {
            if (!it.isHoldImg) {
                list.add(it.path)
            }
        }
        return list
    }
}
