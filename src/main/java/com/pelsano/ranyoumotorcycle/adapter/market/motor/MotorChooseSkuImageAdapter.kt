/*
 * Binds each SKU option as a circular image. Whether the option is chosen, as read from its
 * isChoose flag, decides the frame around the image and the image's size.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRuleItem

class MotorChooseSkuImageAdapter(var curSkuPosition: Int) :
    BaseQuickAdapter<MotorSkuRuleItem, BaseViewHolder>(R.layout.item_motor_choose_sku_image) {
    override fun convert(holder: BaseViewHolder, item: MotorSkuRuleItem) {
        val position = getItemPosition(item)
        val mContainer = holder.getView<LinearLayout>(R.id.item_motor_choose_sku_image_ll)
        val mDesc = holder.getView<ImageView>(R.id.item_motor_choose_sku_image_desc)
        // The image path goes through HttpConstance.getImgUrl and is drawn as a circle, with 0 for
        // both trailing arguments.
        ImageLoader.loadCircle(
            HttpConstance.getImgUrl(item.image),
            mDesc,
            context,
            0,
            0
        )
        //控制width和height
        val layoutParams = mDesc.layoutParams
        // A chosen option gets the shape_choose_sku_image frame and a 42 dp image, while others
        // lose the frame and use 38 dp. Both branches set every value so recycled views don't keep
        // the old look. The size is written into the view's own LayoutParams object in place.
        if (item.isChoose) {
            mContainer.setBackgroundResource(R.drawable.shape_choose_sku_image)
            layoutParams.width = SizeUtils.dp2px(42)
            layoutParams.height = SizeUtils.dp2px(42)
        } else {
            mContainer.background = null
            layoutParams.width = SizeUtils.dp2px(38)
            layoutParams.height = SizeUtils.dp2px(38)
        }
    }
}
