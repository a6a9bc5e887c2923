/*
 * Binds one link-type material: its name, an icon chosen by materialList.type, and a nested
 * three-column grid of cover images. Only type 7 shows the description and open views, and its
 * description holds the first file's url and password. The grid is shown only when the material
 * has files. Its adapter is built once per holder, and tapping a cover opens BigImagePageActivity
 * over all covers at the tapped position.
 */
package com.pelsano.ranyoumotorcycle.adapter.dealer

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialDetailBean
import com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration

class MaterialLinkAdapter : BaseQuickAdapter<MaterialDetailBean, BaseViewHolder>(R.layout.item_material_link) {

  override fun convert(holder: BaseViewHolder, item: MaterialDetailBean) {
    holder.setText(R.id.item_material_link_name, item.materialListName)

    val materialList = item.materialList
    // setGone hides the view when the condition is true, so both views are visible only for type
    // 7.
    holder.setGone(R.id.item_material_link_desc, materialList.type != 7)
    holder.setGone(R.id.item_material_link_open, materialList.type != 7)
    when (materialList.type) {
      4 -> {
        holder.setImageResource(R.id.item_material_link_icon, R.drawable.ic_material_zip)
      }
      5 -> {
        holder.setImageResource(R.id.item_material_link_icon, R.drawable.ic_material_psd)
      }
      6 -> {
        holder.setImageResource(R.id.item_material_link_icon, R.drawable.ic_material_ai)
      }
      7 -> {
        holder.setImageResource(R.id.item_material_link_icon, R.drawable.ic_material_bdy)
        // The description text is built from file[0] alone; later files are not shown.
        if (!materialList.file.isNullOrEmpty()) {
          holder.setText(
            R.id.item_material_link_desc,
            "百度网盘地址：${materialList.file!![0].url}\n密码：${materialList.file!![0].password}"
          )

        }
      }
    }

    val recycle = holder.getView<RecyclerView>(R.id.item_material_link_recycle)
    if (materialList.file.isNullOrEmpty()) {
      recycle.visibility =View.GONE
    } else {
      recycle.visibility =View.VISIBLE

      // The adapter is set up once per holder so that rebinding doesn't add a second decoration.
      if (recycle.adapter == null) {
        recycle.adapter = MaterialCoverItemAdapter()
        recycle.layoutManager = GridLayoutManager(recycle.context, 3)
        recycle.addItemDecoration(GridItemDecoration(0, 1, null))
      }

      (recycle.adapter as MaterialCoverItemAdapter).apply {

        setOnItemClickListener { adapter, view, position ->

          val list = mutableListOf<String>()
          materialList.cover?.let { files ->
            files.forEach {
              list.add(it)
            }
          }
          // With null covers the list is empty and the tap does nothing.
          if (!list.isNullOrEmpty())
            BigImagePageActivity.start(this@MaterialLinkAdapter.context, list, position, 0, false, item.materialListName)

        }

        setList(materialList.cover)
      }
    }
  }

}
