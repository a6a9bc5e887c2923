/*
 * Shows a pageable list of images, each in a zoomable SubsamplingScaleImageView, and forwards taps
 * on an image to a listener. On bind, any query string is cut from the entry. Entries starting
 * with "http" are passed through HttpConstance.getImgUrl, downloaded to a file by Glide on an IO
 * thread, and applied on the main thread. Any other entry is handed to the view directly as a URI.
 * The view's tag under item_big_image_page_photo records which download the view is still waiting
 * for, so a result arriving after the holder was rebound is dropped.
 */
package com.pelsano.ranyoumotorcycle.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ScreenUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class BigImageAdapter(
    private val mContext: Context,
    private val mList: MutableList<String>,
    private val mListener: OnBigImageAdapterListener,
    private val mImageType: Int = Intent
) : RecyclerView.Adapter<BigImageAdapter.BigImageViewHolder>() {

    companion object {
        const val Intent = 0x00000000     //图片显示类型-从网络链接读取
        const val LocalPath = 0x00000001   //图片显示类型-从本地读取
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BigImageViewHolder {
        val itemView =
            LayoutInflater.from(mContext).inflate(R.layout.item_big_image_page, parent, false)
        return BigImageViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BigImageViewHolder, position: Int) {
        // Keeps only the part before the first '?', e.g. "a/b.jpg?w=100" becomes "a/b.jpg"; split
        // always yields at least one element, so index 0 exists.
        var imgUrl = mList[position]
        if (imgUrl.contains("?")) {
            if (imgUrl.split("?").isNotEmpty()) {
                imgUrl = imgUrl.split("?")[0]
            }
        }
        // Plain prefix test, so "https" links take this branch as well.
        if(imgUrl.startsWith("http")) {
            loadImage(HttpConstance.getImgUrl(imgUrl), holder.mPhotoView)
        }else{
            // Clears the tag so that a download started for this recycled holder's previous item
            // fails the tag check in loadImage and cannot replace the local image.
            holder.mPhotoView.setTag(R.id.item_big_image_page_photo, null)
            holder.mPhotoView.setImage(ImageSource.uri(imgUrl))
        }
        // Set again on every bind; tapping anywhere on the page calls onPhotoTapListener.
        holder.mPhotoView.setOnClickListener {
            mListener.onPhotoTapListener()

        }
    }

    private fun loadImage(imagePath: String, photoView: SubsamplingScaleImageView?) {
        try {
            // Recorded before the download starts; the subscriber compares it against imagePath to
            // tell whether the view still wants this result.
            photoView?.setTag(R.id.item_big_image_page_photo, imagePath)
            Observable.create<File> {
                // submit().get() blocks until Glide has the file, which is why the work is placed
                // on Schedulers.io() rather than the main thread.
                it.onNext(Glide.with(mContext).asFile().load(imagePath).submit().get())
                it.onComplete()
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError {
                LogUtils.d("图片加载错误：${it.message}")
            }.subscribe({
                photoView ?: return@subscribe
                // If the holder was rebound to another URL, or to a local image that cleared the
                // tag, this result is discarded.
                if (photoView.getTag(R.id.item_big_image_page_photo) != imagePath) return@subscribe
                // Long images use a CENTER_CROP minimum scale and open at scale getScaleValue,
                // centred on source point (0,0); other images use a custom minimum scale and zoom
                // straight to the centre on double tap.
                if (isHeightPhoto(it)) {//长图
                    photoView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                    photoView.setImage(
                        ImageSource.uri(it.absolutePath),
                        ImageViewState(getScaleValue(it), PointF(0F, 0F), 0)
                    )
                } else {
                    photoView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
                    photoView.setImage(ImageSource.uri(it.absolutePath))
                    photoView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER_IMMEDIATE)
                }
            }, {
                // already logged in doOnError
            })
        } catch (e: Exception) {
            // Catches only exceptions thrown while building and subscribing the chain; download
            // errors arrive through the Rx error path instead.
            LogUtils.d("图片加载错误：${e.message}")
        }
    }

    /**
     * desc   : 是否是长图
     */
    private fun isHeightPhoto(imageFile: File): Boolean {
        // Each decodeFile call decodes the full bitmap just to read its size.
        val imageWidth =
            BitmapFactory.decodeFile(imageFile.absolutePath).width      // 图片宽度
        val imageHeight =
            BitmapFactory.decodeFile(imageFile.absolutePath).height     // 图片高度
        val screenWidth = ScreenUtils.getAppScreenWidth()               // 屏幕宽度

        // Long means at least one screen tall and height divided by width (integer division) of at
        // least 3. Example: on a 2340 px high screen, a 1080x4000 image gives 4000/1080 = 3, so
        // true; a 1080x3200 image gives 2, so false.
        return if (imageHeight >= ScreenUtils.getAppScreenHeight() && imageHeight / imageWidth >= 3) {
            return true
        } else {
            return false
        }
    }


    /**
     * small image scale value
     */
    private fun getScaleValue(imageFile: File): Float {
        // Image width over screen width, e.g. a 2160 px wide image on a 1080 px screen gives 2.0.
        val imageWidth = BitmapFactory.decodeFile(imageFile.absolutePath).width
        val value: Float = imageWidth.toFloat() / ScreenUtils.getAppScreenWidth()
        return value
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class BigImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mPhotoView: SubsamplingScaleImageView =
            itemView.findViewById(R.id.item_big_image_page_photo)
    }

    interface OnBigImageAdapterListener {
        fun onPhotoTapListener()
    }
}
