/*
 * Lists custom sounds in a dialog; each row has a radio button that mirrors isChoose and a Lottie
 * indicator driven by isPlaying. cleanChoose clears the selection flags on the backing data and
 * redraws every row.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.widget.RadioButton
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.CustomSounds

class DialogCustomSoundAdapter(private val isDarkTheme: Boolean) :
    BaseQuickAdapter<CustomSounds, BaseViewHolder>(R.layout.item_dialog_sound) {
    override fun convert(holder: BaseViewHolder, item: CustomSounds) {
        holder.setText(R.id.item_dialog_sound_title, item.soundName)
        holder.getView<RadioButton>(R.id.item_dialog_sound_rbt).isChecked = item.isChoose
        val animationView = holder.getView<LottieAnimationView>(R.id.item_dialog_sound_play)
        val animation = if (isDarkTheme) "sound_playing_dark.json" else "sound_playing.json"
        if (item.isPlaying) {
            //动画播放
            animationView.repeatCount = LottieDrawable.INFINITE
            animationView.setAnimation(animation)
            animationView.playAnimation()
        } else {
            // The static play icon is set only when an animation was running, so a row that was
            // not animating keeps whatever drawable it already had.
            if (animationView.isAnimating) {
                animationView.cancelAnimation()
                animationView.setImageResource(R.drawable.ic_custom_sound_play)
            }
        }
    }
    fun cleanChoose(){
        // Returns without a refresh when the list is null or empty.
        if (data.isNullOrEmpty()) return
        data.forEach {
            it.isChoose=false
        }
        notifyDataSetChanged()
    }
}
