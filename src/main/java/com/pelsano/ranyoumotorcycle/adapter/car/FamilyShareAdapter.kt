/*
 * Binds family-share members: the nickname with a "--" fallback, the mobile number, the avatar and
 * a status button. The button's background, label and color depend on the invite status.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.FamilyShare
import com.pelsano.ranyoumotorcycle.beans.car.FamilyShareStatus

class FamilyShareAdapter: BaseQuickAdapter<FamilyShare, BaseViewHolder>(R.layout.item_family_share) {
    override fun convert(holder: BaseViewHolder, item: FamilyShare) {

        holder.setText(R.id.item_family_share_nickname,if (item.nickname.isNullOrEmpty())"--" else item.nickname)
        holder.setText(R.id.item_family_share_email,item.mobile)
        val imageView = holder.getView<ImageView>(R.id.item_family_share_head)
        // A null or empty avatar uses the default head image directly. Otherwise the URL is loaded
        // as a circle, with the default head drawable passed for both fallback images.
        if (item.avatar.isNullOrEmpty()){
            imageView.setImageResource(R.drawable.icon_head_default)
        }else{
            ImageLoader.loadCircle(item.avatar!!,imageView,context,R.drawable.icon_head_default,R.drawable.icon_head_default)
        }
        val statusTv = holder.getView<TextView>(R.id.item_family_share_status)
        // status is compared against the value field of each FamilyShareStatus entry. A status
        // that matches none of the three leaves the view's background, text and color as they
        // were.
        when (item.status) {
            FamilyShareStatus.Inviting.value -> {
                statusTv.setBackgroundResource(R.drawable.shape_border_abacb3_radius_15)
                statusTv.text = "撤销"
                statusTv.setTextColor(ContextCompat.getColor(context, R.color.font_bold))
            }
            FamilyShareStatus.Invited.value -> {
                statusTv.setBackgroundResource(R.drawable.shape_border_d7000f_radius_15)
                statusTv.text = "回收"
                statusTv.setTextColor(ContextCompat.getColor(context, R.color._d7000f))
            }
            FamilyShareStatus.Recycling.value -> {
                // Resource 0 removes the background, so the recycling state shows colored text
                // only.
                statusTv.setBackgroundResource(0)
                statusTv.text = "回收中"
                statusTv.setTextColor(ContextCompat.getColor(context, R.color._ffc966))
            }
        }
    }
}
