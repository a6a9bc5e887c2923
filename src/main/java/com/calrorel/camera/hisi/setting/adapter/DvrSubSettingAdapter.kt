/*
 * Lists the options of one setting item. The option whose value equals the item's current value is
 * shown as checked, and a tapped option goes to a single registered listener.
 */
package com.calrorel.camera.hisi.setting.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrorel.camera.bean.setting.SettingItem
import com.calrorel.camera.data.SettingStaticTable
import com.calrorel.camera.hisi.setting.SettingOption
import com.garsavex.resource.R

class DvrSubSettingAdapter(private val item: SettingItem) :
    RecyclerView.Adapter<DvrSubSettingAdapter.MyHolder>() {

    /**
     * Null until setOnItemClickListener is called, so taps before then do nothing.
     */
    private var itemClick: ((SettingOption) -> Unit)? = null
    private val options: MutableList<SettingOption> = item.options

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val checkbox: ImageView = itemView.findViewById(R.id.checkbox)
    }

    override fun getItemCount(): Int = options.size

    fun setOnItemClickListener(itemClick: (SettingOption) -> Unit) {
        this.itemClick = itemClick
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val option = options[position]
        // Strips control characters and spaces from both ends before the lookup
        holder.title.text = SettingStaticTable.getValue(option.strTitle.trim { it <= ' ' })
        holder.checkbox.setImageResource(
            if (item.curValue == option.value) {
                R.drawable.bsdz_bg_sub_checked
            } else {
                R.drawable.bsdz_bg_sub_nomal
            }
        )
        // The listener is read when the tap happens, so a listener set after binding still
        // receives clicks.
        holder.itemView.setOnClickListener { itemClick?.invoke(option) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        // Inflated with no parent, so the layout params of the row's root are not applied at this
        // point.
        val inflate = View.inflate(parent.context, R.layout.item_sub_setting, null)
        return MyHolder(inflate)
    }
}
