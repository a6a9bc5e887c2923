/*
 * Scans codes with the HMS scan kit's RemoteView inside a centred box and passes the decoded text
 * either back to the caller or on to a web page or deep link. onCreate reads the isFinishWithQr
 * flag, builds the RemoteView, wires its flashlight-visibility and result callbacks, and adds it
 * to acScanQRRim. Each lifecycle callback from onStart to onDestroy is forwarded to the
 * RemoteView, so it must be built in onCreate before any of them run. Results pass through a
 * one-second throttle, and resolvingQrCode then dispatches the text and closes the screen.
 */
package com.pelsano.ranyoumotorcycle.ui.common

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.gyf.immersionbar.ImmersionBar
import com.huawei.hms.hmsscankit.RemoteView
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.databinding.ActivityScanQrBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.utils.WebUtils

class ScanQRActivity : BaseActivity<ActivityScanQrBinding, BaseViewModel<IBaseView>>() {
    /**
     * When true, a scanned value is returned to the calling activity instead of being opened.
     */
    private var isFinishWithQr = false
    /**
     * Time of the last handled scan, read by throttle; it starts at 0, so the first result always
     * passes.
     */
    private var lastTimeMill = 0L
    /**
     * Size in dp; getScanRect scales it to pixels by the screen density.
     */
    private val SCAN_FRAME_SIZE = 300
    private lateinit var mRemoteView: RemoteView

    override fun initImmersionBar() {
        ImmersionBar.with(this, false).apply {
            transparentStatusBar()
            statusBarView(mViewBinding.acScanQRStatusBar)
            init()
        }.init()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sche = intent.data
        if (sche != null) {
            val names = sche.queryParameterNames
            for (key in names) {
                 when (key) {
                     // Kotlin's String?.toBoolean gives true only for "true" in any letter case,
                     // so a missing or other value leaves the flag false.
                     IsFinishWithQr -> isFinishWithQr =
                         sche.getQueryParameter(IsFinishWithQr).toBoolean()
                 }
            }
        } else {
            // Without a data URI the flag comes from a boolean extra under the same key,
            // defaulting to false.
            isFinishWithQr = this.intent.getBooleanExtra(IsFinishWithQr, false)
        }
        // 设置扫描框的位置（中心位置的X坐标、中心位置的Y坐标、扫描框宽度、扫描框高度，单位：像素），
        // 不设置则默认为居中，扫描框尺寸为布局中较小一边的4/5。
        mRemoteView = RemoteView.Builder().setContext(this).setBoundingBox(getScanRect()).setFormat(
            8191
        ).build()
        // 设置开关灯的监听。
        mRemoteView.setOnLightVisibleCallback { visible ->
            // 根据visible的状态，控制开关的显示。
            if (mViewBinding.acScanQRFlushBtn != null) {
                mViewBinding.acScanQRFlushBtn.visibility =
                    if (visible) View.VISIBLE else View.GONE
            }
        }
        // 设置扫描结果的监听。
        mRemoteView.setOnResultCallback { result -> //判断扫码结果是否为空。
            if (result != null && result.isNotEmpty() && result[0] != null && !TextUtils.isEmpty(
                    result[0].originalValue
                )
            ) {
                // The result callback can fire many times while a code stays in view, so throttle
                // keeps one sighting from opening several screens.
                throttle {
                    LogUtils.d("识别二维码:" + result[0].originalValue)
                    val QRCode = result[0].originalValue
                    resolvingQrCode(QRCode)
                }
            }
        }
        // 设置生命周期回调。在 onCreate 方法，添加如下代码。
        mRemoteView.onCreate(savedInstanceState)
        // 设置布局参数
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // 增加扫码布局到页面，注意该容器的z-index值，需要大于您应用的其他背景容器的z-index值。
        if (mViewBinding.acScanQRRim != null) {
            mViewBinding.acScanQRRim.addView(mRemoteView, params)
        }
    }

    override fun initClick() {
        with(mViewBinding){
            acScanQRBack.clickWithTrigger{
                finish()
            }
            acScanQRFlushBtn.clickWithTrigger{
                // The icon is chosen from the light state before switching: a lit light is turned
                // off and shows flashlight_off.
                if (mRemoteView.lightStatus) {
                    //关闭闪光灯
                    mRemoteView.switchLight()
                    acScanQRFlushBtn.setImageResource(R.drawable.flashlight_off)
                } else {
                    //打开闪光灯
                    mRemoteView.switchLight()
                    acScanQRFlushBtn.setImageResource(R.drawable.flashlight_on)
                }
            }
        }
    }

    private fun resolvingQrCode(qrCodeUrl: String) {
        try {
            if (isFinishWithQr){
                val intent =Intent()
                intent.putExtra("result",qrCodeUrl)
                setResult(Activity.RESULT_OK,intent)
            }else if (qrCodeUrl.startsWith("http")){
                WebUtils.schemeSkip(this, "qjmotor://motorcycle/comWebview?url=" + Uri.encode(qrCodeUrl))
            }else if (qrCodeUrl.startsWith("qjmotor")){
                WebUtils.schemeSkip(this, qrCodeUrl)
            }else{
                ComWebActivity.start(this, H5Config.QR_Com + qrCodeUrl)
            }
            // This is reached only if no branch throws; on an exception the screen stays open and
            // scanning goes on.
            finish()
        }catch (e:Exception){
            LogUtils.d("scheme配置错误，No Activity found to handle Intent")
        }
    }

    /**
     * For example, at density 3 and a 1080×2340 screen, scanFrameSize is 900, giving left 90,
     * right 990, top 720 and bottom 1620.
     */
    private fun getScanRect(): Rect {
        // 获取屏幕的密度
        val density: Float = resources.displayMetrics.density
        // 获取屏幕的宽度
        val width: Int = resources.displayMetrics.widthPixels
        // 获取屏幕的高度
        val height: Int = resources.displayMetrics.heightPixels
        // 获取扫描框的尺寸（单位：像素）
        val scanFrameSize = (SCAN_FRAME_SIZE * density).toInt()
        // 设置扫描框，当不设置扫描区域（即代码中不传入RECT参数），表示全屏识别。
        val rect = Rect()
        rect.left = width / 2 - scanFrameSize / 2
        rect.right = width / 2 + scanFrameSize / 2
        rect.top = height / 2 - scanFrameSize / 2
        rect.bottom = height / 2 + scanFrameSize / 2
        return rect
    }

    /**
     * mRemoteView is lateinit, so these forwards depend on onCreate having assigned it.
     */
    override fun onStart() {
        super.onStart()
        mRemoteView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mRemoteView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mRemoteView.onPause()
    }

    override fun onStop() {
        super.onStop()
        mRemoteView.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mRemoteView.onDestroy()
    }

    /**
     * doThing runs only if more than 1000 ms have passed since the last run. Skipped calls leave
     * lastTimeMill unchanged, and the time is stamped after doThing, so the window counts from the
     * end of the handled action.
     */
    private fun throttle(doThing: (() -> Unit)? = null) {
        val nowTimeMill = System.currentTimeMillis()
        if (nowTimeMill - lastTimeMill > 1000) {
            doThing?.invoke()
            lastTimeMill = System.currentTimeMillis()
        }
    }

    companion object {
        /**
         * Shared key for both the deep-link query parameter and the intent extra.
         */
        const val IsFinishWithQr = "isFinishWithQr"
    }
}
