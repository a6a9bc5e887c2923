package com.pelsano.ranyoumotorcycle.adapter.dealer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialDetailBean

/**
 * 素材库-文件类素材：只显示素材名称，右侧"更多"（item_material_file_more）由页面处理，复制文件链接。
 */
class MaterialFileAdapter : BaseQuickAdapter<MaterialDetailBean, BaseViewHolder>(R.layout.item_material_file) {

  override fun convert(holder: BaseViewHolder, item: MaterialDetailBean) {
    // Only the name is bound, so recycling needs nothing reset.
    holder.setText(R.id.item_material_file_name, item.materialListName)
  }
}
