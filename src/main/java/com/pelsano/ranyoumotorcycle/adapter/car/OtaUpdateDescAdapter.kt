/*
 * Fills each item_ota_update_desc row from an OTAFile: a title from the string resource that
 * OtaUpdateType gives for the file type, the version with a label prefix, and the file's comment
 * unchanged.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.OTAFile
import com.pelsano.ranyoumotorcycle.beans.car.OtaUpdateType

class OtaUpdateDescAdapter : BaseQuickAdapter<OTAFile, BaseViewHolder>(R.layout.item_ota_update_desc) {
    override fun convert(holder: BaseViewHolder, item: OTAFile) {
        // getOtaTypeName yields a resource id, and that id is resolved through the adapter's
        // context.
        holder.setText(R.id.item_ota_update_desc_title, "升级固件:" + ContextCompat.getString(context, OtaUpdateType.getOtaTypeName(item.fileType)))
        holder.setText(R.id.item_ota_update_desc_version, "版本号:" + item.fileVersion)
        holder.setText(R.id.item_ota_update_desc_content, item.fileComment)
    }
}
