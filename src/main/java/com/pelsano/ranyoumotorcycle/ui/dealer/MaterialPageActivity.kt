/*
 * Shows a paged list of materials for one entry, opened with an intent data URI whose query
 * parameters choose the entry id, title and type. The type picks one of four adapters, each with
 * its own layout and child click handling. loadData asks the view model for the first page, and
 * getMaterialPageResult either replaces or appends the rows and advances mNowPage, which load-more
 * and sort changes then build on. Item clicks copy links to the clipboard, open the video detail
 * page, or download images through OssUtils, and isDownIng allows only one download at a time.
 */
package com.pelsano.ranyoumotorcycle.ui.dealer

import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.ClipboardUtils
import com.brinonex.utillibrary.util.ImageUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.dealer.MaterialFileAdapter
import com.pelsano.ranyoumotorcycle.adapter.dealer.MaterialImageAdapter
import com.pelsano.ranyoumotorcycle.adapter.dealer.MaterialLinkAdapter
import com.pelsano.ranyoumotorcycle.adapter.dealer.MaterialVideoAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialDetailBean
import com.pelsano.ranyoumotorcycle.contracview.dealer.IMaterialPageView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMaterialPageBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.view_model.dealer.MaterialPageVM
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration
import com.pelsano.ranyoumotorcycle.widget.dialog.MaterialSortDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MaterialPageActivity : BaseActivity<ActivityMaterialPageBinding, MaterialPageVM>(),
    IMaterialPageView {
    private var mAdapter: BaseQuickAdapter<MaterialDetailBean, BaseViewHolder>? = null
    /**
     * True from the start of downMaterialImage until OssUtils reports completion, so a second
     * download request is refused with a toast.
     */
    private var isDownIng = false
    /**
     * Number of pages already shown, with 0 meaning none. Each request asks for mNowPage + 1, so
     * after two non-empty results the next load-more asks for page 3.
     */
    private var mNowPage = 0
    /**
     * Sort key sent with every page request and handed to the sort dialog so it can show the
     * current choice; only changeSort replaces it.
     */
    private var mSortType = 0

    //跳转模块
    private var mEntryId = "1677224042400452609"
    private var mEntryName = ""
    /**
     * Selects the adapter in initAdapter. Any value other than 1 to 4 leaves mAdapter null, so no
     * rows show and no click handlers are bound.
     */
    private var mEntryType = 2//文件类型

    /**
     * Assigned in dynamicUI, which runs before any item click can start a download.
     */
    private lateinit var mOssUtils: OssUtils


    /**
     * These values match the literal branches of the when in initAdapter.
     */
    companion object {
        const val Material_Image = 1        //图片列表
        const val Material_Video = 2        //视频列表
        const val Material_File = 3          //文件
        const val Material_Link = 4          //网址
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mOssUtils = OssUtils(this)
        // Each query parameter overrides its default only when it is present, so a missing one
        // keeps the value the field was declared with.
        val intentMaterialId = intent.data
        if (intentMaterialId != null) {
            if (intentMaterialId.queryParameterNames.contains("entryId"))
                mEntryId = intentMaterialId.getQueryParameter("entryId").toString()
            if (intentMaterialId.queryParameterNames.contains("entryName"))
                mEntryName = intentMaterialId.getQueryParameter("entryName").toString()
            if (intentMaterialId.queryParameterNames.contains("entryType"))
                mEntryType = intentMaterialId.getQueryParameter("entryType").toString().toInt()
        }
        mViewBinding.acMaterialPageTitle.text = mEntryName

        // Must run after the query parameters are read, because it branches on mEntryType.
        initAdapter()
    }

    /**
     * 绑定不同Adapter
     */
    private fun initAdapter() {
        when (mEntryType) {
            1 -> initImageAdapter()
            2 -> initVideoAdapter()
            3 -> initFileAdapter()
            4 -> initLinkAdapter()
        }
    }

    /**
     * 绑定图片Adapter
     */
    private fun initImageAdapter() {
        mAdapter = MaterialImageAdapter()
        mViewBinding.acMaterialPageRecycler.apply {
            adapter = mAdapter
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this@MaterialPageActivity)
        }
        mAdapter?.apply {
            addChildClickViewIds(R.id.item_material_image_down)
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.item_material_image_down && mAdapter != null) {
                    // position is an index into the adapter data of the clicked row.
                    downMaterialImage(mAdapter!!.data[position])
                }
            }
        }
    }

    /**
     * 绑定视频Adapter
     */
    private fun initVideoAdapter() {
        mAdapter = MaterialVideoAdapter()
        (mViewBinding.acMaterialPageRecycler.layoutParams as SmartRefreshLayout.LayoutParams).apply {
            setMargins(SizeUtils.dp2px(16f), 0, SizeUtils.dp2px(16f), 0)
            mViewBinding.acMaterialPageRecycler.layoutParams = this
        }
        mViewBinding.acMaterialPageRecycler.apply {
            adapter = mAdapter
            // Two columns, with the item decoration giving 12dp spacing between cells.
            layoutManager = androidx.recyclerview.widget.GridLayoutManager(context, 2)
            addItemDecoration(GridItemDecoration(SizeUtils.dp2px(12f)))
        }
        mAdapter?.apply {
            addChildClickViewIds(R.id.item_material_video_play)
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.item_material_video_play && mAdapter != null) {
                    // Only the position is passed; playVideo reads the list from mAdapter itself.
                    playVideo(position)
                }
            }
        }
    }

    /**
     * 播放视频
     */
    private fun playVideo(position: Int) {
        //跳转播放页面
        if (!mAdapter?.data.isNullOrEmpty()) {
            // The detail page receives the entry id, pages loaded, sort key, the full loaded list
            // and the tapped position, so it shares the list's query state.
            VideoDetailActivity.lunch(
                this,
                mEntryId,
                mNowPage,
                mSortType,
                mAdapter!!.data,
                position
            )
        }

    }

    /**
     * 绑定文件Adapter
     */
    private fun initFileAdapter() {
        mAdapter = MaterialFileAdapter()
        mViewBinding.acMaterialPageRecycler.apply {
            adapter = mAdapter
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this@MaterialPageActivity)
        }

        mAdapter?.apply {
            addChildClickViewIds(R.id.item_material_file_more)
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.item_material_file_more && mAdapter != null) {
                    copyLink(mAdapter!!.data[position])
                }
            }
        }
    }

    /**
     * 复制链接
     */
    private fun copyLink(material: MaterialDetailBean) {
        // Builds clipboard text from every file of the material. For type 7, each file adds
        // "链接：url" plus a newline, then a password on its own line when it has one. For other
        // types the urls are joined with no separator, so files a and b give "ab".
        val materialInfo = material.materialList
        val linkStr = StringBuffer()
        var hasPassword = false
        if (!materialInfo.file.isNullOrEmpty()) {
            materialInfo.file!!.forEach {
                if (materialInfo.type == 7) {
                    linkStr.append("链接：${it.url}\n")
                    if (!it.password.isNullOrEmpty()) {
                        linkStr.append("\n密码：${it.password}")
                    }
                    // Set for any type 7 file, even one without a password, and it leads to
                    // launching the other app after copying.
                    hasPassword = true
                } else {
                    linkStr.append(it.url)
                }
            }
            // Counts one download per copy, however many files the material has.
            mViewModel?.updateMaterialDownloadCount(material.id, 1)
            ClipboardUtils.copyText(linkStr.toString())
            ToastUtils.show("链接已复制")
            if (hasPassword) AppUtils.launchApp("com.baidu.netdisk")
        } else {
            ToastUtils.show("缺少链接")
        }
    }

    /**
     * 绑定网址Adapter
     */
    private fun initLinkAdapter() {
        mAdapter = MaterialLinkAdapter()
        mViewBinding.acMaterialPageRecycler.apply {
            adapter = mAdapter
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this@MaterialPageActivity)
        }
        mAdapter?.apply {
            addChildClickViewIds(R.id.item_material_link_copy, R.id.item_material_link_open)
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.item_material_link_copy && mAdapter != null) {
                    copyLink(mAdapter!!.data[position])
                }
                if (view.id == R.id.item_material_link_open && mAdapter != null) {
                    copyLink(mAdapter!!.data[position])
                }
            }
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acMaterialPageReturn.clickWithTrigger {
            finish()
        }
        mViewBinding.acMaterialPageSortLl.clickWithTrigger {
            showSortDialog()
        }
        mViewBinding.acMaterialPageRefresh.setOnLoadMoreListener {
            // Called without isInit, so it requests the page after the ones already loaded.
            loadMaterialPage()
        }
        mViewBinding.acMaterialPageTitleClose.clickWithTrigger {
            // Sends the whole task to the background instead of finishing this activity, unlike
            // the return button.
            moveTaskToBack(true)  // 移动任务到后台
        }
    }

    override fun loadData() {
        super.loadData()
        // isInit resets the page counter and re-enables load-more before the first request.
        loadMaterialPage(true)
    }

    /**
     *  加载当前模块下物料列表
     */
    private fun loadMaterialPage(isInit: Boolean = false) {
        if (isInit) {
            mNowPage = 0
            mViewBinding.acMaterialPageRefresh.setNoMoreData(false)
        }
        // With an empty entry id, no request is sent and no progress dialog is shown.
        if (mEntryId.length > 0) {
            showProgressDialog()
            mViewModel?.getMaterialPage(mEntryId, mNowPage + 1, mSortType)
        }
    }

    /**
     * With mNowPage at 0 the rows replace the list, which is how a sort change discards old rows;
     * otherwise they are appended. The counter only advances on a non-empty result, so an empty
     * page is asked for again on the next load-more.
     */
    override fun getMaterialPageResult(result: List<MaterialDetailBean>) {
        dismissProgress()
        mViewBinding.acMaterialPageRefresh.finishLoadMore()
        if (result.isNotEmpty()) {
            if (mNowPage == 0)
                mAdapter?.apply { setList(result) }
            else
                mAdapter?.apply { addData(result) }
            mNowPage++
        } else if (mNowPage == 0) {
            // The empty view is shown in a linear layout. Otherwise the video grid would put it in
            // a half-width cell. Later empty pages keep the items and the grid already shown.
            mViewBinding.acMaterialPageRecycler.layoutManager =
                LinearLayoutManager(this@MaterialPageActivity)
            mAdapter?.setEmptyView(R.layout.empty_dynamic_list)
        }
        // A page shorter than Constants.Dynamic_PageSize, including an empty one, ends load-more
        // until loadMaterialPage(true) clears the flag.
        if (result.size < Constants.Dynamic_PageSize.toInt())
            mViewBinding.acMaterialPageRefresh.finishLoadMoreWithNoMoreData()
    }


    /**
     * 展开排序方式弹窗
     */
    private fun showSortDialog() {
        // The arrow turns to 180 degrees while the dialog is open and back to 0 in the dismiss
        // callback.
        showArrowAnimation(180f)
        XPopup.Builder(this).hasShadowBg(false).offsetY(SizeUtils.dp2px(26f))
            .atView(mViewBinding.acMaterialPageSortArrow)
            .borderRadius(SizeUtils.dp2pxFloat(4f))
            .asCustom(MaterialSortDialog(this, mSortType, { mSortType, mSortDesc ->
                changeSort(mSortType, mSortDesc)
            }, {
                showArrowAnimation(0f)
            })).show()
    }

    /**
     * 更改排序方式
     */
    private fun changeSort(sortType: Int, sortDesc: String) {
        mSortType = sortType
        mViewBinding.acMaterialPageSortText.text = sortDesc
        // Resets to page 0, so getMaterialPageResult replaces the list instead of appending to it.
        loadMaterialPage(true)
    }

    /**
     * 展开收起箭头动画
     */
    private fun showArrowAnimation(values: Float) {
        // Animates to an absolute angle from the current one, so repeated calls with the same
        // value leave the arrow still.
        ObjectAnimator.ofFloat(mViewBinding.acMaterialPageSortArrow, "rotation", values).apply {
            duration = 300
            start()
        }
    }

    /**
     *  下载资源到相册
     */
    private fun downMaterialImage(material: MaterialDetailBean) {
        // A material with no files is ignored without any message.
        if (material.materialList.file.isNullOrEmpty()) return
        if (isDownIng) {
            ToastUtils.show("当前有正在下载的任务")
            return
        }
        isDownIng = true
        mViewBinding.acMaterialPageDownLl.visibility = View.VISIBLE
        val fileLink = ArrayList<String>()
        val fileName = ArrayList<String>()
        material.materialList.file!!.forEach { fileLink.add(it.url) }
        mViewBinding.acMaterialPageDownName.text = "正在下载 ${material.materialList.name}"
        // The preview starts on the first file and moves forward as each file is saved.
        ImageLoader.load(fileLink[0], mViewBinding.acMaterialPageDownCover, this)
        // OssUtils gets two callbacks. The first runs once with the overall result, hides the
        // panel and clears isDownIng; the second runs for each saved file path.
        mOssUtils.downMaterialFile(
            fileLink, material.materialListName, { isSuccess ->
                mViewBinding.acMaterialPageDownLl.visibility = View.GONE
                isDownIng = false
                if (isSuccess) {
                    // On success the download count goes up by the number of files, not by one.
                    mViewModel?.updateMaterialDownloadCount(
                        material.id, fileLink.size
                    )
                    ToastUtils.show("下载完成")
                } else {
                    ToastUtils.show("下载失败")
                }
            }, { filePath ->
                ImageUtils.sendAlbum(filePath)
                fileName.add(filePath)
                mViewBinding.acMaterialPageDownPercent.text =
                    "${fileName.size}/${fileLink.size}"
                if (fileName.size < fileLink.size)
                    ImageLoader.load(
                        fileLink[fileName.size],
                        mViewBinding.acMaterialPageDownCover,
                        this
                    )
            })
    }

    override fun getStatusBarColor(): Int {
        return R.color.page_bg_gray
    }
}
