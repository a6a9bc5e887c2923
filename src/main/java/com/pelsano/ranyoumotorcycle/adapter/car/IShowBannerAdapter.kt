/*
 * Banner adapter that turns a list of IShowBean into slides, each with a rounded image and a play
 * indicator. The indicator switches between a static icon and a looping Lottie animation depending
 * on the bean's isPlaying flag.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.car.IShowBean
import com.youth.banner.adapter.BannerAdapter

open class IShowBannerAdapter(private val context: Context, bean: MutableList<IShowBean>) : BannerAdapter<IShowBean, BaseViewHolder>(bean) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_ishow_banner, parent, false)
        return BaseViewHolder(inflate)
    }

    override fun onBindView(holder: BaseViewHolder?, data: IShowBean?, position: Int, size: Int) {
        holder?.apply {
            // The image URL goes through HttpConstance.getImgUrl and is drawn with a 16dp corner
            // radius, converted to pixels for the loader; a null bean passes a null picUrl
            // through.
            ImageLoader.loadCorners(HttpConstance.getImgUrl(data?.picUrl), holder.getView(R.id.item_ishow_banner_image), context, SizeUtils.dp2px(16f))
            val play: ImageView = getView(R.id.item_ishow_banner_play)
            val lottieBackground: LottieAnimationView = getView(R.id.item_ishow_banner_lottie)
            // Only an explicit true counts as playing, so a null bean or a false flag shows the
            // static play icon instead of the animation.
            if (data?.isPlaying == true){
                play.visibility = View.GONE
                lottieBackground.visibility = View.VISIBLE
                //循环播放动画
                lottieBackground.repeatCount = LottieDrawable.INFINITE
                //加载本地json动画文件
                lottieBackground.setAnimation("anim_ishow_music.json")
                //播放Lottie动画
                lottieBackground.playAnimation()
            } else {
                play.visibility = View.VISIBLE
                lottieBackground.visibility = View.GONE
                // Holders are reused across slides, so one previously bound as playing may still
                // be animating; it is stopped here instead of being left running while hidden.
                if (lottieBackground.isAnimating){
                    lottieBackground.cancelAnimation()
                }
            }
        }
    }
}
