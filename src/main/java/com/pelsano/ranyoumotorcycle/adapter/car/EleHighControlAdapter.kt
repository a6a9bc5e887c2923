/*
 * Binds high-level control tiles with a name and a theme-dependent icon. A disabled overlay and an
 * OTA badge are governed by three adapter-wide flags, which are read at bind time.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.ControlType

class EleHighControlAdapter : BaseQuickAdapter<ControlType,BaseViewHolder>(R.layout.item_motor_control_ele) {
    var isEnableMode: Boolean = true
    var isDarkTheme: Boolean = false
    var hasNonSilentUpgradeTask: Boolean = false

    override fun convert(holder: BaseViewHolder, item: ControlType) {
        holder.setText(R.id.text_title,item.name)
        ImageLoader.load(item.getControlIcon(isDarkTheme), holder.getView<ImageView>(R.id.image_icon), context)

        // The overlay is hidden for OTA-usable items; for others it shows only when isEnableMode
        // is false.
        if(item.isCanUseWithOta){
            holder.setGone(R.id.bg_disable, true)
        }else{
            holder.setGone(R.id.bg_disable, isEnableMode)
        }

        // This is a substring match, so any equip code containing "ota" qualifies. The badge then
        // shows only while hasNonSilentUpgradeTask is true.
        if ((item.motorTypeEquipCode as CharSequence).contains("ota")) {
            holder.setGone(R.id.ll_ota, !hasNonSilentUpgradeTask);
        } else {
            holder.setGone(R.id.ll_ota, true);
        }
    }
}
