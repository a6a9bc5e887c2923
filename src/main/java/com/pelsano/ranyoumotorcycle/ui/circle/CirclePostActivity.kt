/*
 * Builds a screen for posting a ride track with text, images and an optional campaign. The screen
 * can open with a track already set from intent extras, which also disables picking another track;
 * otherwise the user picks one from HomeHistoryTrackActivity. Track, campaign and image results
 * all come back through onActivityResult, where they fill the same views and fields set in
 * dynamicUI. The publish button checks the content, the track and the images, then passes
 * everything to TrackVM.postTrace. resultData treats any reply as success and closes the screen.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.PictureSelectHelper
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.CircleImgSelectAdapter
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.CircleImgSelectBean
import com.pelsano.ranyoumotorcycle.ui.home.HomeHistoryTrackActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.TrackVM
import kotlinx.android.synthetic.main.circle_post_activity.*

import java.io.File

class CirclePostActivity : BaseActivity<TrackVM>() {
    /**
     * Used both as the request code and as the "requestCode" extra sent to the track picker, so
     * the picker can tell it was opened for selection.
     */
    val SELECT_TRACE = 18975

    var mAdapter: CircleImgSelectAdapter? = null
    private var pictureSelectHelper: PictureSelectHelper? = null
    /**
     * Read by initClick, so it only blocks track picking if dynamicUI has already cleared it by
     * then.
     */
    var mCanSelectTrack = true
    /**
     * routeId and imei stay blank until a track comes from the intent or the picker, and the
     * publish check rejects the post while both are blank.
     */
    var routeId = ""
    var imei = ""
    /**
     * Stays -1 unless a campaign result arrives, and that value is passed to postTrace as is.
     */
    var activityId:Long = -1

    override fun dynamicUI() {
        super.dynamicUI()
        pictureSelectHelper = PictureSelectHelper(this, false)
        tvTitle.text = "发布轨迹"
        tvTitleRight.text = "发布"
        initChooseImgSelect()
        // The uid extra may arrive as a Long or as a String, so both are checked; with neither,
        // the screen stays in pick-a-track mode.
        if (intent.getLongExtra("uid",-1)==-1L&& intent.getStringExtra("uid").isNullOrEmpty())
        {
            return
        }
        tvSelectTrace.isClickable = false
        llTraceItem.isClickable = false
        mCanSelectTrack = false
        // A Long uid takes priority over a String uid, and either form ends up stored as a string.
        if (intent.getLongExtra("uid",-1)!=-1L)
        {
            routeId = intent.getLongExtra("uid",-1).toString()
        }else{
            routeId = intent.getStringExtra("uid")!!
        }
        imei = intent.getStringExtra("imei")
        val accOnTime = intent.getStringExtra("accOnTime")
        val accOffTime = intent.getStringExtra("accOffTime")
        val startLocation = intent.getStringExtra("startLocation")
        val endLocation = intent.getStringExtra("endLocation")
        val distance = intent.getIntExtra("distance", 0)
        val averageSpeed = intent.getIntExtra("averageSpeed", 0)
        val trackTime = intent.getLongExtra("trackTime", 0L)
        val maxSpeed = intent.getIntExtra("maxSpeed", 0)

        // Both times are parsed as yyyy-MM-dd HH:mm:ss strings; the header then shows the start
        // date with the start and end clock times.
        val startTime = TimeUtil.getLongTime(accOnTime!!, TimeUtil.yyyy_MM_ddHHmmss)
        val endTime = TimeUtil.getLongTime(accOffTime!!, TimeUtil.yyyy_MM_ddHHmmss)

        tvTimeHours.text = "${TimeUtil.timeFormat(startTime, TimeUtil.yyyyMMdd_E)} ${TimeUtil.timeFormat(
            startTime, TimeUtil.HH_mm
        )}-${TimeUtil.timeFormat(endTime, TimeUtil.HH_mm)}"

        tvAddressStart.text = startLocation
        tvAddressEnd.text = endLocation

        // metres to km with one decimal
        tvDistance.text = "${SpUtil.getDecimalFormatValue(Math.round(distance.toFloat() / 100) / 10f, 1, false)}km"
        tvAverageSpeed.text = "${averageSpeed}km/h"
        tvIdleDuration.text ="${TimeUtil.timeFormat(trackTime, TimeUtil.HH_mm_ss)}"
        tvMaxSpeed.text = "${maxSpeed}km/h"
        llTraceItem.visibility = View.VISIBLE
        tvSelectTrace.visibility = View.GONE
    }

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger { this@CirclePostActivity.onBackPressed() }
        if (mCanSelectTrack) {
            tvSelectTrace.clickWithTrigger {
                this@CirclePostActivity.startActivityForResult(
                    Intent(this@CirclePostActivity, HomeHistoryTrackActivity::class.java).putExtra(
                        "requestCode", SELECT_TRACE
                    ),
                    SELECT_TRACE
                )
            }
            // Tapping the filled track card reopens the picker by forwarding the click to
            // tvSelectTrace.
            llTraceItem.clickWithTrigger {
                tvSelectTrace.callOnClick()
            }
        }

        // The campaign picker's result is handled in onActivityResult under
        // CircleCampaignActivity.SELECT_ACTIVITY.
        tvActivity.clickWithTrigger { CircleCampaignActivity.start(this@CirclePostActivity,CircleCampaignActivity.TYPE_ALL,2) }
        llActivityItem.clickWithTrigger{tvActivity.callOnClick()}
        tvTitleRight.clickWithTrigger {

            // Checks run in order (content, then track, then at least one image), and the first
            // one that fails shows a toast and stops the post.
            val content = if (etContent.text.isNullOrEmpty()) "" else etContent.text.toString()
            if (content.trim().isBlank()) {
                ToastUtils.show("请输入内容")
                return@clickWithTrigger
            }
            if (imei.isBlank()&&routeId.isBlank()){
                ToastUtils.show("请选择轨迹")
                return@clickWithTrigger
            }
            if (mAdapter?.getRealData().isNullOrEmpty()){
                ToastUtils.show("请至少选择一张图片")
                return@clickWithTrigger
            }
            mViewModel?.postTrace(content, routeId,imei, mAdapter!!.getRealData(),activityId)
        }
        // Only the item whose isShowSelectImg is true opens the picker, which is limited to 4
        // minus the images already chosen; with 1 chosen, up to 3 more can be picked.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (mAdapter!!.data[position].isShowSelectImg()) {
                DialogUtils().showPic(this, (4 - mAdapter!!.getRealData().size), pictureSelectHelper!!)
            }
        }
        // ivClose must be registered here, or the child click listener below never fires; tapping
        // it removes that image from the adapter.
        mAdapter?.addChildClickViewIds(R.id.ivClose)
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val remove = mAdapter?.data?.get(position)
            if (remove != null) mAdapter?.remove(remove)
        }
    }

    private fun initChooseImgSelect() {
        mAdapter = CircleImgSelectAdapter()
        rv.adapter = mAdapter
        // A 4-column grid, which matches the 4-image limit used when opening the picker.
        rv.layoutManager = GridLayoutManager(this, 4)
    }


    override fun getContentId(): Int {
        return R.layout.circle_post_activity
    }

    /**
     * Ignores dt and type, so every reply that reaches this method is treated as a successful
     * post. It sets result 4321 for the caller and closes the screen.
     */
    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        ToastUtils.show("发布成功")
        setResult(4321)
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from the camera, the album and cropping are all handed to the picture helper,
        // which reports the final files through onFinish.
        if (requestCode == PictureSelectHelper.REQUEST_CAMERA
            || requestCode == PictureSelectHelper.REQUEST_ALBUM
            || requestCode == PictureSelectHelper.REQUEST_CROP
        ) {

            pictureSelectHelper?.attachToActivityForResult(
                requestCode, resultCode, data,
                object : PictureSelectHelper.PhotoSelectListener {
                    override fun onFinish(list: List<File>, list2: List<Uri>) {
                        list.forEach {
                            val filePath = it.absolutePath
                            val file = File(filePath)
                            // Files are added one by one. The first file of 10 MB or more shows a
                            // toast and returns from onFinish, so files after it are not added.
                            if (!file.exists() || !file.isFile || file.length() < 10 * 1024 * 1024) {
                                mAdapter?.addData(CircleImgSelectBean(it.absolutePath, 0))
                            } else {
                                ToastUtils.show("图片大小超过10M无法上传")
                                return
                            }
                        }
                    }
                }

            )
        }
        else if (requestCode==SELECT_TRACE){
            // Only result code 121313 from the track picker counts as a chosen track; any other
            // result leaves the current track unchanged.
            if (resultCode == 121313){
                routeId = data?.getStringExtra("routeId").toString()
                imei = data?.getStringExtra("imei").toString()
                val accOnTime = data?.getStringExtra("accOnTime")
                val accOffTime = data?.getStringExtra("accOffTime")
                val startLocation = data?.getStringExtra("startLocation")
                val endLocation = data?.getStringExtra("endLocation")
                val distance = data?.getIntExtra("distance", 0)
                val averageSpeed = data?.getIntExtra("averageSpeed", 0)
                val trackTime = data?.getLongExtra("trackTime", 0L)
                val maxSpeed = data?.getIntExtra("maxSpeed", 0)

                val startTime = TimeUtil.getLongTime(accOnTime!!, TimeUtil.yyyy_MM_ddHHmmss)
                val endTime = TimeUtil.getLongTime(accOffTime!!, TimeUtil.yyyy_MM_ddHHmmss)

                tvTimeHours.text = "${TimeUtil.timeFormat(startTime, TimeUtil.yyyyMMdd_E)} ${TimeUtil.timeFormat(
                    startTime, TimeUtil.HH_mm
                )}-${TimeUtil.timeFormat(endTime, TimeUtil.HH_mm)}"

                tvAddressStart.text = startLocation
                tvAddressEnd.text = endLocation

                // Uses the same metre-to-km rounding as dynamicUI, and the distance text is
                // updated only when data is present.
                if (distance!=null){
                    tvDistance.text = "${SpUtil.getDecimalFormatValue(Math.round(distance.toFloat() / 100) / 10f, 1, false)}km"
                }
                tvAverageSpeed.text ="${averageSpeed}km/h"
                // If there is no intent data, the idle duration text is cleared instead of
                // formatted.
                tvIdleDuration.text =  if (trackTime!=null) "${TimeUtil.timeFormat(trackTime, TimeUtil.HH_mm_ss)}" else null
                tvMaxSpeed.text = "${maxSpeed}km/h"
                llTraceItem.visibility = View.VISIBLE
                tvSelectTrace.visibility = View.GONE
            }
        }
        else if (requestCode == CircleCampaignActivity.SELECT_ACTIVITY){
            // Result code 123 marks a chosen campaign, and its id is stored in activityId so the
            // next post includes it.
            if (resultCode == 123){
                val title = data?.getStringExtra("title")
                val img = data?.getStringExtra("img")
                val adress = data?.getStringExtra("adress")
                val time = data?.getStringExtra("time")
                val applyCount = data?.getIntExtra("applyCount", 0)
                activityId = data?.getLongExtra("activityId",-1)!!
                tvActivityTitle.text = title
                ImageLoader.load(HttpConstance.getImgUrl(img),ivActivityImage,this,R.mipmap.img_loading_no,R.mipmap.img_activity_list_moto3)
                // Address and time are joined with "|" into one line.
                tvAddress.text ="${adress}|$time"
                tvActivityCount.text = "${applyCount}人已报名"
                llActivityItem.visibility = View.VISIBLE
                tvActivity.visibility = View.GONE
            }
        }
    }

    /**
     * Runs on every exit, including after a successful post, so the helper's compressed files are
     * cleared whenever the screen closes.
     */
    override fun finish() {
        super.finish()
        pictureSelectHelper?.clearCompressFile()
    }
}
