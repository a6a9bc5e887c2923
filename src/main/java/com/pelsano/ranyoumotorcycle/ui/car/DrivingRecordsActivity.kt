/*
 * Shows one car's driving-record videos or images in a two-column, paged grid. Pages are requested
 * through the view model, and results come back through the IDrivingRecordsView callbacks. The car
 * id comes from the launching intent's data URI query or from an extra, and every load is skipped
 * while the id is empty. mNowPage counts the pages already shown, and mType selects videos (0) or
 * images (1). Switching type resets both the page count and the list before reloading. An edit
 * mode on the adapter lets items be ticked, counted and deleted, and a finished delete removes the
 * matching ids locally instead of reloading.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.DrivingRecordsAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.car.DrivingRecords
import com.pelsano.ranyoumotorcycle.contracview.car.IDrivingRecordsView
import com.pelsano.ranyoumotorcycle.databinding.ActivityDrivingRecordsBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity
import com.pelsano.ranyoumotorcycle.ui.common.VideoFullActivity
import com.pelsano.ranyoumotorcycle.view_model.car.DrivingRecordsVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

class DrivingRecordsActivity : BaseActivity<ActivityDrivingRecordsBinding, DrivingRecordsVM>(),
    IDrivingRecordsView {

    private lateinit var mAdapter : DrivingRecordsAdapter
    /**
     * Number of pages already added to the list; each request asks for mNowPage + 1, so the first
     * request is page 1.
     */
    private var mNowPage : Int = 0
    /**
     * 0 lists videos and 1 lists images; it is sent with every request and decides what an item
     * tap opens.
     */
    private var mType : Int = 0
    /**
     * Stays empty when no car id was supplied, and then loadDrivingRecords sends nothing.
     */
    private var mMotorId : String = ""

    override fun dynamicUI() {
        super.dynamicUI()
        // When the intent carries a URI, the carId extra is never read, and a blank query value
        // leaves mMotorId empty.
        if(intent.data != null){
            val carId: String? = intent.data?.getQueryParameter("carId")
            if(!carId.isNullOrBlank()){
                mMotorId = carId
            }
        }else{
            if (intent.hasExtra("carId")) {
                // hasExtra only proves the key exists, so a null string stored under it would make
                // the !! throw.
                mMotorId = intent.getStringExtra("carId")!!
            }
        }

        mAdapter = DrivingRecordsAdapter()
        mViewBinding.acDrivingRecordsRecycler.adapter = mAdapter
        mViewBinding.acDrivingRecordsRecycler.layoutManager = GridLayoutManager(mViewBinding.acDrivingRecordsRecycler.context , 2)
        // The cast assumes the default item animator is still installed; a missing or different
        // animator would make it throw.
        val animator : SimpleItemAnimator = mViewBinding.acDrivingRecordsRecycler.itemAnimator as SimpleItemAnimator
        //关闭默认的item动画
        animator.supportsChangeAnimations = false
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acDrivingRecordsTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener{
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        // A tap on the tab that is already selected does nothing, so the list is reset only on a
        // real type change.
        mViewBinding.acDrivingRecordsTypeVideo.clickWithTrigger {
            if(mType == 1){
                changeListType(0)
            }
        }
        mViewBinding.acDrivingRecordsTypeImage.clickWithTrigger {
            if(mType == 0){
                changeListType(1)
            }
        }
        mViewBinding.acDrivingRecordsOptionBtn.clickWithTrigger {
            deleteChooseVideo()
        }
        // Each load-more asks for the next page; finishLoadMore in getDrivingRecordsResult stops
        // the footer spinner.
        mViewBinding.acDrivingRecordsRefresh.setOnLoadMoreListener {
            loadDrivingRecords()
        }
        // In edit mode a tap toggles the item's tick and recounts; otherwise it opens the video
        // player for videos or a full-screen viewer for images.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if(mAdapter.isModify){
                mAdapter.data[position].isChoose = !mAdapter.data[position].isChoose
                mAdapter.notifyItemChanged(position)
                countChooseNumber()
            }else{
                if(mType == 0){
                    skipVideoPlay(position)
                }else{
                    // Only the tapped item's cover is passed, so the viewer holds a single image;
                    // the last argument is today's date formatted as yyyyMMdd.
                    BigImagePageActivity.start(this, mutableListOf(mAdapter.getItem(position).cover).toMutableList(), 0, 0, true, TimeUtils.millis2String(TimeUtils.getNowMills() , "yyyyMMdd"))
                }
            }
        }
    }

    override fun loadData() {
        super.loadData()
        loadDrivingRecords()
    }

    /**
     * Requests the page after the last one shown, for the current car and type.
     */
    private fun loadDrivingRecords(){
        if(mMotorId.isNotEmpty()){
            mViewModel?.getDrivingRecords(mMotorId, mNowPage + 1 , mType)
        }
    }

    private fun skipVideoPlay(position :Int){
        val bean : DrivingRecords = mAdapter.data[position]
        val intent = Intent(this, VideoFullActivity::class.java).apply {
            putExtra("cover", bean.cover)
            putExtra("url", bean.videoUrl)
            putExtra("share", true)
            // The share title is fixed text, and the share description is the record time written
            // as a Chinese-style date.
            putExtra("shareTitle", "我的行车记录")
            putExtra("shareDesc", TimeUtils.millis2String(bean.time, " yyyy年MM月dd日"))
        }
        intent.setPackage(AppUtils.getAppPackageName())
        startActivity(intent)
    }

    /**
     * Installed once the first page has data; it switches between edit and normal mode. Leaving
     * edit mode clears every tick and the count label, and both directions redraw the whole list
     * because every item changes its look.
     */
    private fun setTitleRight(){
        mViewBinding.acDrivingRecordsTitle.setRightTxt("编辑")
        mViewBinding.acDrivingRecordsTitle.setRightTextListener(object : TitleView.OnTitleViewRightTextClickListener{
            override fun onTitleViewRightTextClick() {
                if(mAdapter.isModify){
                    mViewBinding.acDrivingRecordsOptionLl.visibility = View.GONE
                    mViewBinding.acDrivingRecordsTitle.setRightTxt("编辑")
                    mAdapter.isModify = false
                    for (bean in mAdapter.data){
                        bean.isChoose = false
                    }
                    mAdapter.notifyDataSetChanged()
                    mViewBinding.acDrivingRecordsOptionNumber.text = ""
                }else{
                    mViewBinding.acDrivingRecordsOptionLl.visibility = View.VISIBLE
                    mViewBinding.acDrivingRecordsTitle.setRightTxt("取消")
                    mAdapter.isModify = true
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Used when the first page is empty, so there is nothing to edit; removing the listener makes
     * the blank title area inert.
     */
    private fun hideTitleRight(){
        mViewBinding.acDrivingRecordsTitle.setRightTxt("")
        mViewBinding.acDrivingRecordsTitle.setRightTextListener(null)
    }

    /**
     * Gathers the ids of ticked items and sends them for deletion, but only in edit mode and only
     * when at least one is ticked. Edit mode stays on while the request runs.
     */
    private fun deleteChooseVideo(){
        if(!mAdapter.isModify){
            return
        }
        val chooseIdList = ArrayList<String>()
        for (bean in mAdapter.data){
            if(bean.isChoose){
                chooseIdList.add(bean.id)
            }
        }
        if(chooseIdList.isNotEmpty()){
            mViewModel?.deleteDrivingRecords(mMotorId , chooseIdList)
        }
    }

    /**
     * A first-page result either shows the type-specific empty hint or shows the list and the edit
     * button; later pages are appended. mNowPage advances only when items arrived.
     */
    override fun getDrivingRecordsResult(result: List<DrivingRecords>) {
        mViewBinding.acDrivingRecordsRefresh.finishLoadMore()
        if(mNowPage == 0){
            if(result.isEmpty()){
                mViewBinding.acDrivingRecordsEmpty.visibility = View.VISIBLE
                mViewBinding.acDrivingRecordsEmptyTitle.text = if(mType == 1){
                    "暂无图片\n您可以打开仪表-选择您想要的图片上传至手机"
                }else{
                    "暂无视频\n您可以打开仪表-选择您想要的视频上传至手机"
                }
                hideTitleRight()
            }else{
                mViewBinding.acDrivingRecordsRefresh.visibility = View.VISIBLE
                mViewBinding.acDrivingRecordsEmpty.visibility = View.GONE
                setTitleRight()
                mAdapter.setList(result)
                mNowPage++
            }
        }else{
            if(result.isNotEmpty()){
                mAdapter.addData(result)
                mNowPage++
            }
        }
        // A short page ends paging: with a page size of 10, a result of 7 marks no more data,
        // while exactly 10 lets another load run.
        if(result.size < Constants.Dynamic_PageSize.toInt()){
            mViewBinding.acDrivingRecordsRefresh.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * For each returned id, only the first item with that id is removed. The list is then redrawn
     * in full, and the count is recomputed from the ticks that remain.
     */
    override fun deleteDrivingRecordsSuccess(deleteId: List<String>) {
        for (id in deleteId){
            val iterator = mAdapter.data.iterator()
            while (iterator.hasNext()){
                if(iterator.next().id == id){
                    iterator.remove()
                    break
                }
            }
        }
        mAdapter.notifyDataSetChanged()
        countChooseNumber()
    }

    /**
     * For example, three ticked items show 已选3个, and none clears the label.
     */
    private fun countChooseNumber(){
        var number = 0
        for (bean in mAdapter.data){
            if(bean.isChoose){
                number += 1
            }
        }
        if(number > 0){
            mViewBinding.acDrivingRecordsOptionNumber.text = "已选${number}个"
        }else{
            mViewBinding.acDrivingRecordsOptionNumber.text = ""
        }
    }

    /**
     * Recolours the two tabs and leaves edit mode if it was on. The old list is dropped, so no
     * ticks carry over, and the page count is reset so the new type loads from page 1.
     */
    private fun changeListType(type : Int){
        if(type == 0){
            mType = 0
            mViewBinding.acDrivingRecordsTypeVideo.setTextColor(ContextCompat.getColor(this, R.color.main_text_enable))
            mViewBinding.acDrivingRecordsTypeVideo.setCustomBg(ColorUtils.getColor(this , R.color.main_btn_enable))
            mViewBinding.acDrivingRecordsTypeImage.setTextColor(ContextCompat.getColor(this, R.color.font_medium))
            mViewBinding.acDrivingRecordsTypeImage.setCustomBg(ColorUtils.getColor(this , R.color.page_bg_white))
        }else{
            mType = 1
            mViewBinding.acDrivingRecordsTypeVideo.setTextColor(ContextCompat.getColor(this, R.color.font_medium))
            mViewBinding.acDrivingRecordsTypeVideo.setCustomBg(ColorUtils.getColor(this , R.color.page_bg_white))
            mViewBinding.acDrivingRecordsTypeImage.setTextColor(ContextCompat.getColor(this, R.color.main_text_enable))
            mViewBinding.acDrivingRecordsTypeImage.setCustomBg(ColorUtils.getColor(this , R.color.main_btn_enable))
        }
        if(mAdapter.isModify){
            mAdapter.isModify = false
            mViewBinding.acDrivingRecordsOptionLl.visibility = View.GONE
            mViewBinding.acDrivingRecordsTitle.setRightTxt("编辑")
            mViewBinding.acDrivingRecordsOptionNumber.text = ""
        }
        mNowPage = 0
        // Without clearing this, a type that had reached its last page would block load-more for
        // the newly selected type.
        mViewBinding.acDrivingRecordsRefresh.setNoMoreData(false)
        mAdapter.setList(mutableListOf())
        loadDrivingRecords()
    }
}
