/*
 * Shows a maintenance booking passed in through the intent and lets the user attach photos and a
 * problem description before submitting it. The booking is read from the SubmitParam extra and
 * fills the header views, the text box and any comma-separated photo URLs it already has. A
 * three-column grid adapter holds the chosen photos; tapping an item flagged isHoldImg opens the
 * picker, and tapping any other item opens the full-screen viewer. On submit, chosen photos are
 * first uploaded through OssUtils and the returned paths, with the text, go to the view model;
 * with no photos it publishes at once. The view model answers through publishMaintenanceResult,
 * which closes the screen with RESULT_OK on success.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.ImgSelectAdapter
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.ImgSelectBean
import com.pelsano.ranyoumotorcycle.beans.PhotoOrVideoSelectBean
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceDetail
import com.pelsano.ranyoumotorcycle.contracview.car.IMaintenanceSubmitView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMaintenanceSubmitBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.view_model.car.MaintenanceSubmitVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomPicDialog

class MaintenanceSubmitActivity : BaseActivity<ActivityMaintenanceSubmitBinding, MaintenanceSubmitVM>(),
        IMaintenanceSubmitView {

    /**
     * Built in initChooseImgSelect; the click handlers in initClick read it, so it must exist
     * before they are set.
     */
    private lateinit var mAdapter: ImgSelectAdapter
    /**
     * Stays null when the extra is absent, in which case loadData fills nothing and submitting
     * fails on its non-null assertion.
     */
    private var mMaintenanceDetail: MaintenanceDetail? = null
    private lateinit var mOssUtils: OssUtils

    companion object {
        const val SubmitParam = "submitParam"
    }

    override fun getStatusBarColor() = R.color.page_bg_gray

    override fun dynamicUI() {
        super.dynamicUI()

        mOssUtils = OssUtils(this)
        initChooseImgSelect()
        mMaintenanceDetail = intent.getParcelableExtra(SubmitParam)
    }

    override fun initClick() {
        super.initClick()

        mViewBinding.acMaintenanceSubmitTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })

        //点击某一项
        mAdapter.setOnItemClickListener { _, _, position ->
            if ((mAdapter.data[position] as ImgSelectBean).isHoldImg) {
                // The picker is capped at three minus the photos already chosen, so with one photo
                // the user can pick at most two more.
                DialogUtils.showChoosePicDialog(this@MaintenanceSubmitActivity, (3 - mAdapter.getRealData().size), mediaType = BottomPicDialog.Type_Image) { picList ->
                    choosePictureResult(picList)
                }
            } else {
                // The adapter position is used as the index into the list of chosen photos that
                // the viewer opens on.
                navigateToBigImage(position)
            }
        }

        //删除选择项
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val img = mAdapter.data[position] as ImgSelectBean
            mAdapter.remove(img)
        }

        mViewBinding.acMaintenanceCreateMotorNext.clickWithTrigger {
            uploadImage()
        }
    }

    override fun loadData() {
        super.loadData()

        if (mMaintenanceDetail != null) {
            ImageLoader.load(HttpConstance.getImgUrl(mMaintenanceDetail!!.motorCover),
                mViewBinding.acMaintenanceSubmitMotorImage,
                this, R.drawable.ic_market_motor, R.drawable.ic_market_motor)

            mViewBinding.acMaintenanceSubmitMotorName.text = mMaintenanceDetail!!.motorName

            // An empty or null licence shows a single space.
            val motorBanNo = if (mMaintenanceDetail!!.motorLicense.isNullOrEmpty()) " " else mMaintenanceDetail!!.motorLicense
            mViewBinding.acMaintenanceSubmitMotorLicense.text = motorBanNo

            mViewBinding.acMaintenanceSubmitMaintenance.text = mMaintenanceDetail!!.maintenanceTypeName + " " + "|" + " " + mMaintenanceDetail!!.maintenanceContent
            mViewBinding.acMaintenanceSubmitDate.text = TimeUtils.millis2String(mMaintenanceDetail!!.appointmentDate, "yyyy/MM/dd")
            mViewBinding.acMaintenanceSubmitDealer.text = mMaintenanceDetail!!.dealerName

            if (!mMaintenanceDetail!!.problem.isNullOrEmpty()) {
                mViewBinding.acMaintenanceSubmitEdit.setText(mMaintenanceDetail!!.problem)
                // The cursor goes one character before the end, so for the text "abc" it sits at
                // index 2.
                mViewBinding.acMaintenanceSubmitEdit.setSelection(mMaintenanceDetail!!.problem!!.length - 1)
            }

            if (!mMaintenanceDetail!!.picUrl.isNullOrEmpty()) {
                // Stored photos are one comma-separated string, so "a.jpg,b.jpg" adds two grid
                // items.
                mMaintenanceDetail!!.picUrl!!.split(",").forEach {
                    mAdapter.addImage(it)
                }
            }
        }
    }


    //初始化选择图标
    private fun initChooseImgSelect() {
        // The 3 matches both the grid span and the picker cap in initClick.
        mAdapter = ImgSelectAdapter(3)
        mViewBinding.acMaintenanceSubmitRecycler.adapter = mAdapter
        mViewBinding.acMaintenanceSubmitRecycler.layoutManager = GridLayoutManager(this, 3)
        mViewBinding.acMaintenanceSubmitRecycler.addItemDecoration(GridItemDecoration())
    }

    //图片选择回调
    private fun choosePictureResult(result: List<PhotoOrVideoSelectBean>) {
        result.forEach {
            // The picker can return videos, but only images are kept.
            if (!it.isVideo) {
                mAdapter.addImage(it.path)
            }
        }
    }

    //查看大图
    private fun navigateToBigImage(currentPosition: Int) {
        val list = mAdapter.getRealData()
        if (list.isNotEmpty()) {
            val paths = ArrayList<String>()
            list.forEach {
                paths.add(it.path)
            }
            // The viewer gets plain paths, in the order they appear in the grid.
            BigImagePageActivity.start(this, paths, currentPosition, 1)
        }
    }

    private fun uploadImage() {
        // Logs the submit tap before anything is uploaded.
        GsManagerUtils.postEvent("vehicle_maintenance_submit_click")
        //如果选择了图片，要先上传图片
        if (mAdapter.getRealData().isNotEmpty()) {
            // Only the selected file paths are uploaded, and the callback reports success together
            // with the paths the server now holds.
            mOssUtils.uploadMaintenanceImage(this, mAdapter.getFilePath()) { succeed, pathList ->
                //上传成功，发表
                if (succeed) {
                    // A null or empty text box becomes an empty string, so the text sent is never
                    // null.
                    val content = mViewBinding.acMaintenanceSubmitEdit.text?.let {
                        if(it.isNotEmpty()) it.toString()
                        else ""
                    } ?: ""

                    // Publishes the server paths from the upload, not the local file paths.
                    mViewModel?.publishMaintenance(mMaintenanceDetail!!, pathList, content)
                } else {
                    // On failure nothing is published, and the progress dialog is closed here so
                    // the user can retry.
                    dismissProgress()
                    ToastUtils.show("图片上传失败")
                }
            }
        } else {
            val content = mViewBinding.acMaintenanceSubmitEdit.text?.let {
                if(it.isNotEmpty()) it.toString()
                else ""
            } ?: ""
            // With no photos, an empty list is sent and no upload happens.
            mViewModel?.publishMaintenance(mMaintenanceDetail!!, arrayListOf(), content)
        }
    }

    /**
     * On failure the screen stays open with its input intact; only success sets the result and
     * finishes.
     */
    override fun publishMaintenanceResult(isSuccess: Boolean) {
        if (isSuccess) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
