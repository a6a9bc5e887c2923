/*
 * Shows a full-screen, swipeable gallery of images whose paths arrive as intent extras. dynamicUI
 * reads the count from "imageCount", the paths from "imageUrl0" up to the count minus one, and the
 * start page from "currentCount". It hands them to a Banner whose adapter wraps each page in a
 * zoomable PhotoView and loads the image through ImageLoader once HttpConstance.getImgUrl has
 * turned the path into a URL. initClick makes a tap on any page close the screen.
 */
package com.pelsano.ranyoumotorcycle.ui.common

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uk.co.senab.photoview.PhotoView
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.widget.NumIndicator
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.listener.OnBannerListener

class BigImageActivity : BaseActivity<BaseViewModel<IBaseView>>(){
    override fun getContentId(): Int {
      return R.layout.big_image_activity
    }
    override fun initClick() {
        super.initClick()
        // A tap on any page acts as back, so the item data and position are ignored and the
        // listener can be typed Any.
        findViewById<Banner<Any, BannerAdapter<Any, BaseViewHolder?>>>(R.id.banner).setOnBannerListener(object : OnBannerListener<Any> {
            override fun OnBannerClick(data: Any?, position: Int) {
              onBackPressed()
            }

        })
    }
    override fun dynamicUI() {
        super.dynamicUI()
        val imagesCount = intent.getIntExtra("imageCount", -1)
        // A value of -1 means the extra was absent, and the banner is then left without an
        // indicator, adapter or start page.
        if (imagesCount == -1) {
            return
        }
        val currentIndex = intent.getIntExtra("currentCount", -1)
        var videosResource=ArrayList<String>()
        // Paths are read by appending the index to the key, so imageCount 3 reads imageUrl0,
        // imageUrl1 and imageUrl2, and this also sets the page order.
        for (index in 0 until imagesCount) {
            val tempImagePath = intent.getStringExtra("imageUrl$index")
            videosResource.add(tempImagePath)
        }
        findViewById<Banner<String, BannerAdapter<String, BaseViewHolder?>>>(R.id.banner).setIndicator(NumIndicator(this))
        findViewById<Banner<String, BannerAdapter<String, BaseViewHolder?>>>(R.id.banner).setAdapter(object : BannerAdapter<String,BaseViewHolder?>(videosResource) {
            override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder?{
                val photoView=PhotoView(this@BigImageActivity)
                photoView.layoutParams=ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT
                )
                return BaseViewHolder(photoView)
            }

            override fun onBindView(holder: BaseViewHolder?, data: String?, position: Int, size: Int) {
              // The item view is the PhotoView built in onCreateHolder, and the type check guards
              // the cast. The same loading image is passed as both the placeholder and the error
              // image.
              if(holder?.itemView is ImageView){
                  ImageLoader.load(HttpConstance.getImgUrl(data),holder.itemView as ImageView,this@BigImageActivity,R.mipmap.img_loading_no,R.mipmap.img_loading_no)
              }
            }

        })
        findViewById<Banner<String, BannerAdapter<String, BaseViewHolder?>>>(R.id.banner).setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
        // Auto-looping is turned off so that pages change only when swiped, and the viewer then
        // opens on the page given by currentCount.
        findViewById<Banner<String, BannerAdapter<String, BaseViewHolder?>>>(R.id.banner).isAutoLoop(false)
        findViewById<Banner<String, BannerAdapter<String, BaseViewHolder?>>>(R.id.banner).setCurrentItem(currentIndex)
    }
}
