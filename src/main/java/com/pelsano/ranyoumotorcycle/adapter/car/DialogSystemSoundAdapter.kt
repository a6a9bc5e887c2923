/*
 * Binds system sounds in dialog rows, each with a radio button for isChoose and a Lottie indicator
 * for isPlaying. Two helpers rewrite isChoose on every item and then redraw all rows: cleanChoose
 * clears the selection, and chooseFirst makes the first item the only chosen one.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.widget.RadioButton
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.SystemSounds

class DialogSystemSoundAdapter(private val isDarkTheme: Boolean) :
    BaseQuickAdapter<SystemSounds, BaseViewHolder>(R.layout.item_dialog_sound) {
    override fun convert(holder: BaseViewHolder, item: SystemSounds) {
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
            if (animationView.isAnimating) {
                animationView.cancelAnimation()
            }
            // The static icon is set on every non-playing bind, so a recycled row does not keep a
            // leftover animation frame.
            animationView.setImageResource(R.drawable.ic_custom_sound_play)
        }
    }
    fun cleanChoose(){
        // notifyDataSetChanged still runs when the list is empty.
        data.forEach {
            it.isChoose=false
        }
        notifyDataSetChanged()
    }
    fun chooseFirst(){
        // For three items this leaves isChoose as true, false, false; an empty list leaves nothing
        // chosen.
        data.forEachIndexed { index, systemSounds ->
            systemSounds.isChoose=index==0
        }
        notifyDataSetChanged()
    }
}
