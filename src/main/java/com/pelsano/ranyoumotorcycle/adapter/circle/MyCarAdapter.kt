/*
 * Binds the user's vehicles to rows with model image, name, time and plate, highlighting the
 * selected one. It also lets the owner read back the VIN of the default vehicle from the adapter's
 * data.
 */
package com.pelsano.ranyoumotorcycle.adapter.circle

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.MyCarBean

class MyCarAdapter : BaseQuickAdapter<MyCarBean, BaseViewHolder>(R.layout.my_car_item) {
    override fun convert(holder: BaseViewHolder, item: MyCarBean) {

        ImageLoader.load(HttpConstance.getImgUrl(item.vehicleModel?.picPath),holder.getView<ImageView>(R.id.ivCarImg),context)

        // isSelect drives both the default label and the plate background, so the two always
        // agree.
        holder.setVisible(R.id.tvDefault,item.isSelect)
        holder.getView<TextView>(R.id.tvCarNum).setBackgroundResource(if (item.isSelect) R.mipmap.bgimg_set_mycar_1 else R.mipmap.bgimg_set_mycar_0)
        holder.setText(R.id.tvCarNick,item.name)
        holder.setText(R.id.tvTime,item.byTime)
        // Null, empty or whitespace-only plates show the 请设置车牌号 prompt instead.
        if (item.licensePlate.isNullOrBlank()){
            holder.setText(R.id.tvCarNum,"请设置车牌号")
        }else{
            holder.setText(R.id.tvCarNum,item.licensePlate?:"请设置车牌号")
        }

    }

    /**
     * Returns the vin of the first item whose isDefault is 0, or an empty string when none matches
     * or its vin is null; for isDefault values 1, 0, 0 the second item's vin is returned.
     */
    fun getSelectVin(): String {
        var vin = ""
        data.forEach {
            if (it.isDefault == 0) {
                vin = if (it.vin == null) "" else it.vin!!
                return vin
            }
        }
        return vin
    }

}
