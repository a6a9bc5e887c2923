/*
 * Binds each information entry to a row showing its title, subhead and a round-cornered icon. The
 * icon is loaded from the entry's url after it passes through HttpConstance.getImgUrl.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation

class ServiceInfoAdapter :
    BaseQuickAdapter<SimpleInformation, BaseViewHolder>(R.layout.item_service_info) {
    override fun convert(holder: BaseViewHolder, item: SimpleInformation) {
        holder.setText(R.id.item_service_info_title, item.title);
        holder.setText(R.id.item_service_info_desc, item.subhead);
        val mIcon = holder.getView<ImageView>(R.id.item_service_info_icon);
        // The corner radius is 5 dp converted to pixels, and the same placeholder shape is given
        // for both drawable arguments.
        ImageLoader.loadCorners(
            HttpConstance.getImgUrl(item.url),
            mIcon,
            context,
            SizeUtils.dp2px(5),
            R.drawable.shape_image_placeholder,
            R.drawable.shape_image_placeholder
        )
    }
}
