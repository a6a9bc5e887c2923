/*
 * Lists SystemSounds entries under their type name. The content line shows the chosen sound's name
 * when the sound is on, and the fixed text "关闭" when it is off.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.SystemSounds

class SystemSoundAdapter : BaseQuickAdapter<SystemSounds, BaseViewHolder>(R.layout.item_system_sound) {
    override fun convert(holder: BaseViewHolder, item: SystemSounds) {
        holder.setText(R.id.item_system_sound_title, item.soundTypeName)
        if (item.isOn) {
            holder.setText(R.id.item_system_sound_content, item.soundName)
        } else {
            holder.setText(R.id.item_system_sound_content, "关闭")
        }
    }
}
