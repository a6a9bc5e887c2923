/*
 * Shows paged search results for one material category, picked by an entry type passed in through
 * the fragment arguments together with the search keyword. onCreate reads both values and
 * dynamicUI builds the adapter that matches the type. Initial load, load-more and search() all go
 * through loadMaterialPage, which asks the view model for page mNowPage + 1; results come back
 * through searchMaterialPageResult, which replaces or appends items and advances mNowPage. Item
 * child clicks download images, open the video player or copy links, and the isDownIng flag lets
 * only one image download run at a time.
 */
package com.pelsano.ranyoumotorcycle.ui.dealer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ClipboardUtils
import com.brinonex.utillibrary.util.ImageUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.dealer.MaterialFileAdapter
import com.pelsano.ranyoumotorcycle.adapter.dealer.MaterialImageAdapter
import com.pelsano.ranyoumotorcycle.adapter.dealer.MaterialLinkAdapter
import com.pelsano.ranyoumotorcycle.adapter.dealer.MaterialVideoAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialDetailBean
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialType
import com.pelsano.ranyoumotorcycle.contracview.dealer.IMaterialSearchView
import com.pelsano.ranyoumotorcycle.databinding.FragmentMaterialSearchBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.view_model.dealer.MaterialSearchVM
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Argument keys, written by newInstance and read back in onCreate.
 */
private const val Entry_Type = "entryType"
private const val Search_Key = "searchKey"

/**
 * 素材搜索页
 */
