/*
 * Opens a borderless window that fills the screen, reads shareType and shareId from the launching
 * intent's URI, and asks the SuggestVM view model for the matching recommended item. The view
 * model's answer comes back through resultData, keyed by a result type string, and each of the
 * three recognised types opens its circle detail screen with the item and then closes this one. An
 * error report closes it as well, so the screen stays open only while the lookup is running.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.utils.LogUtil
import com.pelsano.ranyoumotorcycle.beans.ActivityInfo
import com.pelsano.ranyoumotorcycle.beans.DynamicItem
import com.pelsano.ranyoumotorcycle.beans.TraceInfo
import com.pelsano.ranyoumotorcycle.ui.circle.CircleCampaignDetailActivity
import com.pelsano.ranyoumotorcycle.ui.circle.CircleDynamicDetailActivity
import com.pelsano.ranyoumotorcycle.ui.circle.CircleShareDetailActivity
import com.pelsano.ranyoumotorcycle.view_model.my.SuggestVM

class TransparentShareActivity : BaseActivity<SuggestVM>() {

    override fun getContentId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // Translucent status and navigation flags let the window draw behind the system bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.setPadding(0, 0, 0, 0)
        // Reassigning the attributes applies them: the window fills the screen and is anchored at
        // the bottom.
        window.attributes = window.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
        }
    }

    override fun loadData() {
        super.loadData()
        // With no URI in the intent, only an error is logged and the screen stays open.
        intent.data?.also {
            val type = it.getQueryParameter("shareType")
            val id = it.getQueryParameter("shareId")
            // Both parameters must be non-blank before they are converted; for example,
            // "?shareType=2&shareId=15" leads to findRecommendDetail(2, 15L).
            if (type.isNullOrBlank() || id.isNullOrBlank()) {
                LogUtil.e("ShareLink", "shareType或shareId为空")
                return
            }
            // If mViewModel is null, no request is made.
            mViewModel?.apply {
                findRecommendDetail(type.toInt(), id.toLong())
            }
        } ?: kotlin.run {
            LogUtil.e("ShareLink", "未获取到uri")
        }
    }

    /**
     * The result type picks the destination screen. If dt is not the bean expected for that type,
     * takeIf yields null, nothing is launched and this screen stays open.
     */
    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        when (type) {
            "FIND_RECOMMEND_DETAIL_ACTIVITY" -> dt.takeIf {
                it is ActivityInfo
            }?.apply {
                startActivity(Intent(this@TransparentShareActivity, CircleCampaignDetailActivity::class.java).apply {
                    // The whole ActivityInfo is passed as one Parcelable extra.
                    putExtra("activityInfo", dt as Parcelable)
                })
                finish()
            }
            "FIND_RECOMMEND_DETAIL_TRACK" -> dt.takeIf {
                it is TraceInfo
            }?.apply {
                startActivity(Intent(this@TransparentShareActivity, CircleShareDetailActivity::class.java).apply {
                    putExtra("traceInfo", dt as Parcelable)
                })
                finish()
            }
            "FIND_RECOMMEND_DETAIL_DYNAMIC" -> dt.takeIf {
                it is DynamicItem
            }?.apply {
                startActivity(Intent(this@TransparentShareActivity, CircleDynamicDetailActivity::class.java).apply {
                    // Unlike the other two cases, the dynamic item is sent as separate extras
                    // rather than as a parcel.
                    putStringArrayListExtra("DynamicImg", (dt as DynamicItem).imgPaths)
                    putExtra("DynamicId", dt.id)
                    putExtra("DynamicContent", dt.content)
                    putExtra("praiseCount", dt.praiseCount)
                    putExtra("collectCount", dt.collectCount)
                    putExtra("commentCount", dt.commentCount)
                    putExtra("activityId", dt.activityId)
                })
                finish()
            }
        }
    }

    /**
     * Any failure closes the transparent screen, so it does not linger over the previous one.
     */
    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        finish()
    }

}
