/*
 * Banner of the user's motorcycles, built with no initial data. Each page shows the brand, a model
 * label, a chosen-status marker, an optional licence plate and a picture resolved through
 * HttpConstance.getImgUrl.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.youth.banner.adapter.BannerAdapter

open class ChooseMotorBannerAdapter(private val context: Context) :
    BannerAdapter<SimpleMotorInfo, BaseViewHolder>(null) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_choose_motor_banner, parent, false)
        return BaseViewHolder(view!!)
    }

    override fun onBindView(holder: BaseViewHolder, data: SimpleMotorInfo, position: Int, size: Int) {
        holder.setText(R.id.item_choose_motor_banner_brand, data.brand)
        // A non-empty nickName takes precedence over modelName.
        if (data.nickName.isNullOrEmpty())
            holder.setText(R.id.item_choose_motor_banner_model, data.modelName)
        else
            holder.setText(R.id.item_choose_motor_banner_model, data.nickName)
        // setGone(id, true) hides the view, so the status marker appears only for the chosen bike
        // and the licence only when it is non-blank.
        holder.setGone(R.id.item_choose_motor_banner_status, !data.isChoose)
        holder.setGone(R.id.item_choose_motor_banner_license, data.license.isNullOrBlank())
        holder.setText(R.id.item_choose_motor_banner_license, data.license)
        // ic_motor_error is passed for both drawable arguments of the loader.
        ImageLoader.load(
            HttpConstance.getImgUrl(data.pic),
            holder.getView(R.id.item_choose_motor_banner_image), context,
            R.drawable.ic_motor_error, R.drawable.ic_motor_error
        )
    }
}
