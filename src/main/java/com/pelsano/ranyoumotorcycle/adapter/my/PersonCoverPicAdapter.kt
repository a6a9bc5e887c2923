/*
 * Keeps a cover-image list capped at five items, whose last cell is an add placeholder until the
 * cap is reached. init seeds the placeholder. The add methods insert before it, or swap it out at
 * the cap, and removeImage puts it back. The getters read the real items back, split into local
 * and network paths.
 */
package com.pelsano.ranyoumotorcycle.adapter.my

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.ext.toast
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.ImgSelectBean

/**
 * 个人中心-封面图片列表
 */
class PersonCoverPicAdapter : BaseQuickAdapter<ImgSelectBean, BaseViewHolder>(R.layout.item_person_cover_pic) {
    override fun convert(holder: BaseViewHolder, item: ImgSelectBean) {
        if (item.isHoldImg) {
            // 占位图
            holder.setImageResource(R.id.item_person_cover_pic_image, R.drawable.ic_image_add)
        } else {
            // 图片
            ImageLoader.load(item.path, holder.getView<ImageView>(R.id.item_person_cover_pic_image), context)
        }
    }

    /**
     * 移除指定位置图片对象
     */
    fun removeImage(position: Int) {
        // From [a,b,c,d,e], removing index 2 gives [a,b,d,e], and a placeholder is appended; if
        // the last item is already the placeholder, nothing is added.
        removeAt(position)

        // 不足最大选择数量,在Item最后添加一个占位图
        if (position < MaxCount && !getItem(data.size - 1).isHoldImg) {
            addData(ImgSelectBean("", 1))
        }
    }

    /**
     * 显示新的图片到指定位置
     */
    fun addImage(path: String, isNetPic: Boolean = false) {
        // 最大选择数量占位图已显示
        if (data.size == MaxCount) {
            // 最大选择数量个图片或视频时，最后一个item为占位图时
            if (data[data.size - 1].isHoldImg) {
                // 移除占位图，添加图片对象到最后一个
                removeAt(data.size - 1)
                // With four images plus the placeholder, the placeholder is dropped and the image
                // is appended, leaving five images; any further add only shows the toast.
                addData(data.size, ImgSelectBean(path, 0, isNetPic))
            } else { // 最大选择数量个图片或视频时，最后一个item为选择图片时
                "超过最大可选择数量".toast()
            }
            return
        }

        // 数据为空时，直接添加
        if (data.isEmpty()) {
            // An empty list has no placeholder to insert before, so the image goes to index 0 on
            // its own.
            addData(0, ImgSelectBean(path, 0))
            // Below the cap, the item is inserted at size - 1, ahead of the trailing placeholder:
            // [a,placeholder] becomes [a,new,placeholder].
            return
        }

        // 数据均未到达最大选择数量时
        addData(data.size - 1, ImgSelectBean(path, 0, isNetPic))
    }

    /**
     * 显示新的图片到指定位置
     */
    fun addImgSelectBean(bean: ImgSelectBean) {
        // 最大选择数量占位图已显示
        if (data.size == MaxCount) {
            // 最大选择数量个图片或视频时，最后一个item为占位图时
            if (data[data.size - 1].isHoldImg) {
                // 移除占位图，添加图片对象到最后一个
                removeAt(data.size - 1)
                // Follows the same rules as addImage, but the caller's bean is inserted as given.
                addData(data.size, bean)
            } else { // 最大选择数量个图片或视频时，最后一个item为选择图片时
                "超过最大可选择数量".toast()
            }
            return
        }

        // 数据为空时，直接添加
        if (data.isEmpty()) {
            addData(0, bean)
            return
        }

        // 数据均未到达最大选择数量时
        addData(data.size - 1, bean)
    }

    /**
     * 获取所有图片或视频对象(过滤掉占位图)
     */
    fun getRealData(): MutableList<ImgSelectBean> {
        val mutableList = mutableListOf<ImgSelectBean>()
        // map is used only as a loop; the result is a new list in display order.
        data.map {
            if (!it.isHoldImg) mutableList.add(it)
        }
        return mutableList
    }

    /**
     * 获取所有本地文件的图片或视频路径(过滤掉占位图)
     */
    fun getFilePath(): MutableList<String> {
        val mutableList = mutableListOf<String>()
        data.map {
            if (!it.isHoldImg && !it.isNetPic) mutableList.add(it.path)
        }
        return mutableList
    }

    /**
     * 获取所有网络的图片或视频路径(过滤掉占位图)
     */
    fun getNetPicPath(): MutableList<String> {
        val mutableList = mutableListOf<String>()
        // Together with getFilePath, this covers every non-placeholder path.
        data.map {
            if (!it.isHoldImg && it.isNetPic) mutableList.add(it.path)
        }
        return mutableList
    }

    /**
     * The cap counts the placeholder too.
     */
    companion object {
        // 最大选择数量
        const val MaxCount = 5
    }

    init {
        // 初始化默认添加占位图
        data.add(ImgSelectBean("", 1))
    }

}
