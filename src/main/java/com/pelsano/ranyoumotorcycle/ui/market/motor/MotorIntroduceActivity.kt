/*
 * Shows a motorcycle model's introduction screen. It reads a model id from a scheme link or an
 * intent extra, asks the view model for the model details, and loads the returned HTML description
 * into a web view whose scrolling fades in a white title bar. When the details arrive, the
 * callbacks fill the title, relabel the two bottom buttons by order type and request mini-program
 * share data, which reveals the share button. The stored model, path and program id are state
 * shared with the click handlers: share and book do nothing before the details callback has run,
 * and consult then opens its page without model parameters.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.webkit.WebSettings
import androidx.core.content.ContextCompat
import cn.jiguang.share.wechat.Wechat
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.market.MotorEarnestType
import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorIntroduceView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMotorIntroduceBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.utils.ShareUtils
import com.pelsano.ranyoumotorcycle.view_model.market.motor.MotorIntroduceVM
import com.pelsano.ranyoumotorcycle.widget.EnhanceWebView

/**
 * @description 车型介绍
 **/
class MotorIntroduceActivity : BaseActivity<ActivityMotorIntroduceBinding, MotorIntroduceVM>(),
    IMotorIntroduceView {
    companion object {
        /**
         * One key serves as the scheme query parameter name, the intent extra name and the extra
         * passed on to the booking screens.
         */
        const val Motor_ID = "motorId"
    }

    /**
     * Stays empty if neither source supplies an id, and then loadData sends no request.
     */
    private var mMotorId = ""
    /**
     * Running sum of the web view's vertical scroll deltas, so it tracks the absolute offset only
     * as long as every delta is reported.
     */
    private var mTotalScrollY = 0F
    private var mMotorGoods: MotorGoods? = null
    private lateinit var mOssUtils: OssUtils
    /**
     * Filled by getMiniProgramShareResult together with mMiniProgramId; sharing is skipped while
     * either is empty.
     */
    private var mMiniProgramPath = ""
    private var mMiniProgramId = ""

    override fun initImmersionBar() {
        // The status bar is made transparent with a placeholder view behind it; the font colour is
        // switched later in changeTitleStatus.
        ImmersionBar.with(this, false).transparentStatusBar().statusBarView(mViewBinding.acMotorIntroduceStatusBar)
            .apply { init() }.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        val data = intent.data
        // Link data takes precedence: if a link is present but lacks the parameter, the intent
        // extra is not checked.
        if (data != null) {// scheme 模式
            if (data.queryParameterNames.contains(Motor_ID)) {
                mMotorId = data.getQueryParameter(Motor_ID).toString()
            }
        } else if (intent.hasExtra(Motor_ID)) {
            mMotorId = intent.getStringExtra(Motor_ID).toString()
        }
        mOssUtils = OssUtils(this)
        initWebView()
    }

    private fun initWebView() {
        mViewBinding.acMotorIntroduceWeb.settings.run {
            loadWithOverviewMode = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            allowFileAccess = true//设置可以访问文件
            textSize = WebSettings.TextSize.NORMAL
            javaScriptCanOpenWindowsAutomatically = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            domStorageEnabled = true
        }
        mViewBinding.acMotorIntroduceWeb.isVerticalScrollBarEnabled = false
        mViewBinding.acMotorIntroduceWeb.isHorizontalScrollBarEnabled = false
        // The callback receives per-event deltas, which changeTitleStatus accumulates.
        mViewBinding.acMotorIntroduceWeb.setScrollChangeCallback(object :
            EnhanceWebView.OnScrollChangeCallback {
            override fun onScroll(dx: Int, dy: Int) {
                changeTitleStatus(dy)
            }
        })
    }

    /**
     * Maps the accumulated scroll onto an alpha from 0 to 1 across 54dp. For example, if 54dp
     * converts to 162 px, a total scroll of 81 gives 0.5.
     */
    private fun changeTitleStatus(dy: Int) {
        mTotalScrollY += dy
        val fraction = if (mTotalScrollY <= 0) {
            0F
        } else if (mTotalScrollY >= SizeUtils.dp2px(54)) {
            1F
        } else {
            mTotalScrollY / SizeUtils.dp2px(54)
        }
        mViewBinding.acMotorIntroduceStatusBar.alpha = fraction
        // Any positive fraction switches to the white bar with grey-tinted icons and a visible
        // title; only a fraction of exactly 0 restores the transparent bar and the untinted icons.
        // ImmersionBar is re-initialised on every scroll event in both branches.
        if (fraction > 0) {
            mViewBinding.acMotorIntroduceTitleRl.alpha = fraction
            mViewBinding.acMotorIntroduceTitleRl.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.status_white_bg
                )
            )
            mViewBinding.acMotorIntroduceStatusBar.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.status_white_bg
                )
            )
            mViewBinding.acMotorIntroduceBack.setColorFilter(Color.parseColor("#595959"))
            mViewBinding.acMotorIntroduceBack.setImageResource(R.drawable.ic_title_back_white)
            mViewBinding.acMotorIntroduceShare.setColorFilter(Color.parseColor("#595959"))
            mViewBinding.acMotorIntroduceShare.setImageResource(R.drawable.ic_nav_share_white)
            ImmersionBar.with(this, false).statusBarDarkFont(true).init()
            mViewBinding.acMotorIntroduceTitleText.visibility = View.VISIBLE
        } else {
            mViewBinding.acMotorIntroduceTitleRl.alpha = 1F
            mViewBinding.acMotorIntroduceTitleRl.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.transparent_moto
                )
            )
            mViewBinding.acMotorIntroduceStatusBar.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.transparent_moto
                )
            )
            mViewBinding.acMotorIntroduceBack.setImageResource(R.drawable.ic_title_nav_icon_return)
            mViewBinding.acMotorIntroduceBack.clearColorFilter()
            mViewBinding.acMotorIntroduceShare.setImageResource(R.drawable.ic_title_nav_icon_share)
            mViewBinding.acMotorIntroduceShare.clearColorFilter()
            mViewBinding.acMotorIntroduceTitleText.visibility = View.GONE
            ImmersionBar.with(this, false).statusBarDarkFont(false).init()
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acMotorIntroduceBack.clickWithTrigger {
            finish()
        }
        mViewBinding.acMotorIntroduceShare.clickWithTrigger {
            // Without the WeChat client only a toast is shown; with it, the share still silently
            // does nothing if the details or the share data have not arrived yet.
            if (ShareUtils.isClientValid(Wechat.Name)) {
                mMotorGoods?.let { motor ->
                    if (mMiniProgramPath.isNotEmpty() && mMiniProgramId.isNotEmpty()) {
                        // The model image is loaded as a bitmap first, and a null result skips the
                        // share.
                        ImageLoader.loadBitmap(
                            HttpConstance.getImgUrl(motor.image),
                            this
                        ) {
                            it?.let { bitmap ->
                                shareMotor(bitmap)
                            }
                        }
                    }
                }
            } else {
                ToastUtils.show("请先安装微信")
            }
        }
        mViewBinding.acMotorIntroduceConsult.clickWithTrigger {
            navToAppointment()
        }
        mViewBinding.acMotorIntroduceBook.clickWithTrigger {
            bookMotor()
        }
    }

    override fun loadData() {
        super.loadData()
        // An empty id leaves the page without content.
        if (mMotorId.isNotEmpty()) {
            mViewModel?.getMotorIntroduce(mMotorId)
        }
    }

    override fun getMotorIntroduceSuccess(motor: MotorGoods) {
        mMotorGoods = motor
        mViewBinding.acMotorIntroduceTitleText.text = motor.name
        mViewBinding.acMotorIntroduceOptionLl.visibility = View.VISIBLE
        // The description is fetched from the model's H5 URL and comes back through
        // getMotorIntroduceH5Result.
        mViewModel?.getMotorDescriptionH5(this, mOssUtils, motor.getDescribeH5Url())
        mMotorGoods?.let {
            // Only the BOOK and EARNEST order types relabel the buttons; any other value keeps the
            // labels from the layout.
            if (it.orderType == MotorEarnestType.BOOK.value) {
                mViewBinding.acMotorIntroduceConsult.text = "购车咨询"
                mViewBinding.acMotorIntroduceBook.text = "立即预订"
            } else if (it.orderType == MotorEarnestType.EARNEST.value) {
                mViewBinding.acMotorIntroduceConsult.text = "预约试驾"
                mViewBinding.acMotorIntroduceBook.text = "立即定购"
            }
        }
        // The brand code selects the share configuration; mMotorGoods was assigned at the top of
        // this method.
        mViewModel?.getMiniProgramShare(mMotorGoods!!.brandCode)
    }

    override fun getMotorIntroduceH5Result(h5Data: String) {
        // Posting to the UI thread keeps the WebView call on that thread, whichever thread
        // delivers the result.
        runOnUiThread {
            mViewBinding.acMotorIntroduceWeb.loadDataWithBaseURL(
                null, HttpConstance.getH5Format(h5Data, true, isDarkTheme()),
                "text/html", "utf-8", null
            )
        }
    }

    override fun getMiniProgramShareResult(miniProgramPath: String, miniProgramId: String) {
        mViewBinding.acMotorIntroduceShare.visibility = View.VISIBLE
        // Appends the model id in a way that fits the path's existing query. For example, "p?"
        // becomes "p?id=7", "p?a=1" becomes "p?a=1&id=7", and "p" becomes "p?id=7".
        mMiniProgramPath = if (miniProgramPath.endsWith("?")) {
            "${miniProgramPath}id=$mMotorId"
        } else {
            if (miniProgramPath.contains("?")) {
                "$miniProgramPath&id=$mMotorId"
            } else {
                "$miniProgramPath?id=$mMotorId"
            }
        }
        mMiniProgramId = miniProgramId
    }

    private fun navToAppointment() {
        // Each parameter starts with "&" and is appended directly to the appointment base URL.
        // Without model details only the base URL is opened.
        val sb = StringBuffer()
        mMotorGoods?.let {
            sb.append("&cName=${it.name}")
            sb.append("&brandCode=${it.brandCode}")
            sb.append("&networkProperties=${it.networkProperties}")
            sb.append("&bookType=${it.orderType}")
            sb.append("&vehicleCode=${it.vehicleCode}")
        }
        ComWebActivity.start(this, "${H5Config.drive_Appointment}$sb")
    }

    private fun bookMotor() {
        mMotorGoods?.let {
            // The tracking event is posted whenever details exist, even when the order type
            // matches neither branch below.
            GsManagerUtils.postEvent("carmall_detail_enter", "spuId", it.id)
            val intent = Intent()
            // BOOK opens the SKU-choosing or the plain booking screen, depending on
            // isBookChooseSku. EARNEST opens either the 3D web chooser with the id appended or the
            // native chooser.
            if (it.orderType == MotorEarnestType.BOOK.value) {
                if (it.isBookChooseSku()) {
                    intent.setClass(this, MotorBookSkuActivity::class.java)
                } else {
                    intent.setClass(this, MotorBookActivity::class.java)
                }
                intent.putExtra(Motor_ID, it.id)
                startActivity(intent)
            } else if (it.orderType == MotorEarnestType.EARNEST.value) {
                if (it.isThreeDModel()) {
                    ComWebActivity.start(this, "${H5Config.motor_3D_ChooseSku}${it.id}")
                } else {
                    intent.setClass(this, MotorChooseSkuActivity::class.java)
                    intent.putExtra(Motor_ID, it.id)
                    startActivity(intent)
                }
            }
        }
    }

    private fun shareMotor(bitmap: Bitmap) {
        // Builds the same query as navToAppointment, except that the name is sent under
        // "motorName" instead of "cName".
        val sb = StringBuffer()
        mMotorGoods?.let {
            sb.append("&motorName=${it.name}")
            sb.append("&brandCode=${it.brandCode}")
            sb.append("&networkProperties=${it.networkProperties}")
            sb.append("&bookType=${it.orderType}")
            sb.append("&vehicleCode=${it.vehicleCode}")
        }
        // The appointment URL is passed along with the model name as title, an empty second
        // argument, the bitmap and the path and id built in getMiniProgramShareResult.
        ShareUtils.shareMiniProgram(
            mMotorGoods!!.name, "",
            "${H5Config.drive_Appointment}$sb",
            bitmap,
            mMiniProgramPath,
            mMiniProgramId
        ) { isSuccess ->
            if (isSuccess) {
                ToastUtils.show("分享成功")
            } else {
                ToastUtils.show("分享失败")
            }
        }
    }
}
