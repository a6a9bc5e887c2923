/*
 * Backs an image picker grid that is kept ending with a shared placeholder tile while it holds
 * fewer than four images. addData, remove and clearData each restore that layout and then call
 * notifyDataSetChanged. getRealData hands callers a copy without the tile.
 */
package com.pelsano.ranyoumotorcycle.adapter.circle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.CircleImgSelectBean

class CircleImgSelectAdapter : BaseQuickAdapter<CircleImgSelectBean, BaseViewHolder>(R.layout.circle_img_select_item) {

    private val maxInt = 4

    /**
     * Shared placeholder instance; every method finds it with contains or remove.
     */
    private var circleImgSelect: CircleImgSelectBean =
        CircleImgSelectBean("", 1)

    init {
        data.add(circleImgSelect)
    }

    override fun convert(holder: BaseViewHolder, item: CircleImgSelectBean) {
        holder.setVisible(R.id.ivClose, !item.isShowSelectImg())
        if (item.isShowSelectImg()) {
            holder.setImageResource(R.id.ivContent, R.mipmap.icon_postevent_uploadimage)
        } else {
            ImageLoader.load(item.path, holder.getView(R.id.ivContent), context)
        }
    }

    /**
     * Removing from a grid of four images brings the tile back, so four images minus one gives
     * three images plus the tile.
     */
    override fun remove(data: CircleImgSelectBean) {
        this.data.remove(data)
        if (!this.data.contains(circleImgSelect)) {
            this.data.add(circleImgSelect)
        }
        notifyDataSetChanged()
    }


    fun clearData() {
        data.clear()
        data.add(circleImgSelect)
        notifyDataSetChanged()
    }

    /**
     * At four entries with the tile present, the tile is dropped to make room for the fourth
     * image. Four real images means the call is ignored. Otherwise the image goes just before the
     * tile, so [tile] becomes [img, tile].
     */
    override fun addData(data: CircleImgSelectBean) {
        if (this.data.size >= 4 && this.data.contains(circleImgSelect)) {
            this.data.remove(circleImgSelect)
        } else if (this.data.size >= 4) {
            return
        }
        if (!this.data.contains(circleImgSelect)) {
            this.data.add(data)
        } else {
            this.data.add(this.data.size - 1, data)
        }
        notifyDataSetChanged()
    }

    fun getRealData(): MutableList<CircleImgSelectBean> {
        val list: MutableList<CircleImgSelectBean> = ArrayList()
        list.addAll(data)
        list.remove(circleImgSelect)
        return list
    }

}
