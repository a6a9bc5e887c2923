/*
 * Fills one grid cell with a material file's image: the file's url, with a fixed image-processing
 * query appended, is loaded through ImageLoader. MaterialImageAdapter uses this class as the
 * nested grid adapter for image materials.
 */
package com.pelsano.ranyoumotorcycle.adapter.dealer

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialFile

class MaterialImageItemAdapter : BaseQuickAdapter<MaterialFile, BaseViewHolder>(R.layout.item_material_image_item) {

  override fun convert(holder: BaseViewHolder, item: MaterialFile) {
    val icon = holder.getView<ImageView>(R.id.item_material_image_item_image)
    ImageLoader.load(
      "${item.url}?x-oss-process=image/resize,p_40,s_500",
      icon,
      context
    )
  }

}
