/*
 * Binds each motorcycle in a catalog list with its name, description, price and cover. A series
 * header appears above the first row of each run of same-series items. The header test compares
 * each row only with the row before it in data, so it relies on the list being grouped by
 * seriesName.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.market.MotorSimple

class MotorCatalogAdapter :
    BaseQuickAdapter<MotorSimple, BaseViewHolder>(R.layout.item_motor_catalog) {
    override fun convert(holder: BaseViewHolder, item: MotorSimple) {
        holder.setText(R.id.item_motor_catalog_name, item.name)
        holder.setText(R.id.item_motor_catalog_desc, item.describe)
        // A null or empty price leaves the field blank rather than showing the prefix and suffix
        // alone; otherwise e.g. price "12800" shows as "￥12800 起".
        if (item.price.isNullOrEmpty()) {
            holder.setText(R.id.item_motor_catalog_price, "")
        } else {
            holder.setText(R.id.item_motor_catalog_price, "￥" + item.price + " 起")
        }
        // With no cover image the view is cleared, along with any load still pending for it, so a
        // recycled holder never shows the previous item's cover.
        if (!item.goodsSpuImage.isNullOrEmpty()) {
            ImageLoader.load(
                HttpConstance.getImgUrl(item.goodsSpuImage),
                holder.getView<ImageView>(R.id.item_motor_catalog_cover),
                context
            )
        } else {
            Glide.with(context).clear(holder.getView<ImageView>(R.id.item_motor_catalog_cover))
        }
        val position = holder.bindingAdapterPosition
        // A header shows when the row is first or its seriesName differs from the previous row's,
        // and the name is non-empty; e.g. series A, A, B puts headers on rows 0 and 2 only.
        // Testing position 0 first keeps data[-1] from being read.
        if ((position == 0 || item.seriesName != data[position - 1].seriesName) && item.seriesName.length > 0) {
            holder.setGone(R.id.item_motor_catalog_series, false)
            holder.setText(R.id.item_motor_catalog_series, item.seriesName)
        } else {
            holder.setGone(R.id.item_motor_catalog_series, true)
        }
    }
}
