/*
 * Builds the screen for posting a circle update made of text, up to four picked images, a linked
 * activity and a map location. The clicks in initClick start the image picker, the activity
 * chooser and the map screen. onActivityResult puts each returned result into the adapter or into
 * the activityId and location fields. The title-bar button checks those values and passes them to
 * SuggestVM.publishDynamic. resultData closes the screen after a publish, and finish clears the
 * picker's compressed files.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.ext.toast
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.PictureSelectHelper
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.CircleImgSelectAdapter
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.CircleImgSelectBean
import com.pelsano.ranyoumotorcycle.ui.home.HomeMapActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.my.SuggestVM
import kotlinx.android.synthetic.main.circle_post_dynamic.*
import java.io.File

class CirclePostDynamicActivity : BaseActivity<SuggestVM>() {
    var mAdapter: CircleImgSelectAdapter? = null
    private var pictureSelectHelper: PictureSelectHelper? = null
    /**
     * Stays -1 until a campaign result sets it.
     */
    var activityId: Long = -1

    var latitude: Double? = null
    var longtitude: Double? = null
    var destination: String? = null
    var address: String? = null

    /**
     * Request code that links the map screen's result back to the location branch of
     * onActivityResult.
     */
    val DYNAMIC_LOCATION = 3214

    override fun dynamicUI() {
        super.dynamicUI()
        // The helper is created before any click can open the picker, and onActivityResult relies
        // on it.
        pictureSelectHelper = PictureSelectHelper(this, false)
        tvTitle.text = "发布动态"
        tvTitleRight.text = "发布"
        initChooseImgSelect()
    }

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger { onBackPressed() }
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val data1 = mAdapter!!.data
            if (data1[position].isShowSelectImg()) {
                // The limit passed is four minus the images already chosen, so with one image
                // picked the dialog allows three more.
                DialogUtils().showPic(this, 4 - mAdapter?.getRealData()!!.size, pictureSelectHelper!!)
            }
        }
        mAdapter?.addChildClickViewIds(R.id.ivClose)
        // ivClose is registered just above, so this removes the tapped image item itself from the
        // adapter.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            mAdapter?.data?.get(position)?.let {
                mAdapter?.remove(it)
            }

        }
        btActivity.clickWithTrigger {
            CircleCampaignActivity.start(this, CircleCampaignActivity.TYPE_ALL, 2)
        }
        llActivityItem.clickWithTrigger {
            // Tapping the shown activity card opens the same chooser again, so the user can swap
            // the activity.
            btActivity.callOnClick()
        }
        btLocation.clickWithTrigger {
            HomeMapActivity.startForResult(this, HomeMapActivity.TYPE_ACTIVITY ,DYNAMIC_LOCATION)
        }
        tvTitleRight.clickWithTrigger {
            // Null or empty text becomes "", and isBlank then also rejects text that is only
            // whitespace.
            val content = if (!evContent.text.isNullOrEmpty()) evContent.text.toString() else ""
            if (content.isBlank()) {
                "请输入想要发布的动态".toast()
                return@clickWithTrigger
            }
            if (mAdapter?.getRealData().isNullOrEmpty()) {
                "请至少选择一张图片".toast()
                return@clickWithTrigger
            }
            if (mAdapter?.getRealData().isNullOrEmpty()) {
                "请选择关联的活动".toast()
                return@clickWithTrigger
            }
            // All four fields are set together only by the DYNAMIC_LOCATION result, so this blocks
            // posting until a place was picked.
            if(latitude == null || longtitude == null || destination == null || address == null){
                "请确定发布地点".toast()
                return@clickWithTrigger
            }
            mViewModel?.publishDynamic(content, activityId,latitude!!, longtitude!!,destination!!,address!!, mAdapter!!.getRealData())
        }
    }

    override fun getContentId(): Int {
        return R.layout.circle_post_dynamic
    }

    private fun initChooseImgSelect() {
        mAdapter = CircleImgSelectAdapter()
        rv.adapter = mAdapter
        // Four columns match the limit of four images used in the picker dialog.
        rv.layoutManager = GridLayoutManager(this, 4)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // request codes used by the image picker
        if (requestCode == PictureSelectHelper.REQUEST_ALBUM || requestCode == PictureSelectHelper.REQUEST_CAMERA) {
            pictureSelectHelper?.attachToActivityForResult(requestCode, resultCode, data,
                object : PictureSelectHelper.PhotoSelectListener {
                    override fun onFinish(outputFile: MutableList<File>?, outputUri: MutableList<Uri>?) {
                        outputFile?.forEach {
                            val file = File(it.absolutePath)
                            // 10485760 bytes is 10 × 1024 × 1024. The return leaves onFinish, so
                            // files after an oversized one are not added either.
                            if (file.exists() && file.isFile && file.length() >= 10485760) {
                                ToastUtils.show("图片大小超过10M无法上传")
                                return
                            }
                            mAdapter?.addData(CircleImgSelectBean(it.absolutePath, 0))
                        }
                    }
                })
        }
        // Only result code 123 from the chooser is read. The card is then filled in and shown in
        // place of the choose button.
        if (requestCode == CircleCampaignActivity.SELECT_ACTIVITY && resultCode == 123) {
            val title = data?.getStringExtra("title")
            val img = data?.getStringExtra("img")
            val adress = data?.getStringExtra("adress")
            val tiem = data?.getStringExtra("time")
            var applyCount = data?.getIntExtra("applyCount", 0)
            activityId = data

                ?.getLongExtra("activityId", -1)!!
            tvActivityTitle.text = title
            ImageLoader.load(HttpConstance.getImgUrl(img),
                ivActivityImage,
                this,
                R.mipmap.img_loading_no,
                R.mipmap.img_activity_list_moto3)
            tvAddress.text = "$adress|$tiem"
            tvActivityCount.text = "${applyCount}人已报名"
            llActivityItem.visibility = View.VISIBLE
            btActivity.visibility = View.GONE
        }
        if (requestCode == DYNAMIC_LOCATION && resultCode == 1) {
            // getDoubleExtra gives 0.0 when the extra is missing, so any returned intent makes
            // these non-null.
            latitude = data?.getDoubleExtra("latitude",0.0)
            longtitude = data?.getDoubleExtra("longtitude",0.0)
            destination = data?.getStringExtra("destination")
            address = data?.getStringExtra("Address")
            btLocation.text = destination
        }
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        "动态发布成功".toast()
        finish()
    }

    override fun finish() {
        super.finish()
        // Runs on every close, including the close after a successful post, after the base finish.
        pictureSelectHelper?.clearCompressFile()
    }
}
