/*
 * Shows one motorcycle model's detail page. The model id and sku come from a deep-link query, or
 * from intent extras when there is no link data. The view model is asked for the model; the child
 * whose id equals the sku supplies an H5 URL, and the HTML fetched from it is shown in the
 * WebView. WebView scroll deltas are summed to fade in a white title bar. Once mini-program share
 * info arrives, the share button appears, and tapping it loads the model image and shares a WeChat
 * mini program whose path carries the motor id.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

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
import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorDescView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMotorDescBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.utils.ShareUtils
import com.pelsano.ranyoumotorcycle.view_model.market.motor.MotorDescVM
import com.pelsano.ranyoumotorcycle.widget.EnhanceWebView

class MotorDescActivity: BaseActivity<ActivityMotorDescBinding, MotorDescVM>(), IMotorDescView {
    private lateinit var mOssUtils: OssUtils
    /**
     * While this is empty, loadData sends no request, so the page stays blank.
     */
    private var mMotorId = ""                   // 外部携带的 motorId
    /**
     * Used only to pick a child motor by id; if no child matches, no H5 description is loaded.
     */
    private var mMotorSku = ""                  // 外部携带的 motorSku

    // web相关
    private var mTotalScrollY = 0f

    // 详情相关
    private var mMotorGoods: MotorGoods? = null
    /**
     * Filled only by getMiniProgramShareResult; while it or the id is empty, tapping share does
     * nothing.
     */
    private var mMiniProgramPath = ""
    private var mMiniProgramId = ""

    companion object{
        /**
         * These keys are read both as deep-link query parameter names and as intent extra keys.
         */
        const val Motor_ID = "motorId"
        const val Motor_SKU = "motorSku"
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this,false).apply {
            transparentStatusBar()
            statusBarView(mViewBinding.statusBar)
            init()
            init()
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // Link data takes precedence: when it is present, intent extras are ignored even if the
        // link lacks a key.
        if (intent.data != null){
            val mData = intent.data
            if (mData!!.queryParameterNames.contains(Motor_ID)){
                mMotorId = mData!!.getQueryParameter(Motor_ID).toString()
            }
            if (mData!!.queryParameterNames.contains(Motor_SKU)){
                mMotorSku = mData!!.getQueryParameter(Motor_SKU).toString()
            }
        }else{
            if (intent.hasExtra(Motor_ID)) mMotorId = intent.getStringExtra(Motor_ID).toString()
            if (intent.hasExtra(Motor_SKU)) mMotorSku = intent.getStringExtra(Motor_SKU).toString()
        }
        // 创建oss
        mOssUtils = OssUtils(this)
        // 初始化WebView
        initWebView()
    }

    override fun loadData() {
        super.loadData()
        if (mMotorId.isNotEmpty()){
            mViewModel?.getMotorIntroduce(mMotorId)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.imageBack.clickWithTrigger{
            finish()
        }
        mViewBinding.imageShare.clickWithTrigger{
            // 分享
            if (ShareUtils.isClientValid(Wechat.Name)){
                // Silently skipped until the model and both mini-program fields have arrived.
                if (mMotorGoods != null && mMiniProgramPath.isNotEmpty() && mMiniProgramId.isNotEmpty()){
                    // If the bitmap fails to load (null), nothing is shared and no message is
                    // shown.
                    ImageLoader.loadBitmap(HttpConstance.getImgUrl(mMotorGoods!!.image),this){
                        it?.let {
                            shareMotor(it)
                        }
                    }
                }
            }else{
                ToastUtils.show("请先安装微信")
            }
        }

    }

    // WebView配置
    private fun initWebView(){
        mViewBinding.web.settings.apply {
            loadWithOverviewMode = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            allowFileAccess = true
            textSize = WebSettings.TextSize.NORMAL
            javaScriptCanOpenWindowsAutomatically = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            domStorageEnabled = true
        }
        mViewBinding.web.isVerticalScrollBarEnabled = false
        mViewBinding.web.isHorizontalScrollBarEnabled = false
        // Each callback passes a delta, not a position; changeTitleStatus sums the deltas to track
        // the total offset.
        mViewBinding.web.setScrollChangeCallback(object : EnhanceWebView.OnScrollChangeCallback {
            override fun onScroll(dx: Int, dy: Int) {
                changeTitleStatus(dy)
            }
        })
    }
    // 改变标题栏的状态
    private fun changeTitleStatus(scrollY: Int){
        // Alpha ramps linearly over 54dp. For example, at density 3 the threshold is 162px, so a
        // total of 81 gives 0.5 and 200 gives 1.
        mTotalScrollY += scrollY
        val changeAlpha: Float = if (mTotalScrollY <= 0) 0f
        else if (mTotalScrollY >= SizeUtils.dp2px(54)) 1f
        else mTotalScrollY / SizeUtils.dp2px(54)
        // 修改状态栏的透明度
        mViewBinding.statusBar.alpha = changeAlpha
        // 修改标题栏的显示状态
        if (changeAlpha > 0){
            // Any visible alpha switches to a white bar with grey icons and dark status-bar text.
            // This runs, including ImmersionBar init, on every scroll event.
            mViewBinding.llTitle.alpha = changeAlpha
            mViewBinding.llTitle.setBackgroundColor(ContextCompat.getColor(this,R.color.status_white_bg))
            mViewBinding.statusBar.setBackgroundColor(ContextCompat.getColor(this,R.color.status_white_bg))
            mViewBinding.imageBack.setColorFilter(Color.parseColor("#595959"))
            mViewBinding.imageShare.setColorFilter(Color.parseColor("#595959"))
            ImmersionBar.with(this,false).statusBarDarkFont(true).init()
            mViewBinding.textTitle.setTextColor(ContextCompat.getColor(this,R.color.font_bold))
        }else{
            // At the top, the bar is kept fully opaque but with a transparent background, so the
            // white icons and title show over the content.
            mViewBinding.llTitle.alpha = 1f
            mViewBinding.llTitle.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent_moto))
            mViewBinding.statusBar.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent_moto))
            mViewBinding.imageBack.clearColorFilter()
            mViewBinding.imageShare.clearColorFilter()
            mViewBinding.textTitle.setTextColor(ContextCompat.getColor(this,R.color.white))
            ImmersionBar.with(this,false).statusBarDarkFont(false).init()
        }

    }
    // 获取车型详情成功
    override fun getMotorIntroduceSuccess(motor: MotorGoods) {
        // Kept for sharing, which reads its image, name and codes.
        mMotorGoods = motor
        //创建oss
        mOssUtils = OssUtils(this)
        //获取当前sku车型
        var h5Url = ""
        // There is no break, so if several children share the sku, the last one's URL wins.
        for (item in motor.childMotors){
            if (item.id == mMotorSku){
                h5Url = item.getDescribeH5Url()
            }
        }

        if (h5Url.isNotEmpty()){
            mViewModel?.getMotorDescriptionH5(this,mOssUtils,h5Url)
        }
        // Requested even when no H5 URL was found, so sharing can still work without a
        // description.
        mViewModel?.getMiniProgramShare(motor.brandCode)
    }
    // 获取H5信息成功
    override fun getMotorIntroduceH5Result(h5Data: String) {
        // Posted to the UI thread so the WebView is touched there, whatever thread delivers the
        // result.
        runOnUiThread {
            // The HTML is wrapped by getH5Format with the current dark-theme flag and loaded with
            // no base URL, so relative links have nothing to resolve against.
            mViewBinding.web.loadDataWithBaseURL(
                null,
                HttpConstance.getH5Format(h5Data, true, isDarkTheme()),
                "text/html",
                "utf-8",
                null
            )
        }
    }
    // 分享信息
    override fun getMiniProgramShareResult(miniProgramPath: String, miniProgramId: String) {
        mViewBinding.imageShare.visibility = View.VISIBLE
        // Appends the id as a query parameter. With id 12: "p" becomes "p?id=12", "p?" becomes
        // "p?id=12", and "p?a=1" becomes "p?a=1&id=12".
        mMiniProgramPath = if (miniProgramPath.endsWith("?")) {
            "${miniProgramPath}id=$mMotorId"
        } else if (miniProgramPath.contains("?")) {
            "${miniProgramPath}&id=$mMotorId"
        } else {
            "${miniProgramPath}?id=$mMotorId"
        }
        mMiniProgramId = miniProgramId
    }
    //分享车型
    private fun shareMotor(bitmap: Bitmap){
        // Builds a query tail where each pair starts with "&", e.g. "&motorName=X&brandCode=Y…",
        // which is appended to H5Config.drive_Appointment.
        val stringBuffer = StringBuffer()
        if (mMotorGoods != null) {
            stringBuffer.append("&motorName=${mMotorGoods!!.name}")
            stringBuffer.append("&brandCode=${mMotorGoods!!.brandCode}")
            stringBuffer.append("&networkProperties=${mMotorGoods!!.networkProperties}")
            stringBuffer.append("&bookType=${mMotorGoods!!.orderType}")
            stringBuffer.append("&vehicleCode=${mMotorGoods!!.vehicleCode}")
        }
        //分享小程序
        ShareUtils.shareMiniProgram(mMotorGoods!!.name, "", H5Config.drive_Appointment + stringBuffer, bitmap, mMiniProgramPath, mMiniProgramId) {
            if (it) {
                ToastUtils.show("分享成功")
            } else {
                ToastUtils.show("分享失败")
            }
        }
    }
}
