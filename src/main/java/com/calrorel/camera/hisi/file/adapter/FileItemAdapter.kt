/*
 * Shows remote camera files as a RecyclerView grid of groups, each a title row followed by file
 * rows up to the next title. Selection lives in each FileDomain's isCheck flag and the adapter's
 * editMode flag; the listener learns of it through modeChange, selectAll and hasFile. Each change
 * copies currentList, submits the copy, then calls notifyItemChanged with a payload string. The
 * payload bind uses that string to refresh only the check mark, download icon or thumbnail.
 * Outside edit mode, a click collects the clicked file's group and opens the picture browser or
 * the video preview on it.
 */
package com.calrorel.camera.hisi.file.adapter

import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calrorel.absdz.expand.formatToTwoDecimal
import com.calrorel.camera.hisi.HisiCamera
import com.calrorel.camera.mstar.adapter.MstarFileAdapter
import com.calrorel.gkdnavi.BaseActivity
import com.calrorel.gkdnavi.VideoPreviewActivity
import com.calrorel.gkdnavi.manager.DeviceConnectManager
import com.calrorel.gkdnavi.view.ProgressCircleView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.ipcamera.domain.FileDomain
import com.quabetor.imagebrowse.RemotePictureBrowseActivity
import com.garsavex.resource.R
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import timber.log.Timber
import java.io.File

/**
 * getItemViewType returns 0 for file rows, bound as ItemAlbumGridVH, and 1 for title rows, bound
 * as ItemAlbumTitleVH.
 */
class FileItemAdapter : ListAdapter<FileDomain, RecyclerView.ViewHolder>(fileDiffCallback) {
    private val tag = "FileItemAdapter"
    /**
     * Every call on it is null-safe, so without a listener clicks still change selection but
     * nothing is reported.
     */
    private var listener: MstarFileAdapter.EventListener? = null

    /**
     * Click handlers read this flag to choose between toggling selection and opening a file; only
     * setEditMode and updateEditMode change it.
     */
    private var editMode = false

