/*
 * Binds one image-material entry: its formatted time, its title and a nested three-column grid of
 * its files. The grid is hidden when there are no files. Otherwise the holder's inner adapter is
 * created once and reused, receives the item's files, and on a tap opens MaterialImageScanActivity
 * with every file URL, the tapped position, the title and the item id.
 */
package com.pelsano.ranyoumotorcycle.adapter.dealer

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialDetailBean
import com.pelsano.ranyoumotorcycle.ui.dealer.MaterialImageScanActivity
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration

class MaterialImageAdapter : BaseQuickAdapter<MaterialDetailBean, BaseViewHolder>(R.layout.item_material_image) {

  override fun convert(holder: BaseViewHolder, item: MaterialDetailBean) {
    holder.setText(
      R.id.item_material_image_time,
      TimeUtils.millis2String(item.time, "yyyy.MM.dd HH:mm:ss")
    )
    holder.setText(R.id.item_material_image_title, item.materialListName)

    val recycle = holder.getView<RecyclerView>(R.id.item_material_image_recycle)
    if (item.materialList.file.isNullOrEmpty()) {
      recycle.visibility = View.GONE
    } else {
      recycle.visibility = View.VISIBLE

      // The adapter, grid layout and decoration are set up only on the first bind of this holder,
      // so a recycled holder doesn't stack another decoration.
      if (recycle.adapter == null) {
        recycle.adapter = MaterialImageItemAdapter()
        recycle.layoutManager = GridLayoutManager(recycle.context, 3)
        recycle.addItemDecoration(GridItemDecoration(0, 1, null))
      }

      (recycle.adapter as MaterialImageItemAdapter).apply {

        // The listener is set again on every bind, so the click captures the item now bound rather
        // than one from an earlier bind.
        setOnItemClickListener { adapter, view, position ->

          val list = mutableListOf<String>()
          item.materialList.file?.let { files ->
            files.forEach {
              list.add(it.url)
            }
          }
          if (!item.materialList.file.isNullOrEmpty()) {
            MaterialImageScanActivity.start(
              this@MaterialImageAdapter.context,
              list,
              position,
              item.materialListName,
              item.id
            )
          }

        }

        setList(item.materialList.file)
      }
    }

  }

}
