package com.calrorel.camera.hisi.setting.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calrorel.camera.bean.setting.SettingItem

/**
 * Setting rows are the same setting when their ids agree; their content when the shown value does.
 */
val hisiSettingDiffCallback = object : DiffUtil.ItemCallback<SettingItem>() {
    // Both ids must agree; the same settingId of another platform is a different row.
    override fun areItemsTheSame(oldItem: SettingItem, newItem: SettingItem): Boolean =
        oldItem.settingId == newItem.settingId && oldItem.platformId == newItem.platformId

    // Only the shown value and name count; other changed fields don't redraw the row.
    override fun areContentsTheSame(oldItem: SettingItem, newItem: SettingItem): Boolean =
        areItemsTheSame(oldItem, newItem) && oldItem.curValue == newItem.curValue && oldItem.curName == newItem.curName
}