class MaterialSearchFragment: BaseFragment<FragmentMaterialSearchBinding, MaterialSearchVM>(),
    IMaterialSearchView{

    //传入素材菜单
    private var mEntryType = 1
    //传入搜索关键字
    private var mSearchKey = ""

    /**
     * Count of pages already loaded; a request always asks for mNowPage + 1, so 0 means nothing is
     * shown yet and the next request is page 1.
     */
    private var mNowPage = 0    //当前页
    private var mAdapter: BaseQuickAdapter<MaterialDetailBean, BaseViewHolder>? = null

    companion object {
        @JvmStatic
        fun newInstance(entryType: Int, searchKey: String) =
            MaterialSearchFragment().apply {
                arguments = Bundle().apply {
                    putInt(Entry_Type, entryType)
                    putString(Search_Key, searchKey)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mEntryType = it.getInt(Entry_Type, 1)
            mSearchKey = "${it.getString(Search_Key)}"
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // mOssUtils is lateinit and only set here, so it must run before any download click
        // reaches downMaterialImage.
        mOssUtils = OssUtils(requireContext())
        // The adapter choice depends on mEntryType, so onCreate must already have read the
        // arguments.
        initAdapter()
    }

    override fun loadData() {
        super.loadData()
        loadMaterialPage(true)
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.fgMaterialSearchRefresh.setOnLoadMoreListener {
            loadMaterialPage()
        }
    }

    /**
     * Replaces the keyword and restarts from the first page, so the next result replaces the list
     * rather than appending to it.
     */
    fun search(key: String){
        mSearchKey = key
        loadMaterialPage(true)
    }

    /**
     * 加载素材列表
     * isInit 是否为第一页
     */
    private fun loadMaterialPage(isInit: Boolean = false) {
        // A fresh search resets the page counter and re-enables load-more that an earlier short
        // page may have switched off.
        if (isInit) {
            mNowPage = 0
            mViewBinding.fgMaterialSearchRefresh.setNoMoreData(false)
        }
        // Restores the two-column grid for videos, because an empty first page swaps in a linear
        // layout for the empty view.
        if (mEntryType == 2) {
            mViewBinding.fgMaterialSearchRecycler.layoutManager =
                GridLayoutManager(mViewBinding.fgMaterialSearchRecycler.context, 2)
        }
        // With an empty keyword no request is sent.
        if (mSearchKey.isNotEmpty()) {
            mViewModel?.getMaterialPage(mEntryType, mNowPage + 1, mSearchKey)
        }
    }

    private lateinit var mOssUtils: OssUtils
    //下载中标记
    private var isDownIng = false

    /**
     * 初始化列表adapter
     * 根据entryType 生成对应adapter
     */
    private fun initAdapter() {
        // Any other entry type leaves mAdapter null, and the later adapter calls are skipped
        // through the safe calls.
        when(mEntryType) {
            1 ->{
                initImageAdapter()
            }
            2 -> {
                initVideoAdapter()
            }
            3 ->{
                initFileAdapter()
            }
            4 ->{
                initLinkAdapter()
            }
        }
    }

    private fun initImageAdapter() {
        mAdapter = MaterialImageAdapter()
        mViewBinding.fgMaterialSearchRecycler.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        //添加下载子view点击事件
        mAdapter?.addChildClickViewIds(R.id.item_material_image_down)
        // The position indexes the adapter's current data list.
        mAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.item_material_image_down) {
                mAdapter?.let {
                    downMaterialImage(it.data[position])
                }
            }
        }
    }

    private fun initVideoAdapter() {
        mAdapter = MaterialVideoAdapter()
        (mViewBinding.fgMaterialSearchRecycler.layoutParams as SmartRefreshLayout.LayoutParams).apply {
            this.setMargins(SizeUtils.dp2px(16f), 0, SizeUtils.dp2px(16f), 0)
            mViewBinding.fgMaterialSearchRecycler.layoutParams = this
        }
        mViewBinding.fgMaterialSearchRecycler.apply {
            adapter = mAdapter
            layoutManager = GridLayoutManager(context, 2)
            // 12dp spacing between grid cells.
            addItemDecoration(GridItemDecoration(SizeUtils.dp2px(12f)))
        }
        //添加播放子view点击事件
        mAdapter?.addChildClickViewIds(R.id.item_material_video_play)
        mAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.item_material_video_play) {
                mAdapter?.let {
                    playVideo(position)
                }
            }
        }
    }

    /**
     * 播放视频
     */
    private fun playVideo(position: Int) {
        // Hands the video screen the whole loaded list, the clicked position, the current page
        // count and the keyword.
        mAdapter?.data?.let {
            if (it.isNotEmpty())
                VideoDetailActivity.lunch(requireActivity(), "",
                    mNowPage,
                    0,
                    mAdapter?.data!!,
                    position,
                    mSearchKey)
        }
    }

    /**
     * 文件
     */
    private fun initFileAdapter() {
        mAdapter = MaterialFileAdapter()
        mViewBinding.fgMaterialSearchRecycler.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        //添加复制链接子view点击事件
        mAdapter?.addChildClickViewIds(R.id.item_material_file_more)
        mAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.item_material_file_more) {
                mAdapter?.let {
                    copyLink(it.data[position])
                }
            }
        }
    }

    /**
     * 复制素材文件链接
     */
    @SuppressLint("SetTextI18n")
    private fun copyLink(materialBean: MaterialDetailBean) {
        // Shared by the file and link adapters.
        val data = materialBean.materialList
        val link = StringBuffer()
        if (data.file.isNullOrEmpty()) {
            ToastUtils.show("缺少链接")
            return
        }else {
            // Example: name "A", type 7, one file with url u and password p gives
            // "A\n链接：u\n\n密码：p"; for other types urls are joined with no separator, so u1 and u2
            // give "A\nu1u2".
            link.append("${data.name}\n")
            var fCode = false
            data.file!!.forEach {
                // Type 7 adds the url and password; other types add the url alone. Both set fCode,
                // so the clipboard is written for every file.
                if (data.type == 7) {
                    link.append("链接：${it.url}\n")
                    if (!it.password.isNullOrEmpty()) {
                        link.append("\n密码：${it.password}")
                    }
                    fCode = true
                }else {
                    link.append(it.url)
                    fCode = true
                }
            }
            // The download count goes up by one per copy, whatever the number of files.
            mViewModel?.updateMaterialDownloadCount(materialBean.id, 1)

            if (fCode) {
                ClipboardUtils.copyText(link.toString())
            }
            ToastUtils.show("链接已复制")
        }
    }

    /**
     * 链接
     */
    private fun initLinkAdapter() {
        mAdapter = MaterialLinkAdapter()
        mViewBinding.fgMaterialSearchRecycler.apply{
            adapter = mAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        //添加复制链接子view点击事件
        mAdapter?.addChildClickViewIds(R.id.item_material_link_copy)
        mAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.item_material_link_copy) {
                mAdapter?.let {
                    copyLink(it.data[position])
                }
            }
        }
    }

    /**
     * 搜索素材列表回调
     */
    override fun searchMaterialPageResult(result: List<MaterialDetailBean>) {
        // Stops the load-more spinner for every result, empty or not.
        mViewBinding.fgMaterialSearchRefresh.finishLoadMore()
        if (result.isNotEmpty()) {
            if (mNowPage == 0)
                mAdapter?.setList(result)
            else
                mAdapter?.addData(result)
            // The counter only advances on a non-empty page, so an empty later page leaves the
            // next request at the same page number.
            mNowPage ++
        }else if (mNowPage == 0) {
            // An empty first page clears the whole list and shows the empty view. Later empty
            // pages keep the items already loaded.
            mAdapter?.setList(ArrayList())
            // A linear layout lets the empty view span the full width instead of one grid cell.
            if (mEntryType == 2)
                mViewBinding.fgMaterialSearchRecycler.layoutManager = LinearLayoutManager(requireContext())
            mAdapter?.setEmptyView(R.layout.empty_list_200)
        }

        // A page shorter than the page size means the server has nothing more, so load-more is
        // turned off until the next fresh search.
        if (result.size < Constants.Dynamic_PageSize.toInt()) {
            mViewBinding.fgMaterialSearchRefresh.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Material types are not used on this screen.
     */
    override fun getMaterialTypeResult(result: List<MaterialType>) {}

    /**
     * 下载素材图片
     */
    private fun downMaterialImage(type: MaterialDetailBean) {
        type.materialList.file?.let {f ->
            if(f.isNullOrEmpty())
                return

            // Only one download may run at a time; the flag is cleared in the completion callback.
            if (isDownIng) {
                ToastUtils.show("当前有正在下载的任务")
                return
            }
            isDownIng = true
            mViewBinding.fgMaterialSearchDownLl.visibility = View.VISIBLE

            // files holds the urls in order; filePaths gets one entry per saved file, so its size
            // is the number finished so far.
            val files = ArrayList<String>()
            val filePaths = ArrayList<String>()
            f.forEach {
                files.add(it.url)
            }
            mViewBinding.fgMaterialSearchName.text = "正在下载 ${type.materialList.name}"
            // The cover starts on the first image and then follows the progress.
            ImageLoader.load(files[0], mViewBinding.fgMaterialSearchCover, this)

            // The first lambda runs once when the whole batch ends; the second runs for each saved
            // file with its local path.
            mOssUtils.downMaterialFile(files, type.materialListName, { isSuc ->
                mViewBinding.fgMaterialSearchDownLl.visibility = View.GONE
                isDownIng = false
                if (isSuc) {
                    // On success the download count rises by the number of files in the batch.
                    mViewModel?.updateMaterialDownloadCount(type.id, files.size)
                    ToastUtils.show("下载完成")
                }else {
                    ToastUtils.show("下载失败")
                }
            }, {path ->
                ImageUtils.sendAlbum(path)
                filePaths.add(path)
                // Example with three files: after the first path the text reads "1/3" and the
                // cover loads files[1]; after the third it reads "3/3" and nothing more is loaded.
                mViewBinding.fgMaterialSearchPercent.text = "${filePaths.size}/${files.size}"
                if (filePaths.size < files.size) {
                    ImageLoader.load(files[filePaths.size], mViewBinding.fgMaterialSearchCover, this)
                }
            })
        }
    }
}
