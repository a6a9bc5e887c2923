/*
 * Binds post details to video views in a list and manages image preloads for them. convert stores
 * each item's requestMills on its holder and queues a preload for category 1 items that have
 * media. On detach, that stored value looks the item up again so the same preload is cancelled.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.DynamicDetail
import com.pelsano.ranyoumotorcycle.utils.videoCache.PreloadManager
import com.pelsano.ranyoumotorcycle.widget.DynamicVideoView

class DynamicVideoListAdapter: BaseQuickAdapter<DynamicDetail, DynamicVideoListAdapter.DynamicVideoListHolder>(
    R.layout.item_dynamic_video_list){

    /**
     * Read at each bind, so a change reaches only the views bound after it.
     */
    var mDynamicVideoClickListener: DynamicVideoView.DynamicVideoClickListener? = null

    override fun convert(holder: DynamicVideoListHolder, item: DynamicDetail) {
        val index = getItemPosition(item)
        holder.mDynamicRequestMills = item.requestMills!!
        holder.getView<DynamicVideoView>(R.id.item_dynamic_video_list_video).run {
            initFullScreen()
            setDynamic(index,item)
            setDynamicVideoClickListener(mDynamicVideoClickListener)
        }
        if (item.category == 1 && !item.mediaList.isNullOrEmpty()){
            // The last media entry's imgUrl is the one preloaded, keyed by the item's position in
            // the data.
            val imgUrl = item.mediaList!![item.mediaList!!.size - 1 ].imgUrl
            PreloadManager.getInstance(context).addPreloadTask(imgUrl,index)
        }

    }

    override fun onViewDetachedFromWindow(holder: DynamicVideoListHolder) {
        super.onViewDetachedFromWindow(holder)
        val dynamic = getDynamicByMills(holder.mDynamicRequestMills)
        if (dynamic != null && dynamic.category == 1 && !dynamic.mediaList.isNullOrEmpty()){
            // Mirrors convert: only category 1 items with media have a queued preload.
            val imgUrl = dynamic.mediaList!![dynamic.mediaList!!.size - 1 ].imgUrl
            PreloadManager.getInstance(context).removePreloadTask(imgUrl)
        }
    }

    /**
     * Returns the first item whose requestMills equals the given value, or null when none matches,
     * for example after the item has left the data.
     */
    fun getDynamicByMills(requestMills: Long):DynamicDetail?{
        for (t in data){
            if (t.requestMills!= null && t.requestMills == requestMills){
                return t
            }
        }
        return null
    }

    class DynamicVideoListHolder(view: View): BaseViewHolder(view){
        var mDynamicRequestMills:Long = 0L

        init {
            // Stores the holder as the view's tag, so code that holds only the view can reach the
            // holder.
            view.tag = this
        }
    }
}
