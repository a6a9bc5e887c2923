/*
 * Shows a diffed list of setting items in two row kinds: a switch row for CHECK items and a value
 * row for every other type. The view type is the SettingType ordinal. One listener receives the
 * clicked item, and for switch rows the item's curValue is overwritten before that listener is
 * called. Value rows choose their text from the looked-up display name or the raw value, depending
 * on the type and id.
 */
package com.calrorel.camera.hisi.setting.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calrorel.camera.bean.setting.SettingId
import com.calrorel.camera.bean.setting.SettingItem
import com.calrorel.camera.bean.setting.SettingType
import com.calrorel.camera.data.SettingStaticTable
import com.kyleduo.switchbutton.SwitchButton
import com.garsavex.resource.R

class HisiSettingAdapter : ListAdapter<SettingItem, RecyclerView.ViewHolder>(hisiSettingDiffCallback) {

    /**
     * A single listener shared by both row kinds; while it is null, clicks are ignored.
     */
    private var itemClick: ((SettingItem) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        // Example: a CHECK item returns SettingType.CHECK.ordinal, which onCreateViewHolder maps
        // to the switch layout; any other ordinal gets the edit layout.
        return currentList[position].settingType.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == SettingType.CHECK.ordinal) {
            SettingBtnVH(inflater.inflate(R.layout.item_setting_btn, parent, false))
        } else {
            SettingEditVH(inflater.inflate(R.layout.item_setting_edit, parent, false))
        }
    }

    fun setOnItemClickListener(itemClick: (SettingItem) -> Unit) {
        this.itemClick = itemClick
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = currentList[position]
        if (holder is SettingBtnVH) {
            holder.bind(item)
            holder.checkBox.setOnClickListener { _ ->
                item.curValue = if (holder.checkBox.isChecked) "0" else "1"
                // Passes the item at the bound position, read from currentList when the tap
                // happens.
                itemClick?.invoke(currentList[position])
            }
        } else if (holder is SettingEditVH) {
            holder.bind(currentList[position])
            holder.itemView.setOnClickListener { itemClick?.invoke(currentList[position]) }
        }
    }

    class SettingBtnVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val checkBox: SwitchButton = itemView.findViewById(R.id.checkBox)
        val title: TextView = itemView.findViewById(R.id.title)

        fun bind(item: SettingItem) {
            // A zero icon resource means no icon, and GONE makes the icon take no space.
            if (item.getIconRes() != 0) {
                icon.setImageResource(item.getIconRes())
                icon.visibility = View.VISIBLE
            } else {
                icon.visibility = View.GONE
            }
            title.setText(item.title)
            // Only the exact string "1" turns the switch on; null or any other value leaves it
            // off.
            checkBox.isChecked = "1" == item.curValue
        }
    }

    class SettingEditVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val title: TextView = itemView.findViewById(R.id.title)
        val value: TextView = itemView.findViewById(R.id.value)
        val warn: TextView = itemView.findViewById(R.id.warn)
        val arrow: ImageView = itemView.findViewById(R.id.arrow)

        fun bind(item: SettingItem) {
            if (item.getIconRes() != 0) {
                icon.setImageResource(item.getIconRes())
                icon.visibility = View.VISIBLE
            } else {
                icon.visibility = View.GONE
            }
            title.setText(item.title)
            if (!TextUtils.isEmpty(item.curName)) {
                // curName is trimmed and looked up in SettingStaticTable to get the text shown as
                // the value.
                value.text = SettingStaticTable.getValue(item.curName.trim { it <= ' ' })
            }
            // EDIT items and the FORMAT item show the raw curValue, which replaces any looked-up
            // name set just above.
            if (item.settingType == SettingType.EDIT || item.settingId === SettingId.FORMAT) {
                value.text = item.curValue
            }
            val settingId = item.settingId
            // FORMAT and RESET never show a warning, even when one is set; other items show it
            // only when warning is non-null.
            if (settingId !== SettingId.FORMAT && settingId !== SettingId.RESET && item.warning != null) {
                warn.visibility = View.VISIBLE
                warn.setText(item.warning!!)
            } else {
                warn.visibility = View.GONE
            }
            // TEXT rows prefer the looked-up name and fall back to the raw curValue. Only rows
            // that are not TEXT set the arrow to visible.
            if (item.settingType == SettingType.TEXT) {
                if (!TextUtils.isEmpty(item.curName)) {
                    value.text = SettingStaticTable.getValue(item.curName.trim { it <= ' ' })
                } else if (!TextUtils.isEmpty(item.curValue)) {
                    value.text = item.curValue
                }
            } else {
                arrow.visibility = View.VISIBLE
            }
        }
    }
}
