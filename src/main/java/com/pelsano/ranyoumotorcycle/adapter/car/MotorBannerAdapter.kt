/*
 * Banner adapter that shows, for each MotorInternet entry, a picture, a display name, an optional
 * license plate and a validity label derived from endTime.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.car.MotorInternet
import com.youth.banner.adapter.BannerAdapter

open class MotorBannerAdapter(private val context: Context, bean: MutableList<MotorInternet>) : BannerAdapter<MotorInternet, BaseViewHolder>(bean) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_motor_internet_banner, parent, false)
        return BaseViewHolder(inflate)
    }

    override fun onBindView(holder: BaseViewHolder, data: MotorInternet, position: Int, size: Int) {
        ImageLoader.load(HttpConstance.getImgUrl(data.pic), holder.getView(R.id.item_motor_internet_banner_image), context, R.drawable.ic_motor_place, R.drawable.ic_motor_place)
        // The nickname is used when it is non-empty; otherwise the model name fills the same view.
        if (!data.nickName.isNullOrEmpty()){
            holder.setText(R.id.item_motor_internet_banner_name, data.nickName)
        }else{
            holder.setText(R.id.item_motor_internet_banner_name, data.modelName)
        }
        // The plate view is hidden when licensePlate is null or empty.
        holder.setGone(R.id.item_motor_internet_banner_license,data.licensePlate.isNullOrEmpty())
        holder.setText(R.id.item_motor_internet_banner_license, data.licensePlate)
        // A null endTime is treated as 0, which is earlier than now, so it shows "已过期". The !!
        // below runs only after endTime passed the comparison, so it is non-null there. Example:
        // an endTime one day ahead of now is formatted as yyyy/MM/dd after "有效期至：".
        if ((data.endTime?:0) >= TimeUtils.getNowMills()){
            holder.setText(R.id.item_motor_internet_banner_time, "有效期至：${TimeUtils.millis2String(data.endTime!!, "yyyy/MM/dd")}")
        }else{
            holder.setText(R.id.item_motor_internet_banner_time, "已过期")
        }
    }
}
