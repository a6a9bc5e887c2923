package com.pelsano.ranyoumotorcycle.ui.circle

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.lorvivo.comLib.comView.CustomTextView
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.ext.toast
import com.pelsano.baselib.utils.PictureSelectHelper
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.CircleImgSelectAdapter
import com.pelsano.ranyoumotorcycle.beans.CircleImgSelectBean
import com.pelsano.ranyoumotorcycle.ui.home.HomeMapActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.my.SuggestVM
import java.io.File
import java.util.Calendar

/**
 * 发布骑行活动：标题、内容、集合地点、活动地点、开始与结束时间和 1~4 张图片，经 SuggestVM.publishActivity
 * 提交。发布成功后以 RESULT_OK 关闭，CircleCampaignActivity 随即刷新“我发布的活动”。
 */
class CirclePostEventActivity : BaseActivity<SuggestVM>() {
    var mAdapter: CircleImgSelectAdapter? = null
    private var pictureSelectHelper: PictureSelectHelper? = null

    /** yyyy_MM_ddHHmm 格式，由开始/结束时间的选择回调写入 */
    var activityStartTime: String? = null
    var activityEndTime: String? = null

    var rallyLatitude: Double? = null
    var rallyLongtitude: Double? = null
    var rallyDestination: String? = null
    var rallyAddress: String? = null
    var latitude: Double? = null
    var longtitude: Double? = null
    var destination: String? = null
    var address: String? = null

    val RALLY_LOCATION = 3215
    val ACTIVITY_LOCATION = 3216

    override fun getContentId(): Int = R.layout.circle_post_event_activity

    override fun dynamicUI() {
        super.dynamicUI()
        pictureSelectHelper = PictureSelectHelper(this, false)
        findViewById<TextView>(R.id.tvTitle).text = "发布活动"
        findViewById<TextView>(R.id.tvTitleRight).text = "发布"
        mAdapter = CircleImgSelectAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this, 4)
    }

    override fun initClick() {
        super.initClick()
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger { onBackPressed() }
        mAdapter?.setOnItemClickListener { _, _, position ->
            if (mAdapter!!.data[position].isShowSelectImg()) {
                DialogUtils().showPic(this, 4 - mAdapter!!.getRealData().size, pictureSelectHelper!!)
            }
        }
        mAdapter?.addChildClickViewIds(R.id.ivClose)
        mAdapter?.setOnItemChildClickListener { _, _, position ->
            mAdapter?.data?.get(position)?.let { mAdapter?.remove(it) }
        }
        findViewById<CustomTextView>(R.id.btStartTime).clickWithTrigger(block = CirclePostEventActivityStartTimeClick(this))
        findViewById<CustomTextView>(R.id.btEndTime).clickWithTrigger(block = CirclePostEventActivityEndTimeClick(this))
        findViewById<TextView>(R.id.btRallyLocation).clickWithTrigger {
            HomeMapActivity.startForResult(this, HomeMapActivity.TYPE_ACTIVITY, RALLY_LOCATION)
        }
        findViewById<TextView>(R.id.btLocation).clickWithTrigger {
            HomeMapActivity.startForResult(this, HomeMapActivity.TYPE_ACTIVITY, ACTIVITY_LOCATION)
        }
        findViewById<TextView>(R.id.tvTitleRight).clickWithTrigger { publish() }
    }

    private fun publish() {
        val title = findViewById<EditText>(R.id.etTitle).text.toString().trim()
        val content = findViewById<EditText>(R.id.evContent).text.toString().trim()
        when {
            title.isEmpty() -> "请输入活动标题".toast()
            content.isEmpty() -> "请输入活动内容".toast()
            rallyLatitude == null || rallyLongtitude == null -> "请选择集合地点".toast()
            latitude == null || longtitude == null -> "请选择活动地点".toast()
            activityStartTime.isNullOrBlank() -> "请选择活动开始时间".toast()
            activityEndTime.isNullOrBlank() -> "请选择活动结束时间".toast()
            mAdapter?.getRealData().isNullOrEmpty() -> "请至少选择一张图片".toast()
            else -> mViewModel?.publishActivity(title, content, rallyLatitude!!, rallyLongtitude!!,
                rallyDestination ?: "", rallyAddress ?: "", latitude!!, longtitude!!, destination ?: "",
                address ?: "", activityStartTime!!, activityEndTime!!, mAdapter!!.getRealData())
        }
    }

    /**
     * 年月日时分选择器，不早于现在；取消只记日志
     */
    fun showTimeSelect(listener: OnTimeSelectListener) {
        TimePickerBuilder(this, listener)
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .addOnCancelClickListener(CirclePostEventActivityTimePickerCancelClick)
            .setRangDate(Calendar.getInstance(), null)
            .build()
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureSelectHelper.REQUEST_CAMERA || requestCode == PictureSelectHelper.REQUEST_ALBUM) {
            pictureSelectHelper?.attachToActivityForResult(requestCode, resultCode, data,
                object : PictureSelectHelper.PhotoSelectListener {
                    override fun onFinish(outputFile: MutableList<File>?, outputUri: MutableList<Uri>?) {
                        outputFile?.forEach {
                            if (it.length() >= 10485760) {
                                ToastUtils.show("图片大小超过10M无法上传")
                                return
                            }
                            mAdapter?.addData(CircleImgSelectBean(it.absolutePath, 0))
                        }
                    }
                })
        }
        // HomeMapActivity（TYPE_ACTIVITY）以 resultCode 1 返回所选地点
        if (resultCode != 1 || data == null) return
        if (requestCode == RALLY_LOCATION) {
            rallyLatitude = data.getDoubleExtra("latitude", 0.0)
            rallyLongtitude = data.getDoubleExtra("longtitude", 0.0)
            rallyDestination = data.getStringExtra("destination")
            rallyAddress = data.getStringExtra("Address")
            findViewById<TextView>(R.id.btRallyLocation).text = rallyDestination
        } else if (requestCode == ACTIVITY_LOCATION) {
            latitude = data.getDoubleExtra("latitude", 0.0)
            longtitude = data.getDoubleExtra("longtitude", 0.0)
            destination = data.getStringExtra("destination")
            address = data.getStringExtra("Address")
            findViewById<TextView>(R.id.btLocation).text = destination
        }
    }

    /**
     * SuggestVM.publishActivity 只在成功时回调
     */
    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        "活动发布成功".toast()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun finish() {
        super.finish()
        pictureSelectHelper?.clearCompressFile()
    }
}
