package com.pelsano.ranyoumotorcycle.adapter.dealer

import android.widget.ImageView
import com.bumptech.glide.Glide

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialDetailBean

class MaterialVideoAdapter : BaseQuickAdapter<MaterialDetailBean, BaseViewHolder>(R.layout.item_material_video) {

  override fun convert(holder: BaseViewHolder, item: MaterialDetailBean) {
    holder.setText(R.id.item_material_video_name, item.materialListName)
    // Time is formatted to the day only, unlike the image list's full timestamp.
    holder.setText(R.id.item_material_video_time, TimeUtils.millis2String(item.time, "yyyy/MM/dd"))

    val icon = holder.getView<ImageView>(R.id.item_material_video_cover)
    // The cover comes from the first file; with no files the view is cleared, so a recycled
    // holder never keeps an earlier image.
    if (!item.materialList.file.isNullOrEmpty()) {
      ImageLoader.load(item.materialList.file!![0].cover, icon, context)
    } else {
      Glide.with(context).clear(icon)
    }

  }

}
