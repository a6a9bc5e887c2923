package com.calrorel.camera.hisi.file.adapter

import androidx.recyclerview.widget.DiffUtil
import com.example.ipcamera.domain.FileDomain

/**
 * Rows of the Hisi file list are the same when they stand for the same camera path (or the same
 * title); their content is the same when selection and download state agree too.
 */
val fileDiffCallback = object : DiffUtil.ItemCallback<FileDomain>() {
    // isTitle is compared too, so a header and a file with the same path and title are different
    // rows.
    override fun areItemsTheSame(oldItem: FileDomain, newItem: FileDomain): Boolean =
        oldItem.isTitle == newItem.isTitle && oldItem.fpath == newItem.fpath && oldItem.title == newItem.title

    // Only selection and download mark count as content; other changed fields don't redraw a row.
    override fun areContentsTheSame(oldItem: FileDomain, newItem: FileDomain): Boolean =
        areItemsTheSame(oldItem, newItem) && oldItem.isCheck == newItem.isCheck && oldItem.isDownloaded == newItem.isDownloaded
}
