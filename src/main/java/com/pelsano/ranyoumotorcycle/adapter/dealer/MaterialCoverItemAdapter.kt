/*
 * Binds each cover URL string into a grid cell image. A fixed image-processing query is appended
 * to the URL, and the result is loaded into the cell's ImageView through ImageLoader with the
 * adapter's context.
 */
package com.pelsano.ranyoumotorcycle.adapter.dealer

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R

class MaterialCoverItemAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_material_image_item) {

  override fun convert(holder: BaseViewHolder, item: String) {
    val icon = holder.getView<ImageView>(R.id.item_material_image_item_image)

    ImageLoader.load(
      "$item?x-oss-process=image/resize,p_40,s_500",
      icon,
      context
    )
  }

}
