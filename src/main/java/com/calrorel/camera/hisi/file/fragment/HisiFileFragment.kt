/*
 * Shows one album category of the connected camera as a list of files under group headers and lets
 * the user delete or download the ones they select. An activity-scoped FileLoadViewModel signals a
 * reload, onRefreshed picks a list from the current camera's file view model by fileType, and
 * sortFiles turns it into a flat list of headers and files for the adapter. In edit mode, checked
 * rows go either to the file view model's deleteFiles or to MinuteFileDownloadManager. The
 * download manager then reports progress back through onDownloadStateChanged. The views must be
 * bound in onCreateView before onViewCreated wires the listeners that touch them.
 */
package com.calrorel.camera.hisi.file.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrorel.DownloadStateManager
import com.calrorel.camera.base.FileManagerVM
import com.calrorel.camera.contacts.CameraContacts
import com.calrorel.camera.hisi.file.HisiFileActivity
import com.calrorel.camera.hisi.file.adapter.FileItemAdapter
import com.calrorel.camera.hisi.file.vm.FileLoadViewModel
import com.calrorel.camera.mstar.adapter.MstarFileAdapter
import com.calrorel.gkdnavi.fragment.BaseFragment
import com.calrorel.gkdnavi.manager.DeviceConnectManager
import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager
import com.calrorel.gkdnavi.utils.ToastUtil
import com.example.ipcamera.domain.FileDomain
import com.garsavex.resource.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Joins the download manager's observers in initEvent and leaves them in onDestroy. It casts its
 * host to HisiFileActivity when selecting all and after queuing downloads, so those paths need
 * that activity.
 */
class HisiFileFragment : BaseFragment(), View.OnClickListener, MinuteFileDownloadManager.DownloadObserver {


    private lateinit var rvList: RecyclerView

    private lateinit var bottomLayout: View
    private lateinit var btnDelete: View
    private lateinit var btnDownload: View
    private lateinit var tvEmpty: View

