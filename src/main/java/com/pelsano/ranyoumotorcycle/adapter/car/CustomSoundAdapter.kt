/*
 * Shows each custom sound's name with a Lottie indicator. While the item is playing, the indicator
 * loops an animation that depends on the theme; otherwise it shows a static play icon. The theme
 * is fixed when the adapter is constructed.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.CustomSounds

class CustomSoundAdapter(private val isDarkTheme: Boolean) :
    BaseQuickAdapter<CustomSounds, BaseViewHolder>(R.layout.item_custom_sound) {
    override fun convert(holder: BaseViewHolder, item: CustomSounds) {
        holder.setText(R.id.item_custom_sound_title, item.soundName)
        val animationView=holder.getView<LottieAnimationView>(R.id.item_custom_sound_play)
        val animation=if(isDarkTheme)"sound_playing_dark.json" else "sound_playing.json"
        // An INFINITE repeat keeps the indicator looping until a later bind with isPlaying false
        // cancels it and swaps in the static drawable.
        if(item.isPlaying){
            animationView.repeatCount=LottieDrawable.INFINITE
            animationView.setAnimation(animation)
            animationView.playAnimation()
        }else{
            if(animationView.isAnimating){
                animationView.cancelAnimation()
            }
            animationView.setImageResource(R.drawable.ic_custom_sound_play)
        }
    }
}
