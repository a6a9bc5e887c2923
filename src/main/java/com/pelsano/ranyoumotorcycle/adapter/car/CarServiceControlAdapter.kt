/*
 * Binds each control entry to a tile that shows its title and an icon loaded through ImageLoader.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.CarServiceControlBean

class CarServiceControlAdapter :
    BaseQuickAdapter<CarServiceControlBean, BaseViewHolder>(R.layout.item_motor_control_ele) {

    //true暗黑模式，false常规模式
    var isDarkTheme = false

    //是否可以选择
    var isEnableMode = true

    override fun convert(holder: BaseViewHolder, item: CarServiceControlBean) {
        holder.setText(R.id.text_title, item.title)
        // Unlike the banner adapters, the icon value goes to ImageLoader without passing through
        // HttpConstance.getImgUrl.
        ImageLoader.load(item.icon, holder.getView(R.id.image_icon), context)
    }

}