    /**
     * Used only on the Universal Image Loader path of the full bind; one placeholder drawable
     * covers loading, empty URL and failure.
     */
    private val displayOptions: DisplayImageOptions = DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.bsdz_default_video_holder)
        .showImageForEmptyUri(R.drawable.bsdz_default_video_holder) //url为空
        .showImageOnFail(R.drawable.bsdz_default_video_holder) //加载失败
        .cacheInMemory(true) //内存
        .cacheOnDisk(true) //本地磁盘
        .bitmapConfig(Bitmap.Config.RGB_565) //图片的编码格式
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //图片的缩放类型
        .build()

    companion object {
        // 特定payload
        const val PAYLOAD_CHECK_KEY = "isCheck"
        const val PAYLOAD_DOWNLOAD_STATUS = "updateDownloadStatus"
        const val PAYLOAD_LOAD_IMAGE = "loadImage"

        // Counts checked file rows only; title rows are skipped even if setSelectAll marked them
        // checked.
        private fun getSelectedCount(adapter: FileItemAdapter): Int {
            return adapter.currentList
                .asSequence()
                .filter(::isContentItem)
                .filter(::isChecked)
                .toList()
                .size
        }

        private fun isChecked(domain: FileDomain): Boolean {
            return domain.isCheck
        }

        private fun isContentItem(domain: FileDomain): Boolean {
            return !domain.isTitle
        }

        // Refreshes the clicked row's check mark, then reports selectAll as true only when every
        // file row is checked. With no file rows this is also true, because 0 equals 0; hasFile is
        // reported whenever at least one file is checked.
        private fun notifySelectionChanged(adapter: FileItemAdapter, holder: ItemAlbumGridVH) {
            adapter.notifyItemChanged(holder.absoluteAdapterPosition, PAYLOAD_CHECK_KEY)

            val selectedCount = getSelectedCount(adapter)
            adapter.listener?.selectAll(adapter.currentList.filter { isContentItem(it) }.size == selectedCount)
            adapter.listener?.hasFile(selectedCount > 0)
        }

        private fun notifyCheckChanged(adapter: FileItemAdapter, holder: ItemAlbumGridVH) {
            adapter.notifyItemChanged(holder.absoluteAdapterPosition, PAYLOAD_CHECK_KEY)
        }

        // Long press only starts a selection when not already in edit mode; it checks the item and
        // tells the listener to switch mode, but leaves editMode itself unchanged. selectAll is
        // true here only when the list holds exactly one file row.
        private fun onItemLongClick(adapter: FileItemAdapter, domain: FileDomain, holder: ItemAlbumGridVH, view: View): Boolean {
            if (!adapter.editMode) {
                domain.isCheck = true
                // The edited object is put back at its adapter position in a copy, because
                // submitList needs a new list instance; the check mark is refreshed only after the
                // diff has been applied.
                val newList = adapter.currentList.toMutableList().also {
                    it[holder.absoluteAdapterPosition] = domain
                }
                adapter.submitList(newList) {
                    notifyCheckChanged(adapter, holder)
                }
                adapter.listener?.modeChange(true)
                adapter.listener?.selectAll(adapter.currentList.filter { isContentItem(it) }.size == 1)
                adapter.listener?.hasFile(true)
            }
            return true
        }

        private fun onItemClick(adapter: FileItemAdapter, domain: FileDomain, holder: ItemAlbumGridVH, view: View) {
            // In edit mode a click flips isCheck and reports the new totals. Otherwise it opens
            // the file together with the other files of its group.
            if (adapter.editMode) {
                // 编辑模式下切换选中状态
                domain.isCheck = !domain.isCheck
                val newList = adapter.currentList.toMutableList().also {
                    it[holder.absoluteAdapterPosition] = domain
                }
                adapter.submitList(newList) {
                    notifySelectionChanged(adapter, holder)
                }
                adapter.listener?.modeChange(true)
            } else {
                // 打开文件
                // 统计链表中当前位置前后连续的元素个数
                val position = holder.absoluteAdapterPosition
                // A null result, for a title row or a position with no title before it, means the
                // click opens nothing.
                val result = adapter.getSameHourFilesByPosition(position)
                if (result != null) {
                    if (domain.isPicture) {
                        // The browser receives the group's files and the clicked file's index in
                        // that group.
                        RemotePictureBrowseActivity.start(
                            holder.itemView.context as BaseActivity, 11,
                            result.groupFiles, arrayListOf(), result.indexInGroup, 2
                        )
                    } else {
                        val intent = Intent().apply {
                            // The video screen gets the same group and index under these extra
                            // keys.
                            putExtra("KEY_POSTION", result.indexInGroup)
                            putExtra("KEY_FILES", result.groupFiles)
                            putExtra("KEY_TYPE", 0)
                        }
                        intent.setClass(holder.itemView.context, VideoPreviewActivity::class.java)
                        holder.itemView.context.startActivity(intent)
                    }

                }
            }
        }

        // The cast assumes a grid holder; only the PAYLOAD_CHECK_KEY branch calls it, after that
        // branch has checked for ItemAlbumGridVH.
        private fun updateCheckMark(holder: RecyclerView.ViewHolder, domain: FileDomain) {
            val vh = holder as ItemAlbumGridVH
            vh.rlSelectMark.visibility =
                if (domain.isCheck) View.VISIBLE else View.GONE
        }
    }

    /**
     * Finds the clicked file's group: it scans back to the nearest title, then collects every file
     * up to the next title. Example: for [T, A, B, T, C] and clickedPos 2, the back scan stops at
     * index 0 and collects A and B. The result is ([A, B], 1); clickedPos 0 is a title, so the
     * result is null.
     */
    fun getSameHourFilesByPosition(clickedPos: Int): HourGroupResult? {
        val files = currentList
        if (clickedPos !in files.indices || files[clickedPos].isTitle) return null

        // 1. 找到同一小时的开始位置（向前找到上一个标题）
        var startIdx = clickedPos
        while (startIdx >= 0 && !files[startIdx].isTitle) {
            startIdx--
        }
        // A file row with no title before it yields null rather than a partial group.
        if (startIdx < 0) return null // 没有找到标题，数据异常

        // 2. 收集同一组的所有文件（直到下一个标题）
        val groupFiles = ArrayList<FileDomain>()
        var indexInGroup = -1
        var currentIdx = startIdx + 1 // 从标题下一个开始

        while (currentIdx < files.size && !files[currentIdx].isTitle) {
            groupFiles.add(files[currentIdx])
            if (currentIdx == clickedPos) {
                // 找到点击项在组内的位置
                indexInGroup = groupFiles.size - 1
            }
            currentIdx++
        }

        // indexInGroup stays -1 only if clickedPos was never reached in the scan; that case
        // returns null.
        return if (indexInGroup >= 0) HourGroupResult(groupFiles, indexInGroup) else null
    }

    override fun getItemViewType(position: Int): Int {
        val item = currentList[position]
        return if (item.isTitle) 1 else 0
    }

    class ItemAlbumGridVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.iv)
        val rlSelectMark: View = itemView.findViewById(R.id.rl_select_mark)
        val itemBtnDownload: ProgressCircleView = itemView.findViewById(R.id.item_btn_download)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val rlBottom: View = itemView.findViewById(R.id.rl_bottom)
        val tvSize: TextView = itemView.findViewById(R.id.tv_size)
    }

    class ItemAlbumTitleVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
    }

    /**
     * With no payloads it falls through to the full bind. Otherwise it handles each payload in
     * turn and ignores title holders and unknown keys.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            for (p in payloads) {
                if (holder is ItemAlbumGridVH) {
                    val domain = getItem(holder.absoluteAdapterPosition)
                    when (p) {
                        PAYLOAD_CHECK_KEY -> {
                            // Posting defers the visibility change to the view's message queue, so
                            // it runs after the current bind pass.
                            holder.rlSelectMark.post {
                                updateCheckMark(holder = holder, domain)
                            }
                        }

                        PAYLOAD_DOWNLOAD_STATUS -> {
                            // This branch can only show the downloaded icon; it never hides it.
                            if (domain.isDownloaded) {
                                holder.itemBtnDownload.visibility = View.VISIBLE
                                holder.itemBtnDownload.setIcon(R.drawable.bsdz_downloaded)
                            }
                        }

                        PAYLOAD_LOAD_IMAGE -> {
                            // This path always uses Glide, whatever the product value chosen in
                            // the full bind.
                            Glide.with(holder.itemView).load(domain.thumbnailUrl).into(holder.iv)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            val view = inflater.inflate(R.layout.bsdz_item_wifi_ablum_grid, parent, false)
            ItemAlbumGridVH(view)
        } else {
            val view = inflater.inflate(R.layout.bsdz_item_wifi_file_gride_title, parent, false)
            ItemAlbumTitleVH(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both row types read the same FileDomain; title rows use only its title.
        val domain = getItem(holder.absoluteAdapterPosition)

        if (holder is ItemAlbumGridVH) {  // 将vh映射为ItemAlbumGridVH
            // 设置网络图片
            if (DeviceConnectManager.product == 14) {
                Glide.with(holder.itemView).load(domain.thumbnailUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false).placeholder(if (domain.isPicture) R.mipmap.bsdz_ic_default_picture else R.drawable.bsdz_default_video_holder)
                    .into(holder.iv)
            } else {
                ImageLoader.getInstance().displayImage(domain.thumbnailUrl, holder.iv, displayOptions)
            }

            holder.rlSelectMark.visibility = if (domain.isCheck) View.VISIBLE else View.GONE
            if (domain.isDownloaded) {
                holder.itemBtnDownload.visibility = View.VISIBLE
                holder.itemBtnDownload.setIcon(R.drawable.bsdz_downloaded)
            } else {
                holder.itemBtnDownload.visibility = View.GONE
            }
            holder.tvTime.text = domain.time
            // Only the last path segment of the name is shown; a null name leaves the recycled
            // view's old text in place.
            domain.name?.let { holder.tvName.text = File(it).name }
            if (domain.isPicture || DeviceConnectManager.currentCamera is HisiCamera) {
                holder.rlBottom.visibility = View.GONE
            } else {
                holder.rlBottom.visibility = View.VISIBLE
                // Bytes become megabytes: 5,242,880 / 1024 / 1024 = 5.0, which is then passed
                // through formatToTwoDecimal and given the "MB" suffix.
                holder.tvSize.text = (domain.size.toDouble() / 1024 / 1024).formatToTwoDecimal().toString() + "MB"
            }

            // Listeners are set again on every full bind and capture this bind's domain object;
            // the handlers re-read the position from the holder.
            holder.itemView.setOnClickListener {
                onItemClick(adapter = this, domain, holder, it)
            }
            holder.itemView.setOnLongClickListener {
                onItemLongClick(adapter = this, domain, holder, it)
            }
        } else if (holder is ItemAlbumTitleVH) {
            holder.tvTime.text = domain.title
        }
    }

    /**
     * Sets the flag only; unlike updateEditMode, it neither clears selections nor refreshes rows.
     */
    fun setEditMode(value: Boolean) {
        editMode = value
    }

    fun setEventListener(listener: MstarFileAdapter.EventListener) {
        this.listener = listener
    }

    /**
     * Sets isCheck on every item, title rows included, and refreshes each row's check mark before
     * submitting a copied list.
     */
    fun setSelectAll(isSelectAll: Boolean) {
        val newList = currentList.toMutableList()
        for (idx in newList.indices) {
            currentList[idx].isCheck = isSelectAll
            notifyItemChanged(idx, PAYLOAD_CHECK_KEY)
        }
        submitList(newList)
    }

    /**
     * Finds the first item whose hashCode matches, marks it downloaded in place and submits a
     * copy. The callback then sends PAYLOAD_DOWNLOAD_STATUS so that row refreshes whatever the
     * diff reports; if nothing matches, nothing happens.
     */
    fun updateDownload(hashCode: Int) {
        var newList = currentList.toMutableList()
        for (idx in 0..<currentList.size) {
            val item = currentList[idx]
            if (item.hashCode() == hashCode) {
                item.isDownloaded = true
                submitList(newList) {
                    notifyDownloadStatusChanged(this, idx)
                }
                return
            }
        }
    }

    // 处理编辑模式切换
    fun updateEditMode(isEditMode: Boolean) {
        // Repeating the current mode does nothing. When leaving edit mode, every item is
        // unchecked; in both directions, every row gets a check-mark refresh.
        if (isEditMode != editMode) {
            Timber.tag(tag).i("setEditMode $isEditMode")
            editMode = isEditMode
            val newList = currentList.toMutableList()
            // 当退出编辑模式时，清除所有选中状态
            for (idx in newList.indices) {
                val domain = newList[idx]
                if (!editMode) {
                    domain.isCheck = false
                }
                notifyItemChanged(idx, PAYLOAD_CHECK_KEY)
            }
        }
    }

    // 删除单个文件
    fun deleteFile(fileDomain: FileDomain) {
        // 从文件列表中移除文件
        val newList = currentList.toMutableList()
        // Removes the first element equal to fileDomain; any title left without files after it is
        // then dropped.
        newList.remove(fileDomain)
        // 遍历链表处理标题项：仅在非法情况下移除标题
        for (idx in newList.size - 1 downTo 0) {
            val item = newList[idx]
            if (item.isTitle) {
                // 检查0：是否为最后一个；检查1：后一个元素是否为title
                val isLastItem = (idx == newList.size - 1)
                val nextIsTitle = !isLastItem && newList[idx + 1].isTitle

                if (isLastItem || nextIsTitle) {
                    newList.removeAt(idx) // 移除非法的title
                }
            }
        }
        submitList(newList)
    }

    // 删除所有选中的文件
    fun deleteFiles() {
        // 从文件列表中移除选中的文件
        val newList = currentList.filter { !it.isCheck }.toMutableList()
        // After next(), nextIndex() is the index of the element that follows the title;
        // iterator.remove() keeps the iterator valid while the list shrinks.
        val iterator = newList.listIterator()
        // 遍历链表处理标题项：仅在非法情况下移除标题
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Example: [T1, A, T2, B] with A checked becomes [T1, T2, B]. T1 is followed by T2, so
            // T1 is removed; T2 is followed by B, so it stays.
            val idx = iterator.nextIndex()
            if (item.isTitle) {
                // 检查0：是否为最后一个；检查1：后一个元素是否为title
                val isLastItem = (idx >= newList.size)
                val nextIsTitle = !isLastItem && newList[idx].isTitle

                if (isLastItem || nextIsTitle) {
                    iterator.remove() // 移除非法的title
                }
            }
        }
        // Once the new list is applied, the listener is told to leave edit mode.
        submitList(newList) { notifyModeChanged(this) }
    }

    // 辅助数据类，用于传递结果
    data class HourGroupResult(
        val groupFiles: ArrayList<FileDomain> = ArrayList(),
        val indexInGroup: Int = 0
    )

    /**
     * Reports modeChange(false) only; the adapter's editMode flag is not changed here.
     */
    private fun notifyModeChanged(adapter: FileItemAdapter) {
        adapter.listener?.modeChange(false)
    }

    private fun notifyDownloadStatusChanged(adapter: FileItemAdapter, idx: Int) {
        adapter.notifyItemChanged(idx, PAYLOAD_DOWNLOAD_STATUS)
    }

    /**
     * Read-only view of the flag set by setEditMode and updateEditMode.
     */
    val isEditMode get() = editMode
}
