/*
 * Binds one warning or tip image per MotorWarnInfo, loading its picture through
 * HttpConstance.getImgUrl. A tap with an empty linkUrl shows the item's name as a toast and also
 * posts a tracking event when id is "1"; otherwise it opens linkUrl through WebUtils.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.car.MotorWarnInfo
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils

class MotorWarnInfoAdapter :
    BaseQuickAdapter<MotorWarnInfo, BaseViewHolder>(R.layout.item_motor_warn_info) {
    override fun convert(holder: BaseViewHolder, item: MotorWarnInfo) {

        holder.getView<ImageView>(R.id.item_motor_warn_info_image).clickWithTrigger {
            if (item.linkUrl.isEmpty()) {
                ToastUtils.show(item.name)
                // Only the item with id "1" sends this event, and only on the no-link path.
                if (item.id == "1") {
                    //车辆续航小贴士点击
                    GsManagerUtils.postEvent("vehicle_tab_endurance_tip_click")
                }
            } else {
                WebUtils.bannerSkip(context, item.linkUrl)
            }
        }
        ImageLoader.load(
            HttpConstance.getImgUrl(item.picUrl),
            holder.getView<ImageView>(R.id.item_motor_warn_info_image),
            context
        )
    }

}
