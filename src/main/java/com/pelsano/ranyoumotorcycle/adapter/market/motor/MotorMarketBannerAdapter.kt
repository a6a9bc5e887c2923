/*
 * Feeds a banner list in which each MotorSimple shows either a video area or a cover image.
 * addData replaces the whole list and redraws it, and getData and getDataCount let callers reach
 * items by position. Each bind stores the video URL and position on the ViewHolder. The holder is
 * set as its item view's tag, so code holding only the view can read them. When a row with a video
 * URL leaves the window, that URL's preload task is removed from PreloadManager.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.market.MotorSimple
import com.pelsano.ranyoumotorcycle.utils.videoCache.PreloadManager
import com.qjmotor.videoControlUI.component.SilentView

open class MotorMarketBannerAdapter(var context: Context) : RecyclerView.Adapter<MotorMarketBannerAdapter.ViewHolder>() {

    private val mList = mutableListOf<MotorSimple>()

    /**
     * The list is cleared before adding, so each call replaces the list rather than appending to
     * it.
     */
    fun addData(data: List<MotorSimple>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }

    fun getData(position: Int): MotorSimple{
        return mList[position]
    }

    fun getDataCount(): Int{
        return mList.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_motor_market_banner, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mList[position].isVideoDesc()){
            holder.mPlayerContainer.visibility = View.VISIBLE
            holder.mCoverImageView.visibility = View.GONE

            // The !! throws if video is null on a row where isVideoDesc() is true.
            holder.mVideoUrl = mList[position].video!!.videoUrl

            ImageLoader.loadWithBeforePlaceholder(context, HttpConstance.getImgUrl(mList[position].video!!.videoCover),
                holder.mSilentView.getThumb())
        } else {
            // The URL is cleared so that onViewDetachedFromWindow skips image rows. Otherwise a
            // reused holder would remove the preload task of a video it showed earlier.
            holder.mVideoUrl = ""
            holder.mPlayerContainer.visibility = View.GONE
            holder.mCoverImageView.visibility = View.VISIBLE
            val simple = mList[position]
            // goodsImage is used when it is non-empty. Otherwise coverPicture is loaded.
            val imgUrl = if (simple.goodsImage.isNullOrEmpty()) simple.coverPicture else simple.goodsImage!!
            ImageLoader.load(HttpConstance.getImgUrl(imgUrl), holder.mCoverImageView, context)
        }
        holder.mPosition = position
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.mVideoUrl.isNotEmpty()){
            PreloadManager.getInstance(holder.itemView.context).removePreloadTask(holder.mVideoUrl)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mSilentView: SilentView = itemView.findViewById(R.id.item_video_prepare)
        var mPlayerContainer: FrameLayout = itemView.findViewById(R.id.item_video_container)
        var mCoverImageView: ImageView = itemView.findViewById(R.id.item_image)
        /**
         * Written on every bind and stays 0 until the first one.
         */
        var mPosition: Int = 0
        var mVideoUrl : String ="" //视频地址

        init {
            itemView.tag = this
        }
    }
}