    /**
     * Null when no camera is connected as the view is created; delete then only hides its dialog.
     */
    private var fileVM: FileManagerVM? = null
    /**
     * Album category from the arguments: 8 and 16 pick a video list, and any other value picks
     * photos.
     */
    private var fileType = 0
    /**
     * Built with the fragment rather than the view, so it outlives a view recreation.
     */
    private val adapter = FileItemAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.hisi_fragment_filemanager, container, false)
        rvList = view.findViewById(R.id.rv_list)
        bottomLayout = view.findViewById(R.id.bottom_layout)
        btnDelete = view.findViewById(R.id.btn_delete)
        btnDownload = view.findViewById(R.id.btn_download)
        tvEmpty = view.findViewById(R.id.tv_empty)
        // Prepares the dialog that startDownload in onClick drives once files are queued.
        DownloadStateManager.getInstance().initDialog(requireActivity())
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        MinuteFileDownloadManager.getInstance().deleteObserver(this)
    }

    /**
     * Work is launched on the main dispatcher so the adapter and dialogs are touched on the main
     * thread, whichever thread the manager calls from. The !! cannot throw, because a null info
     * yields a null state that matches no branch. States other than 4, 6 and 7 are ignored.
     */
    override fun onDownloadStateChanged(info: MinuteFileDownloadInfo?) {
        lifecycleScope.launch(Dispatchers.Main) {
            when (info?.state) {
                4 -> adapter.updateDownload(info!!.key)
                6 -> showpDialog(R.string.Transcoding)
                7 -> hidepDialog()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fileVM = DeviceConnectManager.currentCamera?.fileVM
        // A missing argument gives 0, which falls to the photos branch in onRefreshed.
        fileType = arguments?.getInt(CameraContacts.KEY_ALBUM_VM) ?: 0
        rvList.layoutManager = LinearLayoutManager(requireActivity())
        rvList.adapter = adapter
        initEvent()
        init()
    }

    private fun initEvent() {
        adapter.setEventListener(object : MstarFileAdapter.EventListener {
            override fun hasFile(hasFile: Boolean) {
                // The adapter reports whether any file is present, and all three bottom controls
                // follow that value together.
                btnDownload.isEnabled = hasFile
                btnDelete.isEnabled = hasFile
                bottomLayout.isEnabled = hasFile
            }

            override fun modeChange(isEditMode: Boolean) {
                // Hides the delete and download bar outside edit mode, then tells the adapter and,
                // if the host is a HisiFileActivity, the activity.
                bottomLayout.visibility = if (isEditMode) View.VISIBLE else View.GONE
                adapter.updateEditMode(isEditMode)
                if (requireActivity() is HisiFileActivity) {
                    (requireActivity() as HisiFileActivity).onModeChange(isEditMode)
                }
            }

            override fun selectAll(isSelectAll: Boolean) {
                (requireActivity() as HisiFileActivity).selectAll(isSelectAll)
            }
        })

        // The LiveData is scoped to the activity and observed with the view lifecycle as owner, so
        // the observer is removed when this fragment's view is gone.
        val refreshLiveData = ViewModelProvider(requireActivity()).get(FileLoadViewModel::class.java).refreshLiveData
        refreshLiveData.observe(viewLifecycleOwner) { onRefreshed(it) }

        btnDelete.setOnClickListener(this)
        btnDownload.setOnClickListener(this)
        MinuteFileDownloadManager.getInstance().addObserver(this)
    }

    /**
     * The list last picked in onRefreshed. It is null when no camera or list was available.
     */
    private var files: List<FileDomain>? = null
    private val logTag = "HisiFileFragment"

    /**
     * Only a true value reloads; false is just logged.
     */
    private fun onRefreshed(b: Boolean) {
        Timber.tag(logTag).i("refreshLiveData $b fileType: $fileType")
        if (b) {
            files = when (fileType) {
                8 -> DeviceConnectManager.currentCamera?.fileVM?.normalVideos
                16 -> DeviceConnectManager.currentCamera?.fileVM?.eventVideos
                else -> DeviceConnectManager.currentCamera?.fileVM?.photos
            }
            sortFiles()
        }
    }

    /**
     * Reused on every refresh: it is cleared and refilled, and the same instance is handed to the
     * adapter each time.
     */
    private val minuteList = arrayListOf<FileDomain>()

    private fun sortFiles() {
        Timber.tag(logTag).i("sortFile start $files fileType $fileType")
        val files = files
        // On a null or empty source the empty view is shown and the method returns before the
        // adapter is given a new list.
        if (files == null || files.isEmpty()) {
            tvEmpty.visibility = View.VISIBLE
            rvList.visibility = View.GONE
            return
        }

        minuteList.clear()

        // Files without a usable time are left out; the rest are grouped by the first 13 characters of their time
        val fileList = files.filter { !it.time.isNullOrBlank() && it.time.length >= 13 }
            .groupBy { it.time.take(13) + ":00" }
            .toSortedMap(compareByDescending { it })
            .map { (key, list) -> key to list.sortedByDescending { it.time } }

        // Each group adds one header row, then its files, newest first by full time string. A file
        // whose time has 19 characters gets the key made of its first 13 characters plus ":00", 16
        // in all. Keys sort as strings in descending order, so the latest group comes first.
        fileList.forEach { (minute, videos) ->
            minuteList.add(FileDomain().apply {
                title = minute
                isTitle = true
            })
            videos.forEach { video ->
                video.title = minute
                video.isTitle = false
                minuteList.add(video)
            }
        }

        tvEmpty.visibility = if (minuteList.isEmpty()) View.VISIBLE else View.GONE
        rvList.visibility = if (minuteList.isNotEmpty()) View.VISIBLE else View.GONE

        Timber.i("sortFile minuteList " + minuteList.size + " first=" + minuteList.firstOrNull().toString())
        // Forces a full rebind once the adapter has committed the list.
        adapter.submitList(minuteList) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Whether the list is in edit mode.
     */
    fun isEditMode(): Boolean = adapter.isEditMode

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_delete -> {
                showpDialog()
                // Only non-header rows with isCheck set are sent to delete.
                val selectedFiles = adapter.currentList.asSequence()
                    .filter(isFile)
                    .filter(isSelectedFile)
                    .toList()
                // The loading dialog shown above is hidden in onDeleteFinished, or right away when
                // there is no file view model. The dialog is dismissed whatever the result, and the
                // adapter's own deleteFiles runs only when the result is true.
                fileVM?.deleteFiles(selectedFiles)?.observe(viewLifecycleOwner) { onDeleteFinished(it) } ?: hidepDialog()
            }

            R.id.btn_download -> {
                // Download uses the same selection as delete but drops files already marked
                // downloaded.
                val selectedFiles = adapter.currentList.asSequence()
                    .filter(isContent)
                    .filter(isSelected)
                    .filter(isNotDownloaded)
                    .toList()
                Timber.tag(logTag).i("download selectedFiles ${selectedFiles.size}")
                // Also reached when every selected file is already downloaded.
                if (selectedFiles.isEmpty()) {
                    ToastUtil.showShortToast(mContext, mContext.getString(R.string.please_select_file))
                } else {
                    selectedFiles.forEach { MinuteFileDownloadManager.getInstance().download(it) }
                    // The count passed is the number of files just queued, not the number
                    // selected.
                    DownloadStateManager.getInstance().startDownload(selectedFiles.size)
                    (requireActivity() as HisiFileActivity).changeSelectMode()
                }
            }
        }
    }

    private fun onDeleteFinished(b: Boolean) {
        hidepDialog()
        // Rows leave the adapter only on success; the dialog is hidden either way.
        if (b) adapter.deleteFiles()
    }

    companion object {
        /**
         * The int becomes the fileType read in onViewCreated.
         */
        fun newInstance(params: Int) = HisiFileFragment().apply {
            arguments = Bundle().apply {
                putInt(CameraContacts.KEY_ALBUM_VM, params)
            }
        }

        /**
         * Row filters for the selection queries. The aliases below share the lambda they point to,
         * so changing isFile or isSelectedFile changes them too.
         */
        private val isNotDownloaded: (FileDomain) -> Boolean = { !it.isDownloaded }

        private val isFile: (FileDomain) -> Boolean = { !it.isTitle }
        private val isContent = isFile

        private val isNotHeader = isFile
        private val isSelectedFile: (FileDomain) -> Boolean = { it.isCheck }

        private val isSelected = isSelectedFile

        private val isChecked = isSelectedFile

    }


    /**
     * Select all items or deselect all.
     */
    fun selectAll(isSelectAll: Boolean) {
        // The bottom controls follow the select-all flag directly, without checking whether the
        // list holds any files.
        adapter.setSelectAll(isSelectAll)
        btnDelete.isEnabled = isSelectAll
        btnDownload.isEnabled = isSelectAll
        bottomLayout.isEnabled = isSelectAll
    }

    /**
     * Switches edit mode; the bottom buttons are disabled when no file is selected.
     */
    fun setEditMode(editMode: Boolean) {
        bottomLayout.visibility = if (editMode) View.VISIBLE else View.GONE
        // True if at least one non-header row is checked.
        val hasFile = adapter.currentList.asSequence()
            .filter(isNotHeader)
            .filter(isChecked)
            .toList().isNotEmpty()
        // Both branches apply the mode. With nothing checked the bottom controls are also
        // disabled; otherwise their state is left as it was.
        if (hasFile) {
            adapter.updateEditMode(editMode)
        } else {
            adapter.updateEditMode(editMode)
            btnDelete.isEnabled = false
            btnDownload.isEnabled = false
            bottomLayout.isEnabled = false
        }
    }
}
